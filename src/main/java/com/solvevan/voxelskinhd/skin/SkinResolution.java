/*
 * Lists the four accepted skin sizes, each paired with its multiple of the 64-pixel base layout.
 */
package com.solvevan.voxelskinhd.skin;

public enum SkinResolution {
    R64(64, 1),
    R128(128, 2),
    R256(256, 4),
    R512(512, 8);

    private final int size;
    private final int scale;

    SkinResolution(int size, int scale) {
        this.size = size;
        this.scale = scale;
    }

    public int size() {
        return this.size;
    }

    public int scale() {
        return this.scale;
    }

    /**
     * A 64×32 image counts as R64. Any other size must be square and exactly 64, 128, 256 or 512,
     * otherwise IllegalArgumentException is thrown. For example, 128×128 gives R128 with scale 2,
     * while 96×96 throws.
     */
    public static SkinResolution fromImageSize(int width, int height) {
        if (width == 64 && height == 32) {
            return R64;
        }

        if (width != height) {
            throw new IllegalArgumentException("Unsupported non-square skin size: " + width + "x" + height);
        }

        return switch (width) {
            case 64 -> R64;
            case 128 -> R128;
            case 256 -> R256;
            case 512 -> R512;
            default -> throw new IllegalArgumentException("Unsupported skin resolution: " + width);
        };
    }
}
