/*
 * Builds one part's outer-layer mesh in two passes over a shared map of kept texels keyed by grid
 * cell. Sampler.face reads each of the six skin regions at the target resolution and keeps texels
 * that lie inside the image and have alpha 16 or more. build then walks the map in insertion order
 * and emits quads for each texel, which quad turns into four wound corners and one texture
 * coordinate.
 */
package com.solvevan.voxelskinhd.mesh;

import com.solvevan.voxelskinhd.skin.PlayerSkinLayout;
import com.solvevan.voxelskinhd.skin.SkinRegion;
import com.solvevan.voxelskinhd.skin.VoxelSkinPart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the voxel mesh of one part's outer skin layer: each opaque texel of the part's six faces becomes a cube one
 * cell on a side, lying just outside its face of the part's box and textured with the texel's source pixel.
 */
public final class TexturedVoxelMeshBuilder {
    /**
     * Corner offsets along (axisA, axisB) for positive directions: the first edge runs along
     * axisA, and since axisA and axisB follow the normal axis cyclically, the winding gives axisA
     * x axisB, the direction itself.
     */
    private static final int[][] POSITIVE_CORNERS = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
    /**
     * The same corners with the axes swapped, so the first edge runs along axisB and the cross
     * product points toward the negative axis.
     */
    private static final int[][] NEGATIVE_CORNERS = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};

    /**
     * Resolutions count in multiples of the 64 pixel base skin; anything under 128 gives scale 1.
     * Grid coordinates count target cells from the box's low corner, and texels sit one cell
     * outside it, so they run from -1 to the box size on each axis.
     */
    public VoxelMesh build(int[] pixels, int imageWidth, int imageHeight, int sourceResolution, int targetResolution, VoxelSkinPart part, boolean slim) {
        int sourceScale = Math.max(1, sourceResolution / 64);
        int targetScale = Math.max(1, targetResolution / 64);
        // Box size in cells: a part 8 wide, 12 high and 4 deep at targetScale 2 gives 16 x 24 x 8.
        int[] size = {part.width(slim) * targetScale, part.height() * targetScale, part.depth() * targetScale};

        // Cells of different faces never meet, so one map tells whether a texel's neighbour on its face is kept.
        Map<Long, Texel> texels = new LinkedHashMap<>();
        Sampler sampler = new Sampler(pixels, imageWidth, imageHeight, sourceScale, targetScale, size, texels);
        // The pairing of regions with directions decides which side of the box each region lands
        // on, and the map's insertion order makes this call order the quad order.
        sampler.face(PlayerSkinLayout.front(part, slim), VoxelQuad.Direction.NORTH);
        sampler.face(PlayerSkinLayout.back(part, slim), VoxelQuad.Direction.SOUTH);
        sampler.face(PlayerSkinLayout.left(part, slim), VoxelQuad.Direction.EAST);
        sampler.face(PlayerSkinLayout.right(part, slim), VoxelQuad.Direction.WEST);
        sampler.face(PlayerSkinLayout.top(part, slim), VoxelQuad.Direction.DOWN);
        sampler.face(PlayerSkinLayout.bottom(part, slim), VoxelQuad.Direction.UP);

        // One cell in model pixels: 1 at target 64, 0.5 at target 128.
        float cell = 1.0F / targetScale;
        float[] origin = {part.renderOffsetX(slim), part.renderOffsetY(), part.renderOffsetZ()};
        List<VoxelQuad> quads = new ArrayList<>();
        for (Texel texel : texels.values()) {
            for (VoxelQuad.Direction direction : VoxelQuad.Direction.values()) {
                boolean outward = direction == texel.facing();
                boolean inward = direction.stepX() == -texel.facing().stepX()
                        && direction.stepY() == -texel.facing().stepY()
                        && direction.stepZ() == -texel.facing().stepZ();
                // Each texel gives one to five quads: the outward face is always kept, the inward
                // face never, and a side face only when the next cell holds no texel. A w x h face
                // thus adds w x h outward quads plus 2 x (w + h) on its rim, e.g. 96 + 40 for an 8
                // x 12 front.
                if (inward || !outward && texels.containsKey(key(
                        texel.x() + direction.stepX(), texel.y() + direction.stepY(), texel.z() + direction.stepZ()))) {
                    continue;
                }
                quads.add(quad(texel, direction, origin, cell, imageWidth, imageHeight));
            }
        }

        return new VoxelMesh(quads, targetResolution);
    }

    /**
     * low is the cube's minimum corner in model pixels: origin plus the cell position times the
     * cell size.
     */
    private static VoxelQuad quad(Texel texel, VoxelQuad.Direction direction, float[] origin, float cell, int imageWidth, int imageHeight) {
        float[] low = {origin[0] + texel.x() * cell, origin[1] + texel.y() * cell, origin[2] + texel.z() * cell};
        // normalAxis is 0, 1 or 2 for x, y or z; axisA and axisB are the next two in cyclic order,
        // e.g. 0 and 1 when the normal is z.
        int normalAxis = direction.stepX() != 0 ? 0 : direction.stepY() != 0 ? 1 : 2;
        int axisA = (normalAxis + 1) % 3;
        int axisB = (normalAxis + 2) % 3;
        boolean positive = direction.stepX() + direction.stepY() + direction.stepZ() > 0;
        int[][] order = positive ? POSITIVE_CORNERS : NEGATIVE_CORNERS;

        // (p1 - p0) x (p2 - p0) = axisA x axisB, or its reverse, points along the direction.
        float[] p = new float[12];
        for (int i = 0; i < 4; i++) {
            // A positive direction puts the face on the cube's far side along the normal, a
            // negative one on its near side.
            p[i * 3 + normalAxis] = low[normalAxis] + (positive ? cell : 0.0F);
            p[i * 3 + axisA] = low[axisA] + order[i][0] * cell;
            p[i * 3 + axisB] = low[axisB] + order[i][1] * cell;
        }

        // All four corners share the centre of the one source pixel, so the quad samples a single
        // texel: sourceX 5 in a 64 wide image gives u = 5.5 / 64.
        float u = (texel.sourceX() + 0.5F) / imageWidth;
        float v = (texel.sourceY() + 0.5F) / imageHeight;
        return new VoxelQuad(direction, texel.x(), texel.y(), texel.z(), 1, 1, texel.argb(),
                p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11],
                u, v, u, v, u, v, u, v);
    }

    /**
     * Packs a cell into 20 bits per axis. Adding 1 keeps each field non-negative, which matters
     * for z because a negative int would sign-extend over the whole long when ORed in. Lookups
     * never go below -1: a texel at -1 on an axis is only looked up along the other two.
     */
    private static long key(int x, int y, int z) {
        return ((long) (x + 1) << 40) | ((long) (y + 1) << 20) | (z + 1);
    }

    private record Texel(VoxelQuad.Direction facing, int x, int y, int z, int sourceX, int sourceY, int argb) {
    }

    private record Sampler(int[] pixels, int imageWidth, int imageHeight, int sourceScale, int targetScale, int[] size, Map<Long, Texel> texels) {
        // Samples the face as SkinParser.copyFace does and places each kept texel as SkinParser.placePixel does,
        // one cell further out along the face's direction.
        void face(SkinRegion region, VoxelQuad.Direction facing) {
            int maxX = size[0] - 1;
            int maxY = size[1] - 1;
            int maxZ = size[2] - 1;
            for (int localV = 0; localV < region.height() * targetScale; localV++) {
                for (int localU = 0; localU < region.width() * targetScale; localU++) {
                    // Integer division maps cells to pixels: source 128 with target 64 reads every
                    // second pixel (localU 3 gives offset 6), source 64 with target 128 reads each
                    // pixel twice (localU 3 gives offset 1).
                    int sourceX = region.u() * sourceScale + (localU * sourceScale) / targetScale;
                    int sourceY = region.v() * sourceScale + (localV * sourceScale) / targetScale;
                    // Pixels outside the image count as transparent, so a 64 x 32 image gives
                    // nothing for regions below row 32.
                    boolean inside = sourceX >= 0 && sourceY >= 0 && sourceX < imageWidth && sourceY < imageHeight;
                    int argb = inside ? pixels[sourceY * imageWidth + sourceX] : 0;
                    if (((argb >>> 24) & 0xFF) < 16) {
                        continue;
                    }

                    // Puts the sample on the box's matching face, mirroring u or v where that face
                    // is seen from the other side; y follows localV down the image, so the bottom
                    // region sits at maxY before its +1 step.
                    int[] cell = switch (facing) {
                        case NORTH -> new int[]{localU, localV, 0};
                        case SOUTH -> new int[]{maxX - localU, localV, maxZ};
                        case EAST -> new int[]{maxX, localV, localU};
                        case WEST -> new int[]{0, localV, maxZ - localU};
                        case DOWN -> new int[]{localU, 0, maxZ - localV};
                        case UP -> new int[]{localU, maxY, localV};
                    };
                    // Steps one cell out of the box, e.g. a NORTH sample at z 0 lands at z -1.
                    int x = cell[0] + facing.stepX();
                    int y = cell[1] + facing.stepY();
                    int z = cell[2] + facing.stepZ();
                    texels.put(key(x, y, z), new Texel(facing, x, y, z, sourceX, sourceY, argb));
                }
            }
        }
    }
}
