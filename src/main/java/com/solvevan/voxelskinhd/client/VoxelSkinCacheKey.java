/*
 * Mesh cache key; records compare all components, so any differing field misses.
 */
package com.solvevan.voxelskinhd.client;

public record VoxelSkinCacheKey(
		String textureId,
		int sourceResolution,
		int targetResolution,
		boolean slim,
		long contentHash,
		int generatorVersion
) {
}
