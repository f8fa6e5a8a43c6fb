/*
 * Checks how VoxelSkinConfig.chooseResolution turns a skin width, a distance in blocks and a
 * player count into a voxel width. The setters change settings that the next test would see, so
 * loadFromSpec runs after each test.
 */
package com.solvevan.voxelskinhd.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvevan.voxelskinhd.TestGame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VoxelSkinConfigTest {
    @AfterEach
    void restoreDefaults() {
        VoxelSkinConfig.loadFromSpec();
    }

    @Test
    void qualityCapsTheSkinsResolution() {
        TestGame.game();
        // Default quality caps the 512-wide skin at 256, and ULTRA lets the full 512 through.
        assertEquals(256, VoxelSkinConfig.chooseResolution(512, 2.0D, 1));
        VoxelSkinConfig.setQuality(VoxelQuality.ULTRA);
        assertEquals(512, VoxelSkinConfig.chooseResolution(512, 2.0D, 1));
    }

    @Test
    void resolutionFallsWithDistanceAndCrowds() {
        TestGame.game();
        VoxelSkinConfig.setQuality(VoxelQuality.ULTRA);
        // Distance steps: under 8 blocks keeps full width, 8 halves it, 24 quarters it and 48
        // gives 64; a 128 skin at 30 blocks also stops at 64.
        assertEquals(512, VoxelSkinConfig.chooseResolution(512, 7.9D, 1));
        assertEquals(256, VoxelSkinConfig.chooseResolution(512, 8.0D, 1));
        assertEquals(128, VoxelSkinConfig.chooseResolution(512, 24.0D, 1));
        assertEquals(64, VoxelSkinConfig.chooseResolution(128, 30.0D, 1));
        assertEquals(64, VoxelSkinConfig.chooseResolution(512, 48.0D, 1));
        // Up to 8 players keep full width; 9 players drop it straight to 128 and 17 players to 64.
        assertEquals(512, VoxelSkinConfig.chooseResolution(512, 2.0D, 8));
        assertEquals(128, VoxelSkinConfig.chooseResolution(512, 2.0D, 9));
        assertEquals(64, VoxelSkinConfig.chooseResolution(512, 2.0D, 17));
    }

    @Test
    void lodAndCrowdLodCanBeTurnedOff() {
        TestGame.game();
        VoxelSkinConfig.setCrowdLodEnabled(false);
        assertEquals(64, VoxelSkinConfig.chooseResolution(256, 60.0D, 40));
        assertEquals(256, VoxelSkinConfig.chooseResolution(256, 2.0D, 40));
        VoxelSkinConfig.setLodEnabled(false);
        VoxelSkinConfig.setCrowdLodEnabled(true);
        // With LOD off, neither 60 blocks nor 40 players lowers the width, even though crowd LOD
        // is on.
        assertEquals(256, VoxelSkinConfig.chooseResolution(256, 60.0D, 40));
    }
}
