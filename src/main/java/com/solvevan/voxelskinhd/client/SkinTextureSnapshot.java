/*
 * Carries a skin's row-major ARGB pixels, dimensions, detected resolution and content hash.
 */
package com.solvevan.voxelskinhd.client;

public record SkinTextureSnapshot(int[] pixels, int width, int height, int sourceResolution, long contentHash) {
}
