package com.solvevan.voxelskinhd.skin;

/**
 * A rectangle in skin texture pixels; scaled multiplies every field by one factor.
 */
public record SkinRegion(int u, int v, int width, int height) {
    public SkinRegion scaled(int scale) {
        return new SkinRegion(u * scale, v * scale, width * scale, height * scale);
    }
}
