// Stand-in for Minecraft's net.minecraft.client.renderer.texture.HttpTexture: a downloaded skin cached in a file.
// Loading reads that file through load(InputStream) and hands the image to loadCallback, the two methods that
// HttpTextureCaptureMixin targets; like the game, it keeps no image once uploaded.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class HttpTexture extends SimpleTexture {
    private final File file;

    public HttpTexture(File file, ResourceLocation location) {
        super(location);
        this.file = file;
    }

    @Override
    public void load(ResourceManager resourceManager) throws IOException {
        if (this.file != null && this.file.isFile()) {
            try (FileInputStream input = new FileInputStream(this.file)) {
                this.loadCallback(this.load(input));
            }
        }
    }

    private NativeImage load(InputStream inputStream) throws IOException {
        return NativeImage.read(inputStream);
    }

    private void loadCallback(NativeImage image) {
        image.close();
    }
}
