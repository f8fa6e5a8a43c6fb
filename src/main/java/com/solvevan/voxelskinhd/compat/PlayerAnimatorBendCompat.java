/*
 * Reads the bend that an animation library applies to a player's limb, again through reflection,
 * and turns it into an axis/angle pair. bend() picks the library's part name and sums two
 * transforms for the body. It then delegates to read(), which fetches the player's animation
 * stack, skips inactive stacks and asks for the BEND transform at the given partial tick.
 * handles() resolves and caches the reflective methods, the BEND enum constant and a zero vector.
 * Only a resolution failure sets unavailable; a failing read just returns Bend.ZERO and is tried
 * again on the next call.
 */
package com.solvevan.voxelskinhd.compat;

import com.solvevan.voxelskinhd.VoxelSkinHdMod;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;
import com.solvevan.voxelskinhd.skin.VoxelSkinPart;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.player.AbstractClientPlayer;

public final class PlayerAnimatorBendCompat {
    private static final Set<String> LOGGED_FAILURES = ConcurrentHashMap.newKeySet();
    /**
     * Player-and-part keys already reported by logActiveBend; the set is only added to, so each
     * pair is logged once for the run.
     */
    private static final Set<String> LOGGED_ACTIVE_BENDS = ConcurrentHashMap.newKeySet();

    private static volatile Handles handles;
    private static volatile boolean unavailable;

    private PlayerAnimatorBendCompat() {
    }

    /**
     * Returns Bend.ZERO for a null player, for the head, or after resolution has failed;
     * partialTick is passed unchanged to the transform lookup.
     */
    public static Bend bend(AbstractClientPlayer player, VoxelSkinPart part, float partialTick) {
        if (player == null || part == VoxelSkinPart.HEAD || unavailable) {
            return Bend.ZERO;
        }

        // HEAD has already returned above, so this null check only guards against a part with no
        // mapped name.
        String partName = partName(part);
        if (partName == null) {
            return Bend.ZERO;
        }

        if (part == VoxelSkinPart.BODY) {
            // The body bend is the sum of the "torso" and "body" transforms.
            return read(player, "torso", partialTick).plus(read(player, "body", partialTick));
        }

        return read(player, partName, partialTick);
    }

    /**
     * Logs at info level without checking the debug setting, but at most once per player UUID and
     * part; inactive bends are ignored.
     */
    public static void logActiveBend(AbstractClientPlayer player, VoxelSkinPart part, Bend bend) {
        if (player == null || part == null || !bend.active()) {
            return;
        }

        UUID playerId = player.getUUID();
        String playerName = player.getGameProfile().getName();
        String key = playerId + ":" + part.name();
        if (!LOGGED_ACTIVE_BENDS.add(key)) {
            return;
        }

        VoxelSkinHdMod.LOGGER.info(
                "VoxelSkinHD detected playerAnimator bend player={} part={} axis={} angle={}",
                playerName,
                part.name(),
                bend.axis(),
                bend.angle());
    }

    /**
     * Any throwable, whether from a missing stack method or a failed invocation, ends in Bend.ZERO
     * without disabling later reads.
     */
    private static Bend read(AbstractClientPlayer player, String partName, float partialTick) {
        try {
            Handles h = handles();
            if (h == null) {
                return Bend.ZERO;
            }

            Object stack = h.getPlayerAnimLayer.invoke(null, player);
            if (stack == null || !Boolean.TRUE.equals(h.isActive.invoke(stack))) {
                return Bend.ZERO;
            }

            // Asks for the BEND transform of the named part; the cached zero vector fills the last
            // parameter that the resolved signature requires.
            Object vec = h.get3DTransform.invoke(stack, partName, h.bendType, partialTick, h.zeroVec);
            if (vec == null) {
                return Bend.ZERO;
            }

            // X is read as the bend axis and Y as the bend angle; a component that is not a Number
            // gives no bend.
            Object x = h.getX.invoke(vec);
            Object y = h.getY.invoke(vec);
            if (!(x instanceof Number axis) || !(y instanceof Number angle)) {
                return Bend.ZERO;
            }

            // Bend.of discards non-finite values and near-zero angles.
            return Bend.of(axis.floatValue(), angle.floatValue());
        } catch (Throwable throwable) {
            logFailure("read", throwable);
            return Bend.ZERO;
        }
    }

