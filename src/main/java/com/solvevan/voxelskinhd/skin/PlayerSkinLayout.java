/*
 * Maps each face of a part's box to its rectangle in base 64-unit skin coordinates. Top and bottom
 * share the first depth rows; right, front, left and back sit side by side below them. For HEAD (u
 * 32, v 0, 8×8×8), top is (40, 0), bottom (48, 0), right (32, 8), front (40, 8), left (48, 8) and
 * back (56, 8), each 8×8.
 */
package com.solvevan.voxelskinhd.skin;

public final class PlayerSkinLayout {
    private PlayerSkinLayout() {
    }

    public static SkinRegion top(VoxelSkinPart part, boolean slim) {
        return new SkinRegion(part.textureU(slim) + part.depth(), part.textureV(), part.width(slim), part.depth());
    }

    public static SkinRegion bottom(VoxelSkinPart part, boolean slim) {
        return new SkinRegion(
            part.textureU(slim) + part.depth() + part.width(slim),
            part.textureV(),
            part.width(slim),
            part.depth()
        );
    }

    public static SkinRegion right(VoxelSkinPart part, boolean slim) {
        return new SkinRegion(part.textureU(slim), part.textureV() + part.depth(), part.depth(), part.height());
    }

    public static SkinRegion front(VoxelSkinPart part, boolean slim) {
        return new SkinRegion(
            part.textureU(slim) + part.depth(),
            part.textureV() + part.depth(),
            part.width(slim),
            part.height()
        );
    }

    public static SkinRegion left(VoxelSkinPart part, boolean slim) {
        return new SkinRegion(
            part.textureU(slim) + part.depth() + part.width(slim),
            part.textureV() + part.depth(),
            part.depth(),
            part.height()
        );
    }

    public static SkinRegion back(VoxelSkinPart part, boolean slim) {
        return new SkinRegion(
            part.textureU(slim) + part.depth() + part.width(slim) + part.depth(),
            part.textureV() + part.depth(),
            part.width(slim),
            part.height()
        );
    }
}
