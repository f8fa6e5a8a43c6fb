/*
 * Describes each player body part as a box in base skin pixels: its width, height and depth, its
 * texture origin, a render offset, and the PlayerModelPart option tied to it. Slim arms narrow
 * from 4 to 3 pixels, and the slim right arm gets its own x offset.
 */
package com.solvevan.voxelskinhd.skin;

import net.minecraft.world.entity.player.PlayerModelPart;

public enum VoxelSkinPart {
    HEAD(8, 8, 8, 32, 0, -4.0F, -7.4F, -4.0F, PlayerModelPart.HAT),
    BODY(8, 12, 4, 16, 32, -4.0F, 0.0F, -2.0F, PlayerModelPart.JACKET),
    RIGHT_ARM(4, 12, 4, 40, 32, -3.0F, -2.0F, -2.0F, PlayerModelPart.RIGHT_SLEEVE),
    LEFT_ARM(4, 12, 4, 48, 48, -1.0F, -2.0F, -2.0F, PlayerModelPart.LEFT_SLEEVE),
    RIGHT_LEG(4, 12, 4, 0, 32, -2.0F, 0.0F, -2.0F, PlayerModelPart.RIGHT_PANTS_LEG),
    LEFT_LEG(4, 12, 4, 0, 48, -2.0F, 0.0F, -2.0F, PlayerModelPart.LEFT_PANTS_LEG);

    private final int width;
    private final int height;
    private final int depth;
    private final int textureU;
    private final int textureV;
    private final float renderOffsetX;
    private final float renderOffsetY;
    private final float renderOffsetZ;
    private final PlayerModelPart modelPart;

    VoxelSkinPart(int width, int height, int depth, int textureU, int textureV, float renderOffsetX, float renderOffsetY, float renderOffsetZ, PlayerModelPart modelPart) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.textureU = textureU;
        this.textureV = textureV;
        this.renderOffsetX = renderOffsetX;
        this.renderOffsetY = renderOffsetY;
        this.renderOffsetZ = renderOffsetZ;
        this.modelPart = modelPart;
    }

    public int width(boolean slim) {
        // Only the two arms react to slim; every other part keeps its stored width.
        return (this == LEFT_ARM || this == RIGHT_ARM) && slim ? 3 : width;
    }

    public int height() {
        return height;
    }

    public int depth() {
        return depth;
    }

    public int textureU(boolean slim) {
        return textureU;
    }

    public int textureV() {
        return textureV;
    }

    public float renderOffsetX() {
        return renderOffsetX(false);
    }

    /**
     * Moving from -3 to -2 keeps the right edge in place: 4 wide from -3 and 3 wide from -2 both
     * end at 1. The slim left arm keeps -1, so its left edge stays fixed instead.
     */
    public float renderOffsetX(boolean slim) {
        if (this == RIGHT_ARM && slim) {
            return -2.0F;
        }
        return renderOffsetX;
    }

    public float renderOffsetY() {
        return renderOffsetY;
    }

    public float renderOffsetZ() {
        return renderOffsetZ;
    }

    public PlayerModelPart modelPart() {
        return modelPart;
    }

    /**
     * HEAD is the only part whose texture origin lies above row 32. Every other part starts at row
     * 32 or 48, past the bottom of a 64×32 image.
     */
    public boolean existsIn64x32() {
        return this == HEAD;
    }
}
