// Stand-in for Minecraft's com.mojang.blaze3d.platform.NativeImage: a PNG decoded by javax.imageio, its pixels
// kept in the game's native order 0xAABBGGRR.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    private NativeImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public static NativeImage read(InputStream input) throws IOException {
        // ImageIO also decodes JPEG, GIF or BMP here, whereas Minecraft's NativeImage.read rejects
        // anything but PNG.
        BufferedImage image = ImageIO.read(input);
        if (image == null) {
            throw new IOException("Not a PNG image");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            pixels[i] = argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >>> 16 & 0xFF;
        }
        return new NativeImage(width, height, pixels);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getPixelRGBA(int x, int y) {
        if (this.pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (x < 0 || y < 0 || x >= this.width || y >= this.height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + this.width + ", " + this.height + ")");
        }
        return this.pixels[y * this.width + x];
    }

    @Override
    public void close() {
        // Drops the array only; Minecraft's close frees off-heap pixel memory.
        this.pixels = null;
    }
}
