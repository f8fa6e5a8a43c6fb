/*
 * Checks the mod's start-up wiring: reading voxelskinhd-client.toml from the game directory,
 * adding the voxel layer to player renderers, and that the mixin config names exactly the mixin
 * classes on disk.
 */
package com.solvevan.voxelskinhd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvevan.voxelskinhd.client.VoxelPlayerSkinLayer;
import com.solvevan.voxelskinhd.config.VoxelQuality;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.Test;

class VoxelSkinHdModTest {
    @Test
    void startReadsTheConfigFileAndFallsBackOnBadValues() throws Exception {
        Path gameDir = TestGame.tempDir();
        Files.createDirectories(gameDir.resolve("config"));
        // Written before start so Main.start finds it under the game directory's config folder.
        Files.writeString(gameDir.resolve("config/voxelskinhd-client.toml"), """
                [rendering]
                quality = "LOW"
                renderNoCull = false
                [optimization]
                crowdLodRadiusBlocks = 64.0
                mediumCrowdMaxResolution = 100
                """);
        try {
            Main.start(gameDir);
            assertEquals(VoxelQuality.LOW, VoxelSkinConfig.quality());
            assertFalse(VoxelSkinConfig.renderNoCull());
            assertEquals(64.0D, VoxelSkinConfig.crowdLodRadiusBlocks());
            // The file's 100 is not kept; 128 is expected in its place.
            assertEquals(128, VoxelSkinConfig.mediumCrowdMaxResolution());
        } finally {
            // Restarting with a fresh directory and no file restores the defaults even when an
            // assertion fails; HIGH below is the default quality.
            Main.start(TestGame.tempDir());
        }
        assertEquals(VoxelQuality.HIGH, VoxelSkinConfig.quality());
    }

    @Test
    void addLayersInstallsOneVoxelLayerPerPlayerRenderer() throws Exception {
        Main.Game game = TestGame.game();
        // Posts the layer event again; each renderer must still end up with exactly one layer, the
        // voxel one.
        game.modBus().post(new EntityRenderersEvent.AddLayers(game.renderers()));
        // layers is read by reflection because it is not public.
        Field layers = PlayerRenderer.class.getDeclaredField("layers");
        layers.setAccessible(true);
        for (PlayerRenderer renderer : game.renderers().values()) {
            List<?> installed = (List<?>) layers.get(renderer);
            assertEquals(1, installed.size());
            assertTrue(installed.get(0) instanceof VoxelPlayerSkinLayer);
        }
    }

    @Test
    void mixinConfigListsEveryClassOfItsPackage() throws Exception {
        JsonObject config;
        try (InputStreamReader reader = new InputStreamReader(
                getClass().getResourceAsStream("/voxelskinhd.mixins.json"), StandardCharsets.UTF_8)) {
            config = new JsonParser().parse(reader).getAsJsonObject();
        }
        String mixinPackage = config.get("package").getAsString();
        Set<String> listed = new TreeSet<>();
        config.getAsJsonArray("client").forEach(name -> listed.add(name.getAsString()));

        // This is the directory the mod's classes load from, not the package itself; listing it
        // only works when classes load from a directory rather than a jar.
        File packageDir = new File(VoxelSkinHdMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Set<String> classes = new TreeSet<>();
        for (File file : new File(packageDir, mixinPackage.replace('.', '/')).listFiles()) {
            // Nested and anonymous classes have a $ in their file names and are not listed in the
            // JSON.
            if (file.getName().endsWith(".class") && !file.getName().contains("$")) {
                classes.add(file.getName().replace(".class", ""));
            }
        }
        // The exact set is pinned, so adding or removing a mixin class means changing this list
        // and the JSON together.
        assertEquals(Set.of("ArmourersWorkshopSkinItemModelManagerMixin", "HttpTextureCaptureMixin", "PunchyArmRendererMixin"), classes);
        assertEquals(classes, listed);
    }
}
