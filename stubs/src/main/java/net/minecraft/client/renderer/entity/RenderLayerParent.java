// Stand-in for Minecraft's net.minecraft.client.renderer.entity.RenderLayerParent: a renderer that holds a model.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M> {
    M getModel();
}
