/*
 * Checks the voxel layer alongside other mods the host can mark as loaded: an armourers_workshop
 * outfit, a PlayerAnimationAccess arm bend, and somake's skin checks and custom textures. A test
 * marks the mod ids it needs as loaded and may change config; restore calls setLoaded with no ids
 * and reloads the config after each test, so later tests start from the same state.
 */
package com.solvevan.voxelskinhd.compat;

import static com.solvevan.voxelskinhd.TestGame.drawn;
import static com.solvevan.voxelskinhd.TestGame.frame;
import static com.solvevan.voxelskinhd.TestGame.quads;
import static com.solvevan.voxelskinhd.TestGame.vertices;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.solvevan.voxelskinhd.TestGame;
import com.solvevan.voxelskinhd.client.SkinTextureResolver;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;
import com.sun.net.httpserver.HttpServer;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import moe.plushie.armourers_workshop.core.client.other.EntityRenderData;
import moe.plushie.armourers_workshop.core.skin.property.SkinProperty;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.somake.rouby.psfrx.CustomSkinTexture;
import net.somake.rouby.psfrx.zgedtgxdgr;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CompatTest {
    private static final File SKIN = TestGame.opaqueSkin(64);

    @AfterEach
    void restore() {
        ModList.get().setLoaded();
        VoxelSkinConfig.loadFromSpec();
    }

    @Test
    void armourersWorkshopOutfitHidesTheSleeveItOverrides() {
        ModList.get().setLoaded("armourers_workshop");
        AbstractClientPlayer player = TestGame.player("Outfitted", SKIN, false);
        EntityRenderData.putOutfit(player, SkinProperty.OVERRIDE_OVERLAY_LEFT_SLEEVE);
        // An outfit overriding the left sleeve overlay removes the left arm's 384 outer quads.
        assertEquals(2656 - 384, quads(drawn(player)));

        VoxelSkinConfig.setArmourersWorkshopCompatEnabled(false);
        // With the compat setting off, the full layer returns within a single frame.
        assertEquals(2656, quads(frame(player)));
    }

    @Test
    void playerAnimatorBendMovesTheRightForearmOnly() {
        AbstractClientPlayer still = TestGame.player("StillArm", SKIN, false);
        AbstractClientPlayer bent = TestGame.player("BentArm", SKIN, false);
        // Bends the right arm by 90 degrees; the still player's vertices serve as the reference.
        PlayerAnimationAccess.getPlayerAnimLayer(bent).playBend("rightArm", 0.0F, (float) Math.toRadians(90.0D));
        List<Vector3f> reference = vertices(drawn(still));
        List<Vector3f> moved = vertices(drawn(bent));

        // Part order: head (576 quads), body (544), right arm (384). The elbow, 4 pixels below the arm's pivot at
        // y 2, stands at 1.501 - 6 / 16 blocks in the world.
        float elbowY = 1.501F - 6.0F / 16.0F;
        // First vertex of the right arm, at four vertices per quad.
        int armStart = (576 + 544) * 4;
        int changed = 0;
        for (int i = 0; i < reference.size(); i++) {
            boolean rightArm = i >= armStart && i < armStart + 384 * 4;
            boolean belowElbow = reference.get(i).y() < elbowY - 1e-4F;
            // Vertices within 1e-4 of the elbow height are not checked either way.
            boolean atElbow = Math.abs(reference.get(i).y() - elbowY) < 1e-4F;
            if (!atElbow) {
                // A vertex must move exactly when it belongs to the right arm and lies below the
                // elbow.
                assertEquals(rightArm && belowElbow, !reference.get(i).equals(moved.get(i)), "vertex " + i);
                changed += rightArm && belowElbow ? 1 : 0;
            }
        }
        // Makes sure the bend moved at least one vertex, not just left the rest unchanged.
        assertTrue(changed > 0);

        VoxelSkinConfig.setPlayerAnimatorBendEnabled(false);
        // With the bend setting off, the bent player's single frame matches the reference exactly.
        assertEquals(reference, vertices(frame(bent)));
    }

    @Test
    void somakeSkinCheckRunsOncePerPlayerEveryTwoSeconds() throws Exception {
        ModList.get().setLoaded("somake");
        AbstractClientPlayer player = TestGame.player("SomakeUser", SKIN, false);
        for (int i = 0; i < 30; i++) {
            frame(player);
        }
        // Thirty frames in quick succession still count as one check.
        assertEquals(1, zgedtgxdgr.checks(player));
        // Waits past the two-second interval so the next frames run a second check.
        Thread.sleep(2_100L);
        frame(player);
        frame(player);
        assertEquals(2, zgedtgxdgr.checks(player));
    }

    @Test
    void somakeTexturesGiveMeshesFromTheirDownloadOrAtOnceFromTheirCacheFile() throws Exception {
        ModList.get().setLoaded("somake");
        TestGame.game();
        byte[] png = Files.readAllBytes(SKIN.toPath());
        // A loopback server on a free port serves the skin PNG.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/skin.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/skin.png";
            AbstractClientPlayer player = customPlayer("somake/downloaded", new CustomSkinTexture(url, null));
            // The first frame draws nothing, before the download is done; drawn then polls until
            // the full mesh appears.
            assertEquals(0, quads(frame(player)));
            assertEquals(2656, quads(drawn(player)));
        } finally {
            server.stop(0);
        }

        // A texture with only a cache file resolves at once, without a download.
        AbstractClientPlayer cached = customPlayer("somake/cached", new CustomSkinTexture(null, SKIN));
        assertNotNull(new SkinTextureResolver().resolve(cached.getSkin().texture()));
        assertEquals(2656, quads(drawn(cached)));
    }

    private static AbstractClientPlayer customPlayer(String path, CustomSkinTexture texture) {
        // Registers the texture in the somake namespace and gives the player a wide-model skin at
        // that location, placed at z 2.
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("somake", path);
        Minecraft.getInstance().getTextureManager().register(location, texture);
        AbstractClientPlayer player = new AbstractClientPlayer(new GameProfile(UUID.randomUUID(), path), new PlayerSkin(location, PlayerSkin.Model.WIDE));
        player.setPos(0.0D, 0.0D, 2.0D);
        return player;
    }
}
