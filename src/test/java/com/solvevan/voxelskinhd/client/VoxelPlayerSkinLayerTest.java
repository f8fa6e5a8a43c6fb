/*
 * Renders players through the game and checks the voxel layer's render type, the cases that hide
 * all or part of it, and the first-person sleeve. Tests change config settings, so restoreConfig
 * reloads them from the spec after each test.
 */
package com.solvevan.voxelskinhd.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.solvevan.voxelskinhd.TestGame;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;

import java.io.File;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VoxelPlayerSkinLayerTest {
    private static final File SKIN = TestGame.opaqueSkin(64);

    @AfterEach
    void restoreConfig() {
        VoxelSkinConfig.loadFromSpec();
    }

    @Test
    void skinBecomesVoxelQuadsDrawnWithTheSkinTexture() {
        AbstractClientPlayer player = TestGame.player("LayerAlex", SKIN, false);
        Main.VertexRecorder drawn = TestGame.drawn(player);
        // Every quad goes into a single buffer, the no-cull cutout type on the player's skin
        // texture.
        assertEquals(Set.of(RenderType.entityCutoutNoCull(player.getSkin().texture())), drawn.vertices.keySet());
        assertEquals(2656, TestGame.quads(drawn));

        VoxelSkinConfig.setRenderNoCull(false);
        // With renderNoCull off the layer switches to the culled cutout type.
        assertEquals(Set.of(RenderType.entityCutout(player.getSkin().texture())), TestGame.drawn(player).vertices.keySet());
    }

    @Test
    void invisiblePlayersHiddenPartsAndTheSettingOffDrawLess() {
        AbstractClientPlayer player = TestGame.player("LayerSteve", SKIN, false);
        // Shares the same skin but hides only the jacket, so just the body's 544 quads disappear.
        AbstractClientPlayer noJacket = new AbstractClientPlayer(new GameProfile(UUID.randomUUID(), "NoJacket"), player.getSkin()) {
            @Override
            public boolean isModelPartShown(PlayerModelPart part) {
                return part != PlayerModelPart.JACKET;
            }
        };
        noJacket.setPos(0.0D, 0.0D, 2.0D);
        assertEquals(2656 - 544, TestGame.quads(TestGame.drawn(noJacket)));

        player.setInvisible(true);
        // An invisible player and the renderOverVanillaPlayer setting off both draw nothing.
        assertEquals(0, TestGame.quads(TestGame.frame(player)));
        player.setInvisible(false);
        VoxelSkinConfig.setRenderOverVanillaPlayer(false);
        assertEquals(0, TestGame.quads(TestGame.frame(player)));
        VoxelSkinConfig.setRenderOverVanillaPlayer(true);
        assertEquals(2656, TestGame.quads(TestGame.frame(player)));
    }

    @Test
    void firstPersonSleeveDrawsTheArmButNotForSpectators() {
        AbstractClientPlayer player = TestGame.player("SleeveAlex", SKIN, true);
        PlayerModel<AbstractClientPlayer> model = new PlayerModel<>(true);
        Main.VertexRecorder drawn = TestGame.drawnThrough(buffers -> {
            // In every polled frame, the return value must agree with whether anything was drawn.
            boolean rendered = VoxelSkinClient.renderFirstPersonSleeve(player, model, HumanoidArm.RIGHT, model.rightArm, new PoseStack(), buffers, 0, 0);
            assertEquals(rendered, !((Main.VertexRecorder) buffers).vertices.isEmpty());
        });
        // 344 is one slim arm's outer quads.
        assertEquals(344, TestGame.quads(drawn));

        AbstractClientPlayer spectator = new AbstractClientPlayer(new GameProfile(UUID.randomUUID(), "Ghost"), player.getSkin()) {
            @Override
            public boolean isSpectator() {
                return true;
            }
        };
        // Spectators get no voxel sleeve, and the call reports false.
        assertFalse(VoxelSkinClient.renderFirstPersonSleeve(spectator, model, HumanoidArm.RIGHT, model.rightArm, new PoseStack(), new Main.VertexRecorder(), 0, 0));
    }
}
