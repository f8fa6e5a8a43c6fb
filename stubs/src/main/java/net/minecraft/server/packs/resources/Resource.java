// Stand-in for Minecraft's net.minecraft.server.packs.resources.Resource: one resource that can be opened.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Resource {
    private final URL url;

    public Resource(URL url) {
        this.url = url;
    }

    public InputStream open() throws IOException {
        return this.url.openStream();
    }
}
