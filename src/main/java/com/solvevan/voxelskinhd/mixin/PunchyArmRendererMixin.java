/*
 * Redirects the second ModelPart.render call inside another mod's first-person arm renderer
 * through VoxelSkinClient.renderFirstPersonSleeve. When that call returns false, the original
 * render still runs. @Pseudo and require = 0 let the game run when that renderer or the matching
 * call is absent.
 */
package com.solvevan.voxelskinhd.mixin;

import com.solvevan.voxelskinhd.client.VoxelSkinClient;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "punchy.client.render.PunchyArmRenderer", remap = false)
public abstract class PunchyArmRendererMixin {
    @Redirect(
        method = "renderArm",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/model/geom/ModelPart;render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;II)V",
            ordinal = 1,
            remap = true
        ),
        require = 0
    )
    private static void voxelskinhd$renderPunchySleeve(
        ModelPart part,
        PoseStack poseStack,
        VertexConsumer buffer,
        int packedLight,
        int packedOverlay,
        PlayerModel<AbstractClientPlayer> model,
        AbstractClientPlayer player,
        HumanoidArm arm,
        PoseStack originalPoseStack,
        MultiBufferSource bufferSource,
        int combinedLight,
        ResourceLocation skin,
        boolean usePunchyArmStyle,
        float partialTick
    ) {
        // The redirected call's own light and overlay are passed on, not renderArm's
        // combinedLight. A true result skips the plain part render.
        if (!VoxelSkinClient.renderFirstPersonSleeve(player, model, arm, part, poseStack, bufferSource, packedLight, packedOverlay, partialTick, skin)) {
            part.render(poseStack, buffer, packedLight, packedOverlay);
        }
    }
}
