/*
 * Copies a skin image's pixels into a snapshot keyed by texture location, so later lookups read
 * plain ARGB arrays instead of the NativeImage. capture converts each pixel to ARGB, hashes the
 * content and stores the snapshot; get returns the latest snapshot for a location or null. The map
 * is static and concurrent, so every caller shares it, and it is emptied when it grows past 256
 * entries.
 */
package com.solvevan.voxelskinhd.client;

import com.solvevan.voxelskinhd.VoxelSkinHdMod;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;
import com.solvevan.voxelskinhd.skin.SkinResolution;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.resources.ResourceLocation;

public final class CapturedSkinTextures {
    private static final ConcurrentMap<ResourceLocation, SkinTextureSnapshot> SNAPSHOTS = new ConcurrentHashMap<>();
    private static final Set<ResourceLocation> LOGGED_CAPTURES = ConcurrentHashMap.newKeySet();

    private CapturedSkinTextures() {
    }

    public static void capture(ResourceLocation location, NativeImage image) {
        if (location == null || image == null) {
            return;
        }

        int width = image.getWidth();
        int height = image.getHeight();
        int sourceResolution;

        // Image sizes that SkinResolution rejects with IllegalArgumentException are not captured
        // at all.
        try {
            sourceResolution = SkinResolution.fromImageSize(width, height).size();
        } catch (IllegalArgumentException ignored) {
            return;
        }

        // Pixels are stored row-major, so (x, y) sits at y * width + x; the same loop feeds each
        // ARGB value into the hash, so identical images give the same contentHash.
        int[] pixels = new int[width * height];
        // FNV-1a 64-bit hash over the ARGB pixels
        long contentHash = -3750763034362895579L;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = nativeRgbaToArgb(image.getPixelRGBA(x, y));
                pixels[y * width + x] = argb;
                contentHash ^= argb;
                contentHash *= 1099511628211L;
            }
        }

        SNAPSHOTS.put(location, new SkinTextureSnapshot(pixels, width, height, sourceResolution, contentHash));

        if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_CAPTURES.add(location)) {
            VoxelSkinHdMod.LOGGER.info("VoxelSkinHD captured HttpTexture skin {} as {}x{}", location, width, height);
        }

        // Caps memory: past 256 entries the whole map is dropped and only the snapshot just
        // captured is put back.
        if (SNAPSHOTS.size() > 256) {
            SNAPSHOTS.clear();
            SNAPSHOTS.put(location, new SkinTextureSnapshot(pixels, width, height, sourceResolution, contentHash));
        }
    }

    public static SkinTextureSnapshot get(ResourceLocation location) {
        return SNAPSHOTS.get(location);
    }

    /**
     * Swaps the low byte and bits 16-23 to move from the native order into ARGB, e.g. 0xFF0000FF
     * becomes 0xFFFF0000; alpha and green stay in place.
     */
    private static int nativeRgbaToArgb(int rgba) {
        int a = rgba >>> 24 & 0xFF;
        int b = rgba >>> 16 & 0xFF;
        int g = rgba >>> 8 & 0xFF;
        int r = rgba & 0xFF;
        return a << 24 | r << 16 | g << 8 | b;
    }
}
