/*
 * Runs mesh builds on a small daemon pool and allows at most one build per cache key in flight at
 * a time.
 */
package com.solvevan.voxelskinhd.client;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VoxelMeshBuildQueue {
    /**
     * Half the cores, clamped to 1..2: 8 cores give 2, 3 cores give 1, and 1 core gives 0, raised
     * to 1.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(
            Math.max(1, Math.min(2, Runtime.getRuntime().availableProcessors() / 2)),
            task -> {
                Thread thread = new Thread(task, "VoxelSkinHD Mesh Builder");
                thread.setDaemon(true);
                return thread;
            }
    );
    private final Set<VoxelSkinCacheKey> queued = ConcurrentHashMap.newKeySet();

    public boolean isQueued(VoxelSkinCacheKey key) {
        return queued.contains(key);
    }

    public CompletableFuture<PlayerVoxelMeshes> buildAsync(VoxelSkinCacheKey key, VoxelMeshBuildRequest request) {
        // A duplicate request while a build is pending gets an already-completed EMPTY result, not
        // the pending build. The key is freed on success or failure, so a later call can build
        // again.
        if (!queued.add(key)) {
            return CompletableFuture.completedFuture(PlayerVoxelMeshes.EMPTY);
        }

        return CompletableFuture.supplyAsync(request::build, executor)
                .whenComplete((mesh, throwable) -> queued.remove(key));
    }

    public void shutdown() {
        executor.shutdownNow();
        queued.clear();
    }
}
