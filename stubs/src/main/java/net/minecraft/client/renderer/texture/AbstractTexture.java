// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: a texture the game has registered.
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture {
    // Host side: loads the texture when it is registered; a texture with nothing to load does nothing.
    public void load(ResourceManager resourceManager) throws IOException {
    }
}
