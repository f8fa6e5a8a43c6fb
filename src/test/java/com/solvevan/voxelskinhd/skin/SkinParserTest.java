/*
 * Builds the body grid from a 64x64 skin whose pixels encode their own position, and checks that
 * each jacket face lands on the matching side of an 8x12x4 grid.
 */
package com.solvevan.voxelskinhd.skin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvevan.voxelskinhd.mesh.VoxelGrid;

import org.junit.jupiter.api.Test;

class SkinParserTest {
    @Test
    void eachFaceOfTheJacketLandsOnItsSideOfTheGrid() {
        int[] pixels = new int[64 * 64];
        for (int i = 0; i < pixels.length; i++) {
            // Bits 8 to 15 hold x and the low byte holds y, so each voxel's colour names the texel
            // it came from.
            pixels[i] = 0xFF000000 | (i % 64) << 8 | i / 64;
        }
        VoxelGrid grid = new SkinParser().buildPartGrid(pixels, 64, 64, 64, 64, VoxelSkinPart.BODY, false);
        assertEquals(8, grid.width());
        assertEquals(12, grid.height());
        assertEquals(4, grid.depth());

        // Jacket regions: right (16, 36), front (20, 36), left (28, 36), back (32, 36), top (20, 32), bottom (28, 32).
        assertEquals(pixel(20 + 2, 36 + 3), grid.getColor(2, 3, 0));
        // The back face is mirrored in x: grid x 5 reads texel column 2 of the back region.
        assertEquals(pixel(32 + 2, 36 + 3), grid.getColor(7 - 2, 3, 3));
        assertEquals(pixel(28 + 1, 36 + 3), grid.getColor(7, 3, 1));
        assertEquals(pixel(16 + 1, 36 + 3), grid.getColor(0, 3, 3 - 1));
        assertEquals(pixel(20 + 2, 32 + 2), grid.getColor(2, 0, 3 - 2));
        assertEquals(pixel(28 + 2, 32 + 2), grid.getColor(2, 11, 2));
        // An inside voxel that no face covers stays 0.
        assertEquals(0, grid.getColor(3, 5, 2));
    }

    private static int pixel(int x, int y) {
        return 0xFF000000 | x << 8 | y;
    }
}
