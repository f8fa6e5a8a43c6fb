/*
 * Asks another mod to re-check a player's skin, looking its method up by reflection on each call
 * and throttling requests to one per player every two seconds. Presence is checked through the mod
 * list, and mayProvideCustomPlayerTextures reports that same presence.
 */
package com.solvevan.voxelskinhd.compat;

import com.solvevan.voxelskinhd.VoxelSkinHdMod;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.neoforged.fml.ModList;

public final class SomakeCompat {
    public static final String MOD_ID = "somake";

    private static final long REFRESH_INTERVAL_MS = 2_000L;
    /**
     * Last request time per player UUID string, in epoch milliseconds; the shown code never
     * removes entries.
     */
    private static final ConcurrentMap<String, Long> LAST_REFRESH = new ConcurrentHashMap<>();
    private static final Set<String> LOGGED_REFRESH_FAILURES = ConcurrentHashMap.newKeySet();

    private SomakeCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    public static boolean mayProvideCustomPlayerTextures() {
        return isLoaded();
    }

    public static void refreshPlayerSkin(AbstractClientPlayer player) {
        if (!isLoaded() || player == null) {
            return;
        }

        long now = System.currentTimeMillis();
        String key = player.getStringUUID();
        Long previous = LAST_REFRESH.get(key);
        // Example: a request at 10 000 ms after one at 9 000 ms is skipped, since 1 000 is under
        // the 2 000 ms interval; a request at 11 000 ms goes through.
        if (previous != null && now - previous < REFRESH_INTERVAL_MS) {
            return;
        }
        // Recorded before the call, so a failing call also waits out the interval before the next
        // attempt.
        LAST_REFRESH.put(key, now);

        try {
            Class<?> skinManager = Class.forName("net.somake.rouby.psfrx.zgedtgxdgr");
            Method checkSkin = skinManager.getMethod("checkSkin", AbstractClientPlayer.class);
            checkSkin.invoke(null, player);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Failures are logged once per exception class and only with debug logging on; Errors
            // are not caught here.
            if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_REFRESH_FAILURES.add(exception.getClass().getName())) {
                VoxelSkinHdMod.LOGGER.info("VoxelSkinHD could not refresh Somake skin state", exception);
            }
        }
    }
}
