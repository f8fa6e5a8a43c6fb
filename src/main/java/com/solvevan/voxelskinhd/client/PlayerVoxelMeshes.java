/*
 * Holds one voxel mesh per skin part together with the resolution and slim-arm flag they were
 * built for; EMPTY is a non-slim set at resolution 64 with no meshes.
 */
package com.solvevan.voxelskinhd.client;

import com.solvevan.voxelskinhd.mesh.VoxelMesh;
import com.solvevan.voxelskinhd.skin.VoxelSkinPart;

import java.util.EnumMap;
import java.util.Map;

public final class PlayerVoxelMeshes {
    public static final PlayerVoxelMeshes EMPTY = new PlayerVoxelMeshes(Map.of(), 64, false);

    private final Map<VoxelSkinPart, VoxelMesh> meshes = new EnumMap<>(VoxelSkinPart.class);
    private final int resolution;
    private final boolean slim;

    /**
     * Entries are copied into an EnumMap, so later changes to the caller's map do not show here.
     */
    public PlayerVoxelMeshes(Map<VoxelSkinPart, VoxelMesh> meshes, int resolution, boolean slim) {
        this.meshes.putAll(meshes);
        this.resolution = resolution;
        this.slim = slim;
    }

    public VoxelMesh mesh(VoxelSkinPart part) {
        // Parts without an entry give VoxelMesh.EMPTY.
        return this.meshes.getOrDefault(part, VoxelMesh.EMPTY);
    }

    public int resolution() {
        return this.resolution;
    }

    public boolean slim() {
        return this.slim;
    }

    /**
     * True when there are no parts or every mesh is empty, as for EMPTY.
     */
    public boolean isEmpty() {
        for (VoxelMesh mesh : this.meshes.values()) {
            if (!mesh.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    public int quadCount() {
        int quads = 0;
        for (VoxelMesh mesh : this.meshes.values()) {
            quads += mesh.quadCount();
        }
        return quads;
    }
}
