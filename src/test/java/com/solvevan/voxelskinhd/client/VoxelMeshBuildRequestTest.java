/*
 * Builds meshes straight from pixel arrays, without rendering, and checks quad counts, extents,
 * winding and texture lookup. Counts follow from each face adding one quad per kept texel plus one
 * per rim edge: w x h + 2 x (w + h), so the body's 8 x 12 front gives 136 and its whole 8 x 12 x 4
 * jacket 2 x 136 + 2 x 80 + 2 x 56 = 544.
 */
package com.solvevan.voxelskinhd.client;

import static com.solvevan.voxelskinhd.TestGame.OPAQUE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvevan.voxelskinhd.mesh.VoxelMesh;
import com.solvevan.voxelskinhd.mesh.VoxelQuad;
import com.solvevan.voxelskinhd.skin.VoxelSkinPart;

import java.util.Arrays;
import java.util.function.IntBinaryOperator;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class VoxelMeshBuildRequestTest {
    @Test
    void opaqueJacketGivesTheBody544Quads() {
        PlayerVoxelMeshes meshes = build(64, 64, 64, false, (x, y) -> jacket(x, y) ? OPAQUE : 0);
        assertEquals(544, meshes.mesh(VoxelSkinPart.BODY).quadCount());
        assertEquals(544, meshes.quadCount());
    }

    @Test
    void texelsUnderAlpha16AreSkippedAndTheirNeighboursShowTheirSides() {
        // Front texel (4, 6) of the jacket at (20 + 4, 36 + 6).
        assertEquals(544 - 1 + 4, build(64, 64, 64, false, (x, y) -> x == 24 && y == 42 ? 0x0F804020 : jacket(x, y) ? OPAQUE : 0).quadCount());
        // Alpha 16 is kept, so the count does not change.
        assertEquals(544, build(64, 64, 64, false, (x, y) -> x == 24 && y == 42 ? 0x10804020 : jacket(x, y) ? OPAQUE : 0).quadCount());
    }

    @Test
    void slimArmsAreThreePixelsWide() {
        PlayerVoxelMeshes meshes = build(64, 64, 64, true, (x, y) -> OPAQUE);
        // A 3 x 12 x 4 slim arm gives 2 x 66 + 2 x 80 + 2 x 26 = 344, against 384 for the wide arm
        // below.
        assertEquals(344, meshes.mesh(VoxelSkinPart.RIGHT_ARM).quadCount());
        assertEquals(344, meshes.mesh(VoxelSkinPart.LEFT_ARM).quadCount());
        // The box spans renderOffsetX(slim) to + 3, and the cubes stand one pixel out of it.
        assertEquals(-3.0F, extent(meshes.mesh(VoxelSkinPart.RIGHT_ARM), 0, false));
        assertEquals(2.0F, extent(meshes.mesh(VoxelSkinPart.RIGHT_ARM), 0, true));
        assertEquals(-2.0F, extent(meshes.mesh(VoxelSkinPart.LEFT_ARM), 0, false));
        assertEquals(3.0F, extent(meshes.mesh(VoxelSkinPart.LEFT_ARM), 0, true));
        assertEquals(384, build(64, 64, 64, false, (x, y) -> OPAQUE).mesh(VoxelSkinPart.RIGHT_ARM).quadCount());
    }

    @Test
    void legacy64x32SkinGivesOnlyTheHat() {
        PlayerVoxelMeshes meshes = build(64, 32, 64, false, (x, y) -> OPAQUE);
        // Only the hat region lies inside a 64 x 32 image; the head's six 8 x 8 faces give 6 x (64
        // + 32) = 576.
        assertEquals(576, meshes.mesh(VoxelSkinPart.HEAD).quadCount());
        assertEquals(576, meshes.quadCount());
    }

    @Test
    void hdSkinAtTarget128HasHalfPixelCellsWoundOutwardAndTexturedByTheirPixel() {
        IntBinaryOperator argbAt = (x, y) -> 0xFF000000 | x << 8 | y;
        VoxelMesh body = build(128, 128, 128, false, argbAt).mesh(VoxelSkinPart.BODY);
        // At target 128 each face has twice the cells per side: w x h + 2 x (w + h) for the 16 x
        // 24 front and back, 8 x 24 sides and 16 x 8 top and bottom.
        assertEquals(2 * (16 * 24 + 80) + 2 * (8 * 24 + 64) + 2 * (16 * 8 + 48), body.quadCount());
        // Half-pixel cells mean the cubes reach only 0.5 past the box along z.
        assertEquals(-2.5F, extent(body, 2, false));
        assertEquals(2.5F, extent(body, 2, true));

        for (VoxelQuad quad : body.quads()) {
            Vector3f p0 = new Vector3f(quad.p0x(), quad.p0y(), quad.p0z());
            Vector3f edge1 = new Vector3f(quad.p1x(), quad.p1y(), quad.p1z()).sub(p0);
            Vector3f edge2 = new Vector3f(quad.p2x(), quad.p2y(), quad.p2z()).sub(p0);
            assertEquals(0.5F, edge1.length(), 1e-5F);
            assertEquals(0.5F, new Vector3f(quad.p3x(), quad.p3y(), quad.p3z()).sub(p0).length(), 1e-5F);
            Vector3f normal = edge1.cross(edge2).normalize();
            // The normalised cross product of the first two edges must equal the quad's direction,
            // so each quad is wound outward.
            assertEquals(new Vector3f(quad.direction().stepX(), quad.direction().stepY(), quad.direction().stepZ()), normal);

            // Undoes u = (sourceX + 0.5) / 128 to recover the pixel, whose colour encodes its own
            // x and y, and checks the quad carries that colour.
            int sourceX = Math.round(quad.u0() * 128 - 0.5F);
            int sourceY = Math.round(quad.v0() * 128 - 0.5F);
            assertEquals(argbAt.applyAsInt(sourceX, sourceY), quad.argb());
            // All corners share one u and one v, which lie at a pixel centre.
            assertTrue(quad.u0() == quad.u2() && quad.v1() == quad.v3() && (quad.u0() * 128 - 0.5F) % 1 == 0);
        }
    }

    private static boolean jacket(int x, int y) {
        return x >= 16 && x < 40 && y >= 32 && y < 48;
    }

    /**
     * Smallest or largest corner coordinate over all quads: on x for axis 0, on z for any other
     * value.
     */
    private static float extent(VoxelMesh mesh, int axis, boolean max) {
        double[] values = mesh.quads().stream()
                .flatMapToDouble(q -> Arrays.stream(axis == 0
                        ? new double[]{q.p0x(), q.p1x(), q.p2x(), q.p3x()}
                        : new double[]{q.p0z(), q.p1z(), q.p2z(), q.p3z()}))
                .toArray();
        return (float) (max ? Arrays.stream(values).max() : Arrays.stream(values).min()).getAsDouble();
    }

    /**
     * Fills the pixels row-major and passes the image width as the source resolution.
     */
    private static PlayerVoxelMeshes build(int width, int height, int target, boolean slim, IntBinaryOperator argbAt) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argbAt.applyAsInt(i % width, i / width);
        }
        return new VoxelMeshBuildRequest(pixels, width, height, width, target, slim).build();
    }
}
