/*
 * Quality presets that each carry a maximum voxel resolution; clampResolution caps a skin's source
 * resolution at that maximum and never raises it.
 */
package com.solvevan.voxelskinhd.config;

public enum VoxelQuality {
    LOW(64),
    MEDIUM(128),
    HIGH(256),
    ULTRA(512);

    private final int maxResolution;

    VoxelQuality(int maxResolution) {
        this.maxResolution = maxResolution;
    }

    public int maxResolution() {
        return this.maxResolution;
    }

    public int clampResolution(int sourceResolution) {
        return Math.min(sourceResolution, this.maxResolution);
    }
}
