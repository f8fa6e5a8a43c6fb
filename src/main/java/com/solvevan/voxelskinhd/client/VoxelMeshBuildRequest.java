/*
 * Holds a skin's ARGB pixels with source and target resolution and the slim flag, and build turns
 * them into one mesh per skin part through TexturedVoxelMeshBuilder. Parts are left out when the
 * image is 64x32 and lacks them, when their texture region has no pixel with non-zero alpha, or
 * when the builder returns an empty mesh. The result bundles the surviving meshes with the target
 * resolution and slim flag.
 */
package com.solvevan.voxelskinhd.client;

import com.solvevan.voxelskinhd.mesh.TexturedVoxelMeshBuilder;
import com.solvevan.voxelskinhd.mesh.VoxelMesh;
import com.solvevan.voxelskinhd.skin.VoxelSkinPart;

import java.util.EnumMap;
import java.util.Map;

public record VoxelMeshBuildRequest(
        int[] pixels,
        int imageWidth,
        int imageHeight,
        int sourceResolution,
        int targetResolution,
        boolean slim
) {
    public PlayerVoxelMeshes build() {
        TexturedVoxelMeshBuilder builder = new TexturedVoxelMeshBuilder();
        Map<VoxelSkinPart, VoxelMesh> meshes = new EnumMap<>(VoxelSkinPart.class);

        for (VoxelSkinPart part : VoxelSkinPart.values()) {
            // Only images exactly 32 pixels tall are treated as the 64x32 layout.
            if (imageHeight == 32 && !part.existsIn64x32()) {
                continue;
            }

            // A cheap alpha scan runs before meshing, so fully transparent parts never reach the
            // builder.
            if (!hasVisiblePixels(part)) {
                continue;
            }

            VoxelMesh mesh = builder.build(
                    pixels,
                    imageWidth,
                    imageHeight,
                    sourceResolution,
                    targetResolution,
                    part,
                    slim
            );
            if (!mesh.isEmpty()) {
                meshes.put(part, mesh);
            }
        }

        return new PlayerVoxelMeshes(meshes, targetResolution, slim);
    }

    /**
     * Scans the part's unwrapped box region, scaled to the source. For a part 8 wide, 8 deep and 8
     * tall at (0,0), a 128 source (scale 2) checks a 64x32 block from (0,0). Sources below 64
     * still use scale 1, and coordinates outside the image are skipped rather than read. Alpha
     * comes from the top byte, matching the ARGB input.
     */
    private boolean hasVisiblePixels(VoxelSkinPart part) {
        int sourceScale = Math.max(1, sourceResolution / 64);
        int baseU = part.textureU(slim) * sourceScale;
        int baseV = part.textureV() * sourceScale;
        int regionWidth = (part.width(slim) + part.depth()) * 2 * sourceScale;
        int regionHeight = (part.depth() + part.height()) * sourceScale;

        for (int v = 0; v < regionHeight; v++) {
            int y = baseV + v;
            if (y < 0 || y >= imageHeight) {
                continue;
            }

            int rowOffset = y * imageWidth;
            for (int u = 0; u < regionWidth; u++) {
                int x = baseU + u;
                if (x < 0 || x >= imageWidth) {
                    continue;
                }

                int alpha = (pixels[rowOffset + x] >>> 24) & 0xFF;
                if (alpha != 0) {
                    return true;
                }
            }
        }

        return false;
    }
}
