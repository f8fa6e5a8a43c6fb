package com.solvevan.voxelskinhd.mesh;

/**
 * One face of one voxel. {@code x, y, z} is the voxel's cell in the part's grid, {@code p0..p3} its corners in model
 * pixels relative to the model part's pivot, wound counter-clockwise around {@code direction}, and {@code u0..v3}
 * their texture coordinates in the skin image.
 */
public record VoxelQuad(
        Direction direction,
        int x,
        int y,
        int z,
        int width,
        int height,
        int argb,
        float p0x, float p0y, float p0z,
        float p1x, float p1y, float p1z,
        float p2x, float p2y, float p2z,
        float p3x, float p3y, float p3z,
        float u0, float v0,
        float u1, float v1,
        float u2, float v2,
        float u3, float v3
) {
    public enum Direction {
        UP(0, 1, 0),
        DOWN(0, -1, 0),
        NORTH(0, 0, -1),
        SOUTH(0, 0, 1),
        WEST(-1, 0, 0),
        EAST(1, 0, 0);

        private final int stepX;
        private final int stepY;
        private final int stepZ;

        Direction(int stepX, int stepY, int stepZ) {
            this.stepX = stepX;
            this.stepY = stepY;
            this.stepZ = stepZ;
        }

        public int stepX() {
            return this.stepX;
        }

        public int stepY() {
            return this.stepY;
        }

        public int stepZ() {
            return this.stepZ;
        }
    }
}
