/*
 * Keeps built player voxel meshes in a cache that holds at most 128 entries and drops the least
 * recently used one first. Every method locks on the cache instance, so callers on different
 * threads see one consistent map.
 */
package com.solvevan.voxelskinhd.client;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VoxelSkinCache {
	private static final int MAX_ENTRIES = 128;

	/**
	 * Access order is on, so get and put move an entry to the newest end; containsKey does not.
	 * When a put makes the size 129, the entry touched longest ago is removed.
	 */
	private final Map<VoxelSkinCacheKey, PlayerVoxelMeshes> meshes = new LinkedHashMap<>(16, 0.75F, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<VoxelSkinCacheKey, PlayerVoxelMeshes> eldest) {
			return size() > MAX_ENTRIES;
		}
	};

	public synchronized PlayerVoxelMeshes get(VoxelSkinCacheKey key) {
		return this.meshes.get(key);
	}

	public synchronized void put(VoxelSkinCacheKey key, PlayerVoxelMeshes playerMeshes) {
		this.meshes.put(key, playerMeshes);
	}

	public synchronized boolean contains(VoxelSkinCacheKey key) {
		return this.meshes.containsKey(key);
	}

	public synchronized void invalidate(VoxelSkinCacheKey key) {
		this.meshes.remove(key);
	}

	public synchronized void clear() {
		this.meshes.clear();
	}
}
