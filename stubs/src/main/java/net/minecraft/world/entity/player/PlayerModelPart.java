// Stand-in for Minecraft's net.minecraft.world.entity.player.PlayerModelPart: the outer skin layer parts.
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    HAT,
    JACKET,
    LEFT_SLEEVE,
    RIGHT_SLEEVE,
    LEFT_PANTS_LEG,
    RIGHT_PANTS_LEG
}
