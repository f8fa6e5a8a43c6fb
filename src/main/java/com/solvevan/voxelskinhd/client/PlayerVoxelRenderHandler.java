/*
 * Supplies voxel meshes for a player being rendered, answering from a cache and queuing an
 * asynchronous build on a miss. getOrQueue first reuses a per-player state recorded within the
 * last 250 ms if skin, arm model and chosen resolution still match; otherwise it resolves a pixel
 * snapshot, picks a target resolution from source resolution, camera distance and nearby player
 * count, and looks the key up. A miss returns null and queues a build whose completion fills the
 * cache, so a later call finds the meshes. The crowd count and log-once sets are static, shared by
 * all instances.
 */
package com.solvevan.voxelskinhd.client;

import com.solvevan.voxelskinhd.VoxelSkinHdMod;
import com.solvevan.voxelskinhd.compat.SomakeCompat;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class PlayerVoxelRenderHandler {
    private static final int GENERATOR_VERSION = 13;
    /**
     * Serves both as the lifetime of a per-player state and as the refresh interval of the
     * nearby-player count.
     */
    private static final long PLAYER_STATE_TTL_MS = 250L;
    private static final Set<String> LOGGED_SKINS = ConcurrentHashMap.newKeySet();
    private static final Set<String> LOGGED_UNRESOLVED_SKINS = ConcurrentHashMap.newKeySet();
    private static final Set<VoxelSkinCacheKey> LOGGED_BUILDS = ConcurrentHashMap.newKeySet();
    private static final Set<VoxelSkinCacheKey> LOGGED_EMPTY_BUILDS = ConcurrentHashMap.newKeySet();
    private static final Set<VoxelSkinCacheKey> LOGGED_BUILD_FAILURES = ConcurrentHashMap.newKeySet();
    /**
     * Starts at 0, so the first nearbyPlayerCount call always counts players.
     */
    private static volatile long crowdCountTimeMillis;
    private static volatile int cachedNearbyPlayerCount = 1;
    private final VoxelSkinCache cache;
    private final VoxelMeshBuildQueue buildQueue;
    private final SkinTextureResolver textureResolver = new SkinTextureResolver();
    private final ConcurrentMap<UUID, PlayerRenderState> playerStates = new ConcurrentHashMap<>();

    public PlayerVoxelRenderHandler(VoxelSkinCache cache, VoxelMeshBuildQueue buildQueue) {
        this.cache = cache;
        this.buildQueue = buildQueue;
    }

    /**
     * Uses the player's own skin texture.
     */
    public PlayerVoxelMeshes getOrQueue(AbstractClientPlayer player) {
        return this.getOrQueue(player, null);
    }

    public PlayerVoxelMeshes getOrQueue(AbstractClientPlayer player, ResourceLocation skinLocation) {
        SomakeCompat.refreshPlayerSkin(player);

        if (skinLocation == null) {
            skinLocation = player.getSkin().texture();
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Camera-to-player distance in blocks, which feeds the resolution choice.
        double distance = minecraft.gameRenderer.getMainCamera().getPosition().distanceTo(player.position());
        boolean slim = "slim".equals(player.getSkin().model().id());
        // A matching state younger than 250 ms skips snapshot resolution and key building; it
        // still returns null if the cache has no meshes for that key yet.
        PlayerVoxelMeshes recent = this.getRecentState(player, skinLocation, slim, distance, minecraft);
        if (recent != null) {
            return recent;
        }

        SkinTextureSnapshot snapshot = this.textureResolver.resolve(skinLocation);

        // Without pixels the method returns null without recording a state or queuing a build, so
        // every call retries resolution.
        if (snapshot == null) {
            if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_UNRESOLVED_SKINS.add(skinLocation.toString())) {
                VoxelSkinHdMod.LOGGER.info("VoxelSkinHD could not resolve skin pixels for {}", skinLocation);
            }

            return null;
        }

        // Because of the && order, the log-once set is filled only while debug logging is on, so
        // enabling it later still logs each skin once.
        if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_SKINS.add(skinLocation + ":" + snapshot.width() + "x" + snapshot.height())) {
            VoxelSkinHdMod.LOGGER.info("VoxelSkinHD resolved skin {} as {}x{} sourceResolution={}", skinLocation, snapshot.width(), snapshot.height(), snapshot.sourceResolution());
        }

        int targetResolution = VoxelSkinConfig.chooseResolution(snapshot.sourceResolution(), distance, this.nearbyPlayerCount(minecraft));
        // The key carries the pixel hash and generator version besides the location, so a skin
        // re-captured with new pixels under the same location yields a key with a different hash.
        VoxelSkinCacheKey key = new VoxelSkinCacheKey(
                skinLocation.toString(),
                snapshot.sourceResolution(),
                targetResolution,
                slim,
                snapshot.contentHash(),
                GENERATOR_VERSION
        );

        PlayerVoxelMeshes meshes = this.cache.get(key);
        // State is recorded even on a miss, so calls within the next 250 ms reuse this key instead
        // of resolving the snapshot again.
        this.playerStates.put(player.getUUID(), new PlayerRenderState(
                skinLocation,
                slim,
                snapshot.sourceResolution(),
                targetResolution,
                key,
                System.currentTimeMillis()
        ));

        // Returns null while the build is pending; meshes reach the caller only on a later call
        // after the build stores them.
        if (meshes == null) {
            this.queueBuild(key, snapshot, targetResolution, slim);
        }

        return meshes;
    }

    private void queueBuild(VoxelSkinCacheKey key, SkinTextureSnapshot snapshot, int targetResolution, boolean slim) {
        // Prevents a second build when the same skin is requested again before the first finishes.
        if (this.buildQueue.isQueued(key)) {
            return;
        }

        VoxelMeshBuildRequest request = new VoxelMeshBuildRequest(
                snapshot.pixels(),
                snapshot.width(),
                snapshot.height(),
                snapshot.sourceResolution(),
                targetResolution,
                slim
        );

        this.buildQueue.buildAsync(key, request).whenComplete((meshes, throwable) -> {
            if (throwable != null) {
                // Failures are not cached, so a later miss for the same key queues the build
                // again; the warning is still logged only once per key.
                if (LOGGED_BUILD_FAILURES.add(key)) {
                    VoxelSkinHdMod.LOGGER.warn("VoxelSkinHD failed to build textured player mesh targetResolution={} slim={}", targetResolution, slim, throwable);
                }

                return;
            }

            // Empty results are cached too, so a skin that yields no quads is not rebuilt on later
            // lookups.
            this.cache.put(key, meshes);

            if (meshes.isEmpty()) {
                if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_EMPTY_BUILDS.add(key)) {
                    VoxelSkinHdMod.LOGGER.info("VoxelSkinHD built empty player mesh targetResolution={} slim={}", targetResolution, slim);
                }
            } else if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_BUILDS.add(key)) {
                VoxelSkinHdMod.LOGGER.info("VoxelSkinHD built textured player mesh targetResolution={} slim={} quads={}", targetResolution, slim, meshes.quadCount());
            }
        });
    }

    /**
     * Counts players within the configured crowd radius of the camera entity, recomputing at most
     * once per 250 ms and otherwise returning the cached count, e.g. radius 32 with players at 10,
     * 20 and 40 blocks gives 2.
     */
    private int nearbyPlayerCount(Minecraft minecraft) {
        long now = System.currentTimeMillis();
        if (now - crowdCountTimeMillis < PLAYER_STATE_TTL_MS) {
            return cachedNearbyPlayerCount;
        }

        // Without a level or camera entity the count stays 1; with them it is at least 1 even when
        // nobody is in range.
        int count = 1;
        if (minecraft.level != null && minecraft.cameraEntity != null) {
            count = 0;
            for (Player player : minecraft.level.players()) {
                double radius = VoxelSkinConfig.crowdLodRadiusBlocks();
                // Compares squared distances, so the radius is squared instead of taking a square
                // root per player.
                if (player.distanceToSqr(minecraft.cameraEntity) <= radius * radius) {
                    count++;
                }
            }
            count = Math.max(1, count);
        }

        cachedNearbyPlayerCount = count;
        crowdCountTimeMillis = now;
        return count;
    }

    private PlayerVoxelMeshes getRecentState(
            AbstractClientPlayer player,
            ResourceLocation skinLocation,
            boolean slim,
            double distance,
            Minecraft minecraft
    ) {
        return this.getRecentState(player.getUUID(), skinLocation, slim, distance, minecraft);
    }

    private PlayerVoxelMeshes getRecentState(
            UUID entityId,
            ResourceLocation skinLocation,
            boolean slim,
            double distance,
            Minecraft minecraft
    ) {
        PlayerRenderState state = this.playerStates.get(entityId);
        // A missing or older-than-250 ms state sends getOrQueue down the full lookup path.
        if (state == null || System.currentTimeMillis() - state.timestampMillis() > PLAYER_STATE_TTL_MS) {
            return null;
        }

        // A skin or arm-model change invalidates the state at once, even within the 250 ms window.
        if (!state.skinLocation().equals(skinLocation) || state.slim() != slim) {
            return null;
        }

        // Distance and crowd size can change between calls, so the resolution is chosen again; if
        // it differs, getOrQueue builds a fresh key rather than using the stored one.
        int targetResolution = VoxelSkinConfig.chooseResolution(state.sourceResolution(), distance, this.nearbyPlayerCount(minecraft));
        if (targetResolution != state.targetResolution()) {
            return null;
        }

        return this.cache.get(state.key());
    }

    /**
     * What the last full lookup decided for one player, with the time it was recorded.
     */
    private record PlayerRenderState(
            ResourceLocation skinLocation,
            boolean slim,
            int sourceResolution,
            int targetResolution,
            VoxelSkinCacheKey key,
            long timestampMillis
    ) {
    }
}
