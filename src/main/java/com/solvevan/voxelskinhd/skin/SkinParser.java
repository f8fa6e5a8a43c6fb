/*
 * Builds one body part's voxel grid from skin pixels by painting only the grid's outer shell.
 * buildPartGrid sizes the grid from the part and the target scale. copyFace then samples each of
 * six texture rectangles through getPixel and drops nearly transparent pixels. placePixel maps
 * each kept face coordinate onto a grid wall.
 */
package com.solvevan.voxelskinhd.skin;

import com.solvevan.voxelskinhd.mesh.VoxelGrid;

public final class SkinParser {
    public VoxelGrid buildPartGrid(int[] pixels, int imageWidth, int imageHeight, int sourceResolution, int targetResolution, VoxelSkinPart part, boolean slim) {
        // Without pixel data, a 1×1×1 grid comes back and no face is copied.
        if (pixels == null || pixels.length == 0) {
            return new VoxelGrid(1, 1, 1);
        }

        // Each scale is resolution / 64, floored at 1, so a resolution of 32 or 0 behaves like 64.
        int sourceScale = Math.max(1, sourceResolution / 64);
        int targetScale = Math.max(1, targetResolution / 64);
        int width = part.width(slim) * targetScale;
        int height = part.height() * targetScale;
        int depth = part.depth() * targetScale;
        VoxelGrid grid = new VoxelGrid(width, height, depth);

        // Faces meet at edge voxels, and the later copy wins where its pixel is opaque; for
        // example, left overwrites front at x = maxX, z = 0.
        copyFace(pixels, imageWidth, imageHeight, grid, PlayerSkinLayout.front(part, slim), Face.FRONT, sourceScale, targetScale);
        copyFace(pixels, imageWidth, imageHeight, grid, PlayerSkinLayout.back(part, slim), Face.BACK, sourceScale, targetScale);
        copyFace(pixels, imageWidth, imageHeight, grid, PlayerSkinLayout.left(part, slim), Face.LEFT, sourceScale, targetScale);
        copyFace(pixels, imageWidth, imageHeight, grid, PlayerSkinLayout.right(part, slim), Face.RIGHT, sourceScale, targetScale);
        copyFace(pixels, imageWidth, imageHeight, grid, PlayerSkinLayout.top(part, slim), Face.TOP, sourceScale, targetScale);
        copyFace(pixels, imageWidth, imageHeight, grid, PlayerSkinLayout.bottom(part, slim), Face.BOTTOM, sourceScale, targetScale);

        return grid;
    }

    /**
     * Uses nearest-neighbour sampling. With source 256 (scale 4) and target 128 (scale 2), localU
     * 3 reads offset 3 × 4 / 2 = 6. With source 64 and target 128, localU 2 and 3 both read offset
     * 1.
     */
    private void copyFace(int[] pixels, int imageWidth, int imageHeight, VoxelGrid grid, SkinRegion baseRegion, Face face, int sourceScale, int targetScale) {
        int targetWidth = baseRegion.width() * targetScale;
        int targetHeight = baseRegion.height() * targetScale;

        for (int localV = 0; localV < targetHeight; localV++) {
            for (int localU = 0; localU < targetWidth; localU++) {
                int sourceU = (localU * sourceScale) / targetScale;
                int sourceV = (localV * sourceScale) / targetScale;
                int argb = getPixel(
                    pixels,
                    imageWidth,
                    imageHeight,
                    baseRegion.u() * sourceScale + sourceU,
                    baseRegion.v() * sourceScale + sourceV
                );

                // Alpha below 16 leaves the voxel unset. Out-of-image reads return 0 and are
                // skipped the same way, so a region past the bottom of a 64×32 image stays empty.
                int alpha = (argb >>> 24) & 0xFF;
                if (alpha < 16) {
                    continue;
                }
                placePixel(grid, face, localU, localV, argb);
            }
        }
    }

    private int getPixel(int[] pixels, int imageWidth, int imageHeight, int x, int y) {
        if (x < 0 || y < 0 || x >= imageWidth || y >= imageHeight) {
            return 0;
        }
        return pixels[y * imageWidth + x];
    }

    /**
     * y 0 is the top row and z 0 is the front wall. Back and right mirror u, and top maps v = 0 to
     * the back wall.
     */
    private void placePixel(VoxelGrid grid, Face face, int u, int v, int argb) {
        int maxX = grid.width() - 1;
        int maxY = grid.height() - 1;
        int maxZ = grid.depth() - 1;

        switch (face) {
            case FRONT -> grid.setColor(u, v, 0, argb);
            case BACK -> grid.setColor(maxX - u, v, maxZ, argb);
            case LEFT -> grid.setColor(maxX, v, u, argb);
            case RIGHT -> grid.setColor(0, v, maxZ - u, argb);
            case TOP -> grid.setColor(u, 0, maxZ - v, argb);
            case BOTTOM -> grid.setColor(u, maxY, v, argb);
        }
    }

    private enum Face {
        FRONT,
        BACK,
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }
}
