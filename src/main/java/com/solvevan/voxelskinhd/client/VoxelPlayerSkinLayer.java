/*
 * Adds a render layer to the player model that draws voxel meshes for the player's skin. Each call
 * checks the config, asks VoxelSkinClient.getOrQueue for the player's meshes and reads the skin
 * location from the player. It then hands both, with the parent model, pose stack, buffers, light
 * and partial tick, to VoxelSkinRenderer. When the option is off or no meshes exist yet, the layer
 * draws nothing.
 */
package com.solvevan.voxelskinhd.client;

import com.solvevan.voxelskinhd.VoxelSkinHdMod;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

public final class VoxelPlayerSkinLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Keys are player UUID plus skin location and are kept for the whole process, so each debug
     * line appears once per player and skin.
     */
    private static final Set<String> LOGGED_LAYER_CALLS = ConcurrentHashMap.newKeySet();
    private static final Set<String> LOGGED_EMPTY_MESHES = ConcurrentHashMap.newKeySet();

    private final VoxelSkinRenderer renderer;

    public VoxelPlayerSkinLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
            VoxelSkinRenderer renderer
    ) {
        super(parent);
        this.renderer = renderer;
    }

    @Override
    public void render(
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            AbstractClientPlayer player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        // Checked before any mesh lookup, so with the option off getOrQueue is never called.
        if (!VoxelSkinConfig.renderOverVanillaPlayer()) {
            return;
        }

        PlayerVoxelMeshes meshes = VoxelSkinClient.getOrQueue(player);
        ResourceLocation skinLocation = player.getSkin().texture();

        if (VoxelSkinConfig.debugLoggingEnabled()
                && LOGGED_LAYER_CALLS.add(player.getStringUUID() + ":" + skinLocation)) {
            VoxelSkinHdMod.LOGGER.info(
                    "VoxelSkinHD player layer render called for {} skin={}",
                    player.getGameProfile().getName(),
                    skinLocation
            );
        }

        // Null or empty meshes draw nothing; the next render call asks getOrQueue again.
        if (meshes == null || meshes.isEmpty()) {
            if (VoxelSkinConfig.debugLoggingEnabled()
                    && LOGGED_EMPTY_MESHES.add(player.getStringUUID() + ":" + skinLocation)) {
                VoxelSkinHdMod.LOGGER.info(
                        "VoxelSkinHD has no mesh yet for {} skin={}",
                        player.getGameProfile().getName(),
                        skinLocation
                );
            }
            return;
        }

        renderer.renderPlayerLayers(meshes, skinLocation, getParentModel(), player, poseStack, buffers, packedLight, partialTick);
    }
}
