/*
 * Checks that SkinTextureResolver returns the same ARGB pixels whether a skin comes from an HTTP
 * texture file, a dynamic texture, a classpath resource or a captured image, that unsupported
 * sizes and unknown locations give null, and that editing a skin changes its hash and its mesh.
 * The resolve helper registers a texture under a test location in the game's texture manager, then
 * resolves that location.
 */
package com.solvevan.voxelskinhd.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.solvevan.voxelskinhd.TestGame;
import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class SkinTextureResolverTest {
    // Pixel (x, y) of the test skins: red x, green y, blue 7, opaque.
    private static final File SKIN = TestGame.skin(64, 64, (x, y) -> 0xFF000007 | x << 16 | y << 8);
    private final SkinTextureResolver resolver = new SkinTextureResolver();

    @Test
    void eachSkinSourceGivesTheSkinsArgbPixels() throws Exception {
        TestGame.game();
        SkinTextureSnapshot fromHttpFile = resolve("http", new HttpTexture(SKIN, location("http")));
        assertEquals(64, fromHttpFile.sourceResolution());
        // Pixels are row-major, so pixel (5, 9) sits at index 9 x 64 + 5 and holds red 5, green 9.
        assertEquals(0xFF000007 | 5 << 16 | 9 << 8, fromHttpFile.pixels()[9 * 64 + 5]);

        assertArrayEquals(fromHttpFile.pixels(), resolve("dynamic", new DynamicTexture(read(SKIN))).pixels());

        Path classPathRoot = Path.of(SkinTextureResolverTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path resource = classPathRoot.resolve("assets/voxelskinhd/test/resource.png");
        Files.createDirectories(resource.getParent());
        // The copy does not overwrite, so the finally below must delete the file for the next run.
        Files.copy(SKIN.toPath(), resource);
        try {
            assertArrayEquals(fromHttpFile.pixels(), resolver.resolve(location("resource.png")).pixels());
            // Each resolve reads the resource again; none leaves its file open.
            UnixOperatingSystemMXBean system = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            long openFiles = system.getOpenFileDescriptorCount();
            for (int i = 0; i < 16; i++) {
                resolver.resolve(location("resource.png"));
            }
            assertTrue(system.getOpenFileDescriptorCount() < openFiles + 16);
        } finally {
            Files.delete(resource);
        }

        // What HttpTextureCaptureMixin hands over when the game loads a skin that nothing else can read back.
        CapturedSkinTextures.capture(location("captured"), read(SKIN));
        SkinTextureSnapshot captured = resolver.resolve(location("captured"));
        assertArrayEquals(fromHttpFile.pixels(), captured.pixels());
        // Identical pixels must give the same content hash whatever the source was.
        assertEquals(fromHttpFile.contentHash(), captured.contentHash());
    }

    @Test
    void unsupportedSkinSizesGiveNothing() {
        TestGame.game();
        // Neither 100 x 100 nor 128 x 64 is accepted, and a location with no texture registered
        // gives null as well.
        assertNull(resolve("odd", new HttpTexture(TestGame.skin(100, 100, (x, y) -> TestGame.OPAQUE), location("odd"))));
        assertNull(resolve("wide", new HttpTexture(TestGame.skin(128, 64, (x, y) -> TestGame.OPAQUE), location("wide"))));
        assertNull(resolver.resolve(location("unregistered")));
    }

    @Test
    void editedSkinIsBuiltAgain() throws Exception {
        File skin = TestGame.opaqueSkin(64);
        AbstractClientPlayer player = TestGame.player("EditedSkin", skin, false);
        // 2656 is the whole outer layer of an all-opaque wide skin.
        assertEquals(2656, TestGame.quads(TestGame.drawn(player)));
        SkinTextureSnapshot before = resolver.resolve(player.getSkin().texture());

        // The jacket made transparent, and the skin downloaded again into the same file.
        File edited = TestGame.skin(64, 64, (x, y) -> x >= 16 && x < 40 && y >= 32 && y < 48 ? 0 : TestGame.OPAQUE);
        Files.copy(edited.toPath(), skin.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Moves the modification time forward so the rewritten file's time differs from before.
        skin.setLastModified(skin.lastModified() + 2_000L);
        // Registers a fresh texture for the same location, reading the rewritten file.
        Minecraft.getInstance().getTextureManager().register(player.getSkin().texture(), new HttpTexture(skin, player.getSkin().texture()));
        assertNotEquals(before.contentHash(), resolver.resolve(player.getSkin().texture()).contentHash());

        // Frames may still show the old mesh while the new one is built, so this polls for up to
        // five seconds.
        long deadline = System.currentTimeMillis() + 5_000L;
        int quads;
        do {
            quads = TestGame.quads(TestGame.frame(player));
        } while (quads != 2656 - 544 && System.currentTimeMillis() < deadline);
        assertEquals(2656 - 544, quads);
    }

    private SkinTextureSnapshot resolve(String name, AbstractTexture texture) {
        Minecraft.getInstance().getTextureManager().register(location(name), texture);
        return resolver.resolve(location(name));
    }

    private static ResourceLocation location(String name) {
        return ResourceLocation.fromNamespaceAndPath("voxelskinhd", "test/" + name);
    }

    private static NativeImage read(File file) throws IOException {
        try (FileInputStream input = new FileInputStream(file)) {
            return NativeImage.read(input);
        }
    }
}
