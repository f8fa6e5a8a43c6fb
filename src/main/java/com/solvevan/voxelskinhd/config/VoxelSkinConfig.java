/*
 * Holds the client's voxel skin settings as a NeoForge ModConfigSpec, built by the nested
 * ClientSpec, plus volatile static copies of each value that the getters return. loadFromSpec
 * pulls every spec value through the public setters, so file values and values set in code pass
 * the same clamping, finite checks and resolution normalization. Until loadFromSpec runs, the
 * statics hold their declared defaults, which match the spec defaults. chooseResolution combines
 * the quality preset, distance bands and nearby-player thresholds into one voxel resolution per
 * skin. Each field is read and written on its own, so a reader running during loadFromSpec may see
 * a mix of old and new values.
 */
package com.solvevan.voxelskinhd.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class VoxelSkinConfig {
    /**
     * Must stay above SPEC: static initializers run in textual order, and SPEC reads
     * CLIENT_SPEC.spec, which would still be null if the lines were swapped.
     */
    private static final ClientSpec CLIENT_SPEC = new ClientSpec();
    public static final ModConfigSpec SPEC = CLIENT_SPEC.spec;

    /**
     * Volatile so a setter's write is seen by other threads without locking; there is no lock
     * tying the fields together.
     */
    private static volatile VoxelQuality quality = VoxelQuality.HIGH;
    private static volatile boolean renderOverVanillaPlayer = true;
    private static volatile boolean lodEnabled = true;
    private static volatile boolean crowdLodEnabled = true;
    private static volatile double crowdLodRadiusBlocks = 32.0D;
    private static volatile int mediumCrowdPlayerCount = 8;
    private static volatile int mediumCrowdMaxResolution = 128;
    private static volatile int heavyCrowdPlayerCount = 16;
    private static volatile int heavyCrowdMaxResolution = 64;
    private static volatile boolean renderNoCull = true;
    private static volatile boolean armourersWorkshopCompatEnabled = true;
    private static volatile boolean playerAnimatorBendEnabled = true;
    private static volatile double playerAnimatorBendIntensity = 1.0D;
    private static volatile double playerAnimatorBendMaxDegrees = 120.0D;
    private static volatile boolean bendDiagnosticsEnabled = false;
    private static volatile boolean debugLoggingEnabled = false;

    private VoxelSkinConfig() {
    }

    /**
     * Every value goes through its setter rather than being assigned directly, so a NaN double is
     * ignored and an odd resolution is normalized exactly as for a call from code.
     */
    public static void loadFromSpec() {
        setQuality(CLIENT_SPEC.quality.get());
        setRenderOverVanillaPlayer(CLIENT_SPEC.renderOverVanillaPlayer.getAsBoolean());
        setLodEnabled(CLIENT_SPEC.lodEnabled.getAsBoolean());
        setCrowdLodEnabled(CLIENT_SPEC.crowdLodEnabled.getAsBoolean());
        setCrowdLodRadiusBlocks(CLIENT_SPEC.crowdLodRadiusBlocks.getAsDouble());
        setMediumCrowdPlayerCount(CLIENT_SPEC.mediumCrowdPlayerCount.getAsInt());
        // get() returns a boxed Integer that is unboxed here; the spec range allows any value from
        // 64 to 512, so a file value such as 100 becomes the fallback 128.
        setMediumCrowdMaxResolution(CLIENT_SPEC.mediumCrowdMaxResolution.get());
        setHeavyCrowdPlayerCount(CLIENT_SPEC.heavyCrowdPlayerCount.getAsInt());
        setHeavyCrowdMaxResolution(CLIENT_SPEC.heavyCrowdMaxResolution.get());
        setRenderNoCull(CLIENT_SPEC.renderNoCull.getAsBoolean());
        setArmourersWorkshopCompatEnabled(CLIENT_SPEC.armourersWorkshopCompatEnabled.getAsBoolean());
        setPlayerAnimatorBendEnabled(CLIENT_SPEC.playerAnimatorBendEnabled.getAsBoolean());
        setPlayerAnimatorBendIntensity(CLIENT_SPEC.playerAnimatorBendIntensity.getAsDouble());
        setPlayerAnimatorBendMaxDegrees(CLIENT_SPEC.playerAnimatorBendMaxDegrees.getAsDouble());
        setBendDiagnosticsEnabled(CLIENT_SPEC.bendDiagnosticsEnabled.getAsBoolean());
        setDebugLoggingEnabled(CLIENT_SPEC.debugLoggingEnabled.getAsBoolean());
    }

    public static VoxelQuality quality() {
        return quality;
    }

    public static void setQuality(VoxelQuality quality) {
        // A null preset falls back to HIGH, so chooseResolution can always call
        // quality.clampResolution without a null check.
        VoxelSkinConfig.quality = quality == null ? VoxelQuality.HIGH : quality;
    }

    public static boolean renderOverVanillaPlayer() {
        return renderOverVanillaPlayer;
    }

    public static void setRenderOverVanillaPlayer(boolean renderOverVanillaPlayer) {
        VoxelSkinConfig.renderOverVanillaPlayer = renderOverVanillaPlayer;
    }

    public static boolean lodEnabled() {
        return lodEnabled;
    }

    public static void setLodEnabled(boolean lodEnabled) {
        VoxelSkinConfig.lodEnabled = lodEnabled;
    }

    public static boolean crowdLodEnabled() {
        return crowdLodEnabled;
    }

    public static void setCrowdLodEnabled(boolean crowdLodEnabled) {
        VoxelSkinConfig.crowdLodEnabled = crowdLodEnabled;
    }

    public static double crowdLodRadiusBlocks() {
        return crowdLodRadiusBlocks;
    }

    public static void setCrowdLodRadiusBlocks(double crowdLodRadiusBlocks) {
        // NaN or infinite input leaves the previous radius unchanged; the check matters because
        // Math.min and Math.max would pass a NaN straight through clamp. Finite values are held to
        // 8..128, e.g. 200 becomes 128.
        if (Double.isFinite(crowdLodRadiusBlocks)) {
            VoxelSkinConfig.crowdLodRadiusBlocks = clamp(crowdLodRadiusBlocks, 8.0D, 128.0D);
        }
    }

    public static int mediumCrowdPlayerCount() {
        return mediumCrowdPlayerCount;
    }

    public static void setMediumCrowdPlayerCount(int mediumCrowdPlayerCount) {
        // Held to 1..128. The medium and heavy thresholds are not checked against each other;
        // chooseResolution tests heavy first, so a count above both always gets the heavy cap.
        VoxelSkinConfig.mediumCrowdPlayerCount = clamp(mediumCrowdPlayerCount, 1, 128);
    }

    public static int mediumCrowdMaxResolution() {
        return mediumCrowdMaxResolution;
    }

    public static void setMediumCrowdMaxResolution(int mediumCrowdMaxResolution) {
        // Only exact values 64, 128, 256 or 512 are kept; anything else becomes 128, not the
        // nearest size, e.g. 200 gives 128 and 300 gives 128.
        VoxelSkinConfig.mediumCrowdMaxResolution = normalizeResolution(mediumCrowdMaxResolution, 128);
    }

    public static int heavyCrowdPlayerCount() {
        return heavyCrowdPlayerCount;
    }

    public static void setHeavyCrowdPlayerCount(int heavyCrowdPlayerCount) {
        VoxelSkinConfig.heavyCrowdPlayerCount = clamp(heavyCrowdPlayerCount, 1, 128);
    }

    public static int heavyCrowdMaxResolution() {
        return heavyCrowdMaxResolution;
    }

    public static void setHeavyCrowdMaxResolution(int heavyCrowdMaxResolution) {
        // Same rule as the medium cap but with 64 as the fallback, e.g. 100 gives 64.
        VoxelSkinConfig.heavyCrowdMaxResolution = normalizeResolution(heavyCrowdMaxResolution, 64);
    }

    public static boolean renderNoCull() {
        return renderNoCull;
    }

    public static void setRenderNoCull(boolean renderNoCull) {
        VoxelSkinConfig.renderNoCull = renderNoCull;
    }

    public static boolean armourersWorkshopCompatEnabled() {
        return armourersWorkshopCompatEnabled;
    }

    public static void setArmourersWorkshopCompatEnabled(boolean armourersWorkshopCompatEnabled) {
        VoxelSkinConfig.armourersWorkshopCompatEnabled = armourersWorkshopCompatEnabled;
    }

    public static boolean playerAnimatorBendEnabled() {
        return playerAnimatorBendEnabled;
    }

    public static void setPlayerAnimatorBendEnabled(boolean playerAnimatorBendEnabled) {
        VoxelSkinConfig.playerAnimatorBendEnabled = playerAnimatorBendEnabled;
    }

    public static double playerAnimatorBendIntensity() {
        return playerAnimatorBendIntensity;
    }

    public static void setPlayerAnimatorBendIntensity(double playerAnimatorBendIntensity) {
        // Finite values are held to -2..2; negative multipliers are allowed, and NaN or infinity
        // keeps the previous value.
        if (Double.isFinite(playerAnimatorBendIntensity)) {
            VoxelSkinConfig.playerAnimatorBendIntensity = clamp(playerAnimatorBendIntensity, -2.0D, 2.0D);
        }
    }

    public static double playerAnimatorBendMaxDegrees() {
        return playerAnimatorBendMaxDegrees;
    }

    public static void setPlayerAnimatorBendMaxDegrees(double playerAnimatorBendMaxDegrees) {
        // Finite values are held to 0..180 degrees; NaN or infinity keeps the previous value.
        if (Double.isFinite(playerAnimatorBendMaxDegrees)) {
            VoxelSkinConfig.playerAnimatorBendMaxDegrees = clamp(playerAnimatorBendMaxDegrees, 0.0D, 180.0D);
        }
    }

    public static boolean bendDiagnosticsEnabled() {
        return bendDiagnosticsEnabled;
    }

    public static void setBendDiagnosticsEnabled(boolean bendDiagnosticsEnabled) {
        VoxelSkinConfig.bendDiagnosticsEnabled = bendDiagnosticsEnabled;
    }

    public static boolean debugLoggingEnabled() {
        return debugLoggingEnabled;
    }

    public static void setDebugLoggingEnabled(boolean debugLoggingEnabled) {
        VoxelSkinConfig.debugLoggingEnabled = debugLoggingEnabled;
    }

    /**
     * Passes a count of 1, which can never exceed either crowd threshold because both are at least
     * 1 and the tests use strict >, so only the preset and distance bands apply.
     */
    public static int chooseResolution(int sourceResolution, double distanceToCamera) {
        return chooseResolution(sourceResolution, distanceToCamera, 1);
    }

    public static int chooseResolution(int sourceResolution, double distanceToCamera, int nearbyPlayerCount) {
        // The quality preset caps the source first, e.g. a 512 source under HIGH becomes 256,
        // while a 32 source stays 32; with LOD off that capped value is returned as is, with no 64
        // floor.
        int presetResolution = quality.clampResolution(sourceResolution);
        if (!lodEnabled) {
            return presetResolution;
        }

        int targetResolution;
        // Distance bands: under 8 keeps the preset, under 24 halves it, under 48 quarters it,
        // beyond that forces 64, each floored at 64. Example with preset 512: 5 gives 512, 10
        // gives 256, 30 gives 128, 60 gives 64. A NaN distance fails every < test and lands in the
        // last band; a negative distance counts as close.
        if (distanceToCamera < 8.0D) {
            targetResolution = presetResolution;
        } else if (distanceToCamera < 24.0D) {
            // The 64 floor can raise a small preset, e.g. preset 32 at 10 blocks gives 64.
            targetResolution = Math.max(64, presetResolution / 2);
        } else if (distanceToCamera < 48.0D) {
            targetResolution = Math.max(64, presetResolution / 4);
        } else {
            targetResolution = 64;
        }

        // With crowd LOD off the distance target is returned directly, so a preset under 64 seen
        // from under 8 blocks is returned unchanged.
        if (!crowdLodEnabled) {
            return targetResolution;
        }

        // Starts from the preset so that, below both thresholds, the crowd step only reapplies the
        // preset cap.
        int crowdMaxResolution = presetResolution;
        // With defaults, 9 to 16 nearby players use the 128 cap and 17 or more use 64; exactly 8
        // or 16 stays in the lower tier because the tests are strict.
        if (nearbyPlayerCount > heavyCrowdPlayerCount) {
            crowdMaxResolution = heavyCrowdMaxResolution;
        } else if (nearbyPlayerCount > mediumCrowdPlayerCount) {
            crowdMaxResolution = mediumCrowdMaxResolution;
        }

        // Takes the smaller of the distance target and the crowd cap, then floors at 64. Example:
        // HIGH, 512 source, 5 blocks, 10 players gives preset 256, target 256, cap 128, result
        // 128. A 32 source at 5 blocks with few players gives min(32, 32) raised to 64.
        return Math.max(64, Math.min(targetResolution, crowdMaxResolution));
    }

    /**
     * Keeps crowd caps on the same sizes as the quality presets; any other value, including zero
     * or negatives, becomes the caller's fallback.
     */
    private static int normalizeResolution(int resolution, int fallback) {
        return switch (resolution) {
            case 64, 128, 256, 512 -> resolution;
            default -> fallback;
        };
    }

    /**
     * Assumes min <= max, which holds at every call here; values already in range pass through
     * unchanged.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * NaN input returns NaN, which is why the double setters check Double.isFinite before calling
     * this.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Owns the spec and one handle per setting; the handles are read only by loadFromSpec, and the
     * outer statics hold the values actually used.
     */
    private static final class ClientSpec {
        private final ModConfigSpec spec;
        private final ModConfigSpec.EnumValue<VoxelQuality> quality;
        private final ModConfigSpec.BooleanValue renderOverVanillaPlayer;
        private final ModConfigSpec.BooleanValue lodEnabled;
        private final ModConfigSpec.BooleanValue crowdLodEnabled;
        private final ModConfigSpec.DoubleValue crowdLodRadiusBlocks;
        private final ModConfigSpec.IntValue mediumCrowdPlayerCount;
        private final ModConfigSpec.ConfigValue<Integer> mediumCrowdMaxResolution;
        private final ModConfigSpec.IntValue heavyCrowdPlayerCount;
        private final ModConfigSpec.ConfigValue<Integer> heavyCrowdMaxResolution;
        private final ModConfigSpec.BooleanValue renderNoCull;
        private final ModConfigSpec.BooleanValue armourersWorkshopCompatEnabled;
        private final ModConfigSpec.BooleanValue playerAnimatorBendEnabled;
        private final ModConfigSpec.DoubleValue playerAnimatorBendIntensity;
        private final ModConfigSpec.DoubleValue playerAnimatorBendMaxDegrees;
        private final ModConfigSpec.BooleanValue bendDiagnosticsEnabled;
        private final ModConfigSpec.BooleanValue debugLoggingEnabled;

        private ClientSpec() {
            ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

            // Each push opens a named section in the config file and must be matched by the pop
            // below it, or later keys would nest under the wrong section.
            builder.push("rendering");
            this.quality = builder
                    .comment("Maximum voxel resolution used per skin before distance and crowd optimizations.")
                    .defineEnum("quality", VoxelQuality.HIGH);
            this.renderOverVanillaPlayer = builder
                    .comment("Render voxelized outer skin layers over the vanilla player model.")
                    .define("renderOverVanillaPlayer", true);
            this.renderNoCull = builder
                    .comment("Use no-cull rendering for voxel faces to avoid missing faces on animated poses.")
                    .define("renderNoCull", true);
            builder.pop();

            builder.push("optimization");
            this.lodEnabled = builder
                    .comment("Reduce voxel resolution with distance. Disable for maximum close/far quality.")
                    .define("lodEnabled", true);
            this.crowdLodEnabled = builder
                    .comment("Reduce voxel resolution when many players are nearby. Disable on stronger PCs.")
                    .define("crowdLodEnabled", true);
            this.crowdLodRadiusBlocks = builder
                    .comment("Radius used to count nearby players for crowd optimization.")
                    .defineInRange("crowdLodRadiusBlocks", 32.0D, 8.0D, 128.0D);
            this.mediumCrowdPlayerCount = builder
                    .comment("Nearby player count above which medium crowd resolution applies.")
                    .defineInRange("mediumCrowdPlayerCount", 8, 1, 128);
            // The range check only enforces 64..512, so values between the four sizes pass
            // validation and are fixed later by normalizeResolution.
            this.mediumCrowdMaxResolution = builder
                    .comment("Maximum voxel resolution in medium crowds. Values other than 64, 128, 256, or 512 are normalized at runtime.")
                    .defineInRange("mediumCrowdMaxResolution", 128, 64, 512);
            this.heavyCrowdPlayerCount = builder
                    .comment("Nearby player count above which heavy crowd resolution applies.")
                    .defineInRange("heavyCrowdPlayerCount", 16, 1, 128);
            // Same range-only validation as the medium cap; an in-range value that is not one of
            // the four sizes becomes 64 at runtime.
            this.heavyCrowdMaxResolution = builder
                    .comment("Maximum voxel resolution in heavy crowds. Values other than 64, 128, 256, or 512 are normalized at runtime.")
                    .defineInRange("heavyCrowdMaxResolution", 64, 64, 512);
            builder.pop();

            builder.push("compatibility");
            this.armourersWorkshopCompatEnabled = builder
                    .comment("Hide voxelized skin parts covered by Armourer's Workshop outfits.")
                    .define("armourersWorkshopCompatEnabled", true);
            this.playerAnimatorBendEnabled = builder
                    .comment("Bend third-person voxel arms and legs from Player Animator emotes. First-person bend is disabled for stability.")
                    .define("playerAnimatorBendEnabled", true);
            this.playerAnimatorBendIntensity = builder
                    .comment("Third-person Player Animator bend multiplier.")
                    .defineInRange("playerAnimatorBendIntensity", 1.0D, -2.0D, 2.0D);
            this.playerAnimatorBendMaxDegrees = builder
                    .comment("Third-person maximum Player Animator bend angle in degrees.")
                    .defineInRange("playerAnimatorBendMaxDegrees", 120.0D, 0.0D, 180.0D);
            builder.pop();

            builder.push("debug");
            this.bendDiagnosticsEnabled = builder
                    .comment("Log active Player Animator bend values for troubleshooting.")
                    .define("bendDiagnosticsEnabled", false);
            this.debugLoggingEnabled = builder
                    .comment("Enable verbose VoxelSkinHD render, texture, and mesh logs.")
                    .define("debugLoggingEnabled", false);
            builder.pop();

            // build must come after every define, since the spec holds only the entries defined
            // before it; each final handle is assigned exactly once above.
            this.spec = builder.build();
        }
    }
}
