/*
 * Holds an unmodifiable snapshot of quads together with the resolution they were built for. EMPTY
 * is one shared instance with no quads at resolution 64.
 */
package com.solvevan.voxelskinhd.mesh;

import java.util.List;

public final class VoxelMesh {
    public static final VoxelMesh EMPTY = new VoxelMesh(List.of(), 64);

    private final List<VoxelQuad> quads;
    private final int resolution;

    public VoxelMesh(List<VoxelQuad> quads, int resolution) {
        // List.copyOf rejects a null list or null elements, and it detaches the mesh from later
        // changes to the caller's list.
        this.quads = List.copyOf(quads);
        this.resolution = resolution;
    }

    public List<VoxelQuad> quads() {
        return quads;
    }

    public int resolution() {
        return resolution;
    }

    public int quadCount() {
        return quads.size();
    }

    public boolean isEmpty() {
        return quads.isEmpty();
    }
}
