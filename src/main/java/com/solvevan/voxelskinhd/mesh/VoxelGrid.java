/*
 * Stores one ARGB colour per cell of a width x height x depth box in a flat array, every cell
 * starting at 0.
 */
package com.solvevan.voxelskinhd.mesh;

public final class VoxelGrid {
    private final int width;
    private final int height;
    private final int depth;
    private final int[] colors;

    public VoxelGrid(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.colors = new int[width * height * depth];
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    public int depth() {
        return this.depth;
    }

    public int getColor(int x, int y, int z) {
        return this.colors[this.index(x, y, z)];
    }

    public void setColor(int x, int y, int z, int argb) {
        this.colors[this.index(x, y, z)] = argb;
    }

    private int index(int x, int y, int z) {
        // x varies fastest, then y, then z: in an 8 wide, 12 high grid, (1, 2, 3) maps to (3 x 12
        // + 2) x 8 + 1 = 305.
        return (z * this.height + y) * this.width + x;
    }
}
