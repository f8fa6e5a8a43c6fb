// Stand-in for a Somake-style custom skin texture: the game's GPU texture with the URL it downloads its image from
// and the file it caches the image in, which the mod finds by field name.
package net.somake.rouby.psfrx;

import java.io.File;

import net.minecraft.client.renderer.texture.AbstractTexture;

public class CustomSkinTexture extends AbstractTexture {
    private final String imageUrl;
    private final File cacheFile;

    public CustomSkinTexture(String imageUrl, File cacheFile) {
        this.imageUrl = imageUrl;
        this.cacheFile = cacheFile;
    }
}
