// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer: the overlay coordinates.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public final class LivingEntityRenderer {
    private LivingEntityRenderer() {
    }

    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        // Ignores both arguments; Minecraft packs the white-flash progress and the hurt or death
        // state.
        return OverlayTexture.NO_OVERLAY;
    }
}
