/*
 * Exposes a texture's pixel data as a NativeImage; reading it may throw IOException.
 */
package com.solvevan.voxelskinhd.accessor;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;

public interface HttpTexturePixelsAccessor {
    NativeImage voxelskinhd$getImage() throws IOException;
}