    /**
     * Uses the same lock-free lazy caching as the other compat class: it returns the cached record
     * once one is set, and null after an init failure.
     */
    private static Handles handles() {
        Handles current = handles;
        if (current != null || unavailable) {
            return current;
        }

        try {
            Class<?> accessClass = Class.forName("dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess");
            Class<?> stackClass = Class.forName("dev.kosmx.playerAnim.api.layered.AnimationStack");
            Class<?> transformTypeClass = Class.forName("dev.kosmx.playerAnim.api.TransformType");
            Class<?> vec3fClass = Class.forName("dev.kosmx.playerAnim.core.util.Vec3f");

            // TransformType is known only at runtime, so a raw Enum class is needed to call
            // Enum.valueOf. If "BEND" is not one of its constant names, valueOf throws
            // IllegalArgumentException, and that disables the compat.
            @SuppressWarnings({"unchecked", "rawtypes"})
            Class enumClass = transformTypeClass.asSubclass(Enum.class);

            Method getPlayerAnimLayer = accessClass.getMethod("getPlayerAnimLayer", AbstractClientPlayer.class);
            Method isActive = stackClass.getMethod("isActive");
            Method get3DTransform = stackClass.getMethod("get3DTransform", String.class, transformTypeClass, float.class,
                    vec3fClass);
            Method getX = vec3fClass.getMethod("getX");
            Method getY = vec3fClass.getMethod("getY");
            Field zeroField = vec3fClass.getField("ZERO");
            @SuppressWarnings("unchecked")
            Object bendType = Enum.valueOf(enumClass, "BEND");
            Object zeroVec = zeroField.get(null);

            current = new Handles(getPlayerAnimLayer, isActive, get3DTransform, getX, getY, bendType, zeroVec);
            // Stored as a complete record, so readers of the volatile field see either all handles
            // or none.
            handles = current;

            if (VoxelSkinConfig.debugLoggingEnabled()) {
                VoxelSkinHdMod.LOGGER.info("VoxelSkinHD enabled playerAnimator bend compatibility");
            }
            return current;
        } catch (Throwable throwable) {
            unavailable = true;
            logFailure("init", throwable);
            return null;
        }
    }

    /**
     * Library part names. HEAD has none, and BODY's name is never read because bend() asks for
     * "torso" and "body" directly.
     */
    private static String partName(VoxelSkinPart part) {
        return switch (part) {
            case HEAD -> null;
            case BODY -> "body";
            case LEFT_ARM -> "leftArm";
            case RIGHT_ARM -> "rightArm";
            case LEFT_LEG -> "leftLeg";
            case RIGHT_LEG -> "rightLeg";
        };
    }

    /**
     * Deduplicated by stage, class and message, and recorded only while debug logging is on, so a
     * read failure that repeats on every call is reported once.
     */
    private static void logFailure(String stage, Throwable throwable) {
        String key = stage + ":" + throwable.getClass().getName() + ":" + throwable.getMessage();
        if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_FAILURES.add(key)) {
            VoxelSkinHdMod.LOGGER.info("VoxelSkinHD playerAnimator bend compatibility disabled at {}", stage,
                    throwable);
        }
    }

    private record Handles(
            Method getPlayerAnimLayer,
            Method isActive,
            Method get3DTransform,
            Method getX,
            Method getY,
            Object bendType,
            Object zeroVec) {
    }

    /**
     * Axis/angle pair taken from the transform's X and Y; ZERO is the shared no-bend value.
     */
    public record Bend(float axis, float angle) {
        public static final Bend ZERO = new Bend(0.0F, 0.0F);

        public static Bend of(float axis, float angle) {
            // Example: an angle of 0.00005 is below 0.0001 and yields ZERO, as does a NaN or
            // infinite axis even with a large angle.
            if (!Float.isFinite(axis) || !Float.isFinite(angle) || Math.abs(angle) < 0.0001F) {
                return ZERO;
            }
            return new Bend(axis, angle);
        }

        /**
         * The reference checks against ZERO skip re-validation. Otherwise both components are
         * summed and filtered again: torso (0.5, 0.3) plus body (0.1, -0.3) gives angle 0.0, which
         * collapses to ZERO and drops the axis sum of 0.6.
         */
        public Bend plus(Bend other) {
            if (this == ZERO) {
                return other;
            }
            if (other == ZERO) {
                return this;
            }
            return of(this.axis + other.axis, this.angle + other.angle);
        }

        /**
         * Uses the same 0.0001 threshold as of(), so every Bend built through of(), other than
         * ZERO, is active.
         */
        public boolean active() {
            return Math.abs(angle) >= 0.0001F;
        }
    }
}
