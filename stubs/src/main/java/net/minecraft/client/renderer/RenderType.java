// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: which kind of draw, with which texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private final String kind;
    private final ResourceLocation texture;

    private RenderType(String kind, ResourceLocation texture) {
        this.kind = kind;
        this.texture = texture;
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return new RenderType("entityCutout", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entityCutoutNoCull", texture);
    }

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return new RenderType("entityTranslucentCull", texture);
    }

    @Override
    public boolean equals(Object other) {
        // Each factory call makes a new instance that is equal by kind and texture; Minecraft
        // memoizes one instance per texture.
        return other instanceof RenderType type && this.kind.equals(type.kind) && this.texture.equals(type.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.kind, this.texture);
    }

    @Override
    public String toString() {
        return this.kind + "(" + this.texture + ")";
    }
}
