/*
 * Hooks the platform's downloaded-texture class in two ways. Each image reaching its load callback
 * is first handed, with the texture's location, to CapturedSkinTextures. The accessor method
 * rereads the texture's cached file to decode a new image on demand.
 */
package com.solvevan.voxelskinhd.mixin;

import com.solvevan.voxelskinhd.accessor.HttpTexturePixelsAccessor;
import com.solvevan.voxelskinhd.client.CapturedSkinTextures;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HttpTexture.class)
public abstract class HttpTextureCaptureMixin extends SimpleTexture implements HttpTexturePixelsAccessor {
    @Shadow
    private File file;

    /**
     * Exists only so the class compiles as a SimpleTexture subclass; Mixin merges the methods into
     * HttpTexture and never calls this constructor.
     */
    private HttpTextureCaptureMixin(ResourceLocation location) {
        super(location);
    }

    @Inject(method = "loadCallback", at = @At("HEAD"))
    private void voxelskinhd$captureLoadedSkin(NativeImage image, CallbackInfo ci) {
        CapturedSkinTextures.capture(this.location, image);
    }

    @Override
    public NativeImage voxelskinhd$getImage() throws IOException {
        // With no cached file yet, or a path that is not a regular file, the method returns null
        // instead of throwing.
        if (this.file == null || !this.file.isFile()) {
            return null;
        }

        // The try-with-resources block closes the stream even when load fails.
        try (FileInputStream input = new FileInputStream(this.file)) {
            return this.load(input);
        }
    }

    @Shadow
    private NativeImage load(InputStream inputStream) {
        // Calls resolve to HttpTexture's own load, so this body never runs.
        throw new AssertionError();
    }
}
