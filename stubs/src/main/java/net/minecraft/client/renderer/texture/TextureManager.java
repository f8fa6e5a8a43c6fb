// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: the registered textures by location.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new ConcurrentHashMap<>();
    private final ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public AbstractTexture getTexture(ResourceLocation location) {
        // An unknown location gives null; Minecraft creates and registers a SimpleTexture for it.
        return this.byPath.get(location);
    }

    // Host side: registers the texture and loads it, as the game does.
    public void register(ResourceLocation location, AbstractTexture texture) {
        try {
            texture.load(this.resourceManager);
        } catch (IOException exception) {
            // Minecraft logs this failure and stores its missing texture instead.
            throw new UncheckedIOException("Failed to load texture " + location, exception);
        }
        this.byPath.put(location, texture);
    }
}
