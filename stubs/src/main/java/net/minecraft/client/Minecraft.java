// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton with the members the mod reads.
// The host (net.minecraft.client.main.Main, or a test) fills level and cameraEntity.
package net.minecraft.client;

import java.net.Proxy;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final GameRenderer gameRenderer = new GameRenderer();
    public ClientLevel level;
    public Entity cameraEntity;
    private final ResourceManager resourceManager = new ResourceManager();
    private final TextureManager textureManager = new TextureManager(this.resourceManager);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public TextureManager getTextureManager() {
        return this.textureManager;
    }

    public ResourceManager getResourceManager() {
        return this.resourceManager;
    }

    public Proxy getProxy() {
        return Proxy.NO_PROXY;
    }
}
