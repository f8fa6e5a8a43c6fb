/*
 * Answers whether another mod has hidden a given player skin part, reaching that mod's render data
 * through reflection so this code runs whether or not the mod is present. hidesSkinPart checks
 * config, arguments and mod presence first. handles() then resolves the needed methods and
 * property constants and caches them in one Handles record on first use. For each query, the
 * player's render data yields an overridden-part manager, which is asked about the whole-model,
 * whole-overlay and part-specific properties. A failure in either resolution or querying sets the
 * shared unavailable flag, and every later query then returns false.
 */
package com.solvevan.voxelskinhd.compat;

import com.solvevan.voxelskinhd.VoxelSkinHdMod;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;
import com.solvevan.voxelskinhd.skin.VoxelSkinPart;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

public final class ArmourersWorkshopCompat {
    private static final String MOD_ID = "armourers_workshop";
    /**
     * Failure keys already logged, so each distinct failure is reported at most once; a concurrent
     * set lets adds from different threads proceed without a lock.
     */
    private static final Set<String> LOGGED_FAILURES = ConcurrentHashMap.newKeySet();

    /**
     * Cached reflective handles, null until the first successful resolution; volatile so a record
     * stored by one thread is seen by others.
     */
    private static volatile Handles handles;
    /**
     * Set when a reflective step fails and never cleared, so the compat stays off for the rest of
     * the run.
     */
    private static volatile boolean unavailable;

    private ArmourersWorkshopCompat() {
    }

    /**
     * Returns true when the whole-model property, the whole-overlay property, or this part's model
     * or overlay property is present in the player's overridden manager. Returns false when the
     * config is disabled, an argument is null, an earlier failure occurred, or the mod is absent.
     */
    public static boolean hidesSkinPart(AbstractClientPlayer player, VoxelSkinPart part) {
        if (!VoxelSkinConfig.armourersWorkshopCompatEnabled()
                || player == null
                || part == null
                || unavailable
                || !ModList.get().isLoaded(MOD_ID)) {
            return false;
        }
        // A throwable here, including one thrown by an invoked method, disables the compat
        // permanently instead of retrying on each later call.
        try {
            Handles h = handles();
            if (h == null) {
                return false;
            }

            // A static call, hence the null receiver; the arguments match the resolved signature
            // of(Entity, boolean).
            Object renderData = h.entityRenderDataOf.invoke(null, player, false);
            if (renderData == null) {
                return false;
            }

            Object overriddenManager = h.overriddenManager.invoke(renderData);
            if (overriddenManager == null) {
                return false;
            }

            // Short-circuits in order, so the all-part properties are checked before the per-part
            // ones.
            return contains(h, overriddenManager, h.modelAll)
                    || contains(h, overriddenManager, h.overlayAll)
                    || contains(h, overriddenManager, modelOverrideProperty(h, part))
                    || contains(h, overriddenManager, overlayOverrideProperty(h, part));
        } catch (Throwable throwable) {
            unavailable = true;
            logFailure("query", throwable);
            return false;
        }
    }

    /**
     * Resolves the handles lazily without locking. Concurrent first callers may each resolve, but
     * they store equivalent records, and after that the cached value is returned. Returns null if
     * unavailable was set before any successful resolution.
     */
    private static Handles handles() {
        Handles current = handles;
        if (current != null || unavailable) {
            return current;
        }

        try {
            // A ClassNotFoundException, or any missing method or field below, lands in the catch
            // and marks the compat unavailable.
            Class<?> entityRenderDataClass = Class.forName("moe.plushie.armourers_workshop.core.client.other.EntityRenderData");
            Class<?> overriddenManagerClass = Class.forName("moe.plushie.armourers_workshop.core.client.other.SkinOverriddenManager");
            Class<?> skinPropertyClass = Class.forName("moe.plushie.armourers_workshop.core.skin.property.SkinProperty");
            Method entityRenderDataOf = entityRenderDataClass.getMethod("of", Entity.class, boolean.class);
            Method overriddenManager = entityRenderDataClass.getMethod("overriddenManager");
            Method contains = overriddenManagerClass.getMethod("contains", skinPropertyClass);
            // setAccessible lets invocation go ahead even when the declaring class itself is not
            // public.
            entityRenderDataOf.setAccessible(true);
            overriddenManager.setAccessible(true);
            contains.setAccessible(true);

            current = new Handles(
                    entityRenderDataOf,
                    overriddenManager,
                    contains,
                    field(skinPropertyClass, "OVERRIDE_MODEL_ALL"),
                    field(skinPropertyClass, "OVERRIDE_MODEL_HEAD"),
                    field(skinPropertyClass, "OVERRIDE_MODEL_CHEST"),
                    field(skinPropertyClass, "OVERRIDE_MODEL_LEFT_ARM"),
                    field(skinPropertyClass, "OVERRIDE_MODEL_RIGHT_ARM"),
                    field(skinPropertyClass, "OVERRIDE_MODEL_LEFT_LEG"),
                    field(skinPropertyClass, "OVERRIDE_MODEL_RIGHT_LEG"),
                    field(skinPropertyClass, "OVERRIDE_OVERLAY_ALL"),
                    field(skinPropertyClass, "OVERRIDE_OVERLAY_HAT"),
                    field(skinPropertyClass, "OVERRIDE_OVERLAY_JACKET"),
                    field(skinPropertyClass, "OVERRIDE_OVERLAY_LEFT_SLEEVE"),
                    field(skinPropertyClass, "OVERRIDE_OVERLAY_RIGHT_SLEEVE"),
                    field(skinPropertyClass, "OVERRIDE_OVERLAY_LEFT_PANTS"),
                    field(skinPropertyClass, "OVERRIDE_OVERLAY_RIGHT_PANTS"));
            // Stored only after every constant has resolved, so other threads never see a
            // half-built record.
            handles = current;

            if (VoxelSkinConfig.debugLoggingEnabled()) {
                VoxelSkinHdMod.LOGGER.info("VoxelSkinHD enabled Armourer's Workshop hidden-part compatibility");
            }
            return current;
        } catch (Throwable throwable) {
            unavailable = true;
            logFailure("init", throwable);
            return null;
        }
    }

    /**
     * Reads a public static field; for an instance field, get(null) would throw and disable the
     * compat.
     */
    private static Object field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Only a returned Boolean.TRUE counts; a null property or any other result gives false.
     */
    private static boolean contains(Handles handles, Object overriddenManager, Object property)
            throws ReflectiveOperationException {
        return property != null && Boolean.TRUE.equals(handles.contains.invoke(overriddenManager, property));
    }

    /**
     * Maps each part to its model override constant. The switch expression has no default, so it
     * must list every VoxelSkinPart constant; for example, BODY maps to the chest property.
     */
    private static Object modelOverrideProperty(Handles handles, VoxelSkinPart part) {
        return switch (part) {
            case HEAD -> handles.modelHead;
            case BODY -> handles.modelChest;
            case LEFT_ARM -> handles.modelLeftArm;
            case RIGHT_ARM -> handles.modelRightArm;
            case LEFT_LEG -> handles.modelLeftLeg;
            case RIGHT_LEG -> handles.modelRightLeg;
        };
    }

    /**
     * Overlay counterpart of the model mapping; for example, LEFT_LEG maps to the left pants
     * overlay.
     */
    private static Object overlayOverrideProperty(Handles handles, VoxelSkinPart part) {
        return switch (part) {
            case HEAD -> handles.overlayHat;
            case BODY -> handles.overlayJacket;
            case LEFT_ARM -> handles.overlayLeftSleeve;
            case RIGHT_ARM -> handles.overlayRightSleeve;
            case LEFT_LEG -> handles.overlayLeftPants;
            case RIGHT_LEG -> handles.overlayRightPants;
        };
    }

    /**
     * The key joins stage, exception class and message, e.g.
     * "init:java.lang.ClassNotFoundException:" followed by the message. The debug check runs
     * first, so failures that occur while debug logging is off are not recorded and can still be
     * logged once it is turned on.
     */
    private static void logFailure(String stage, Throwable throwable) {
        String key = stage + ":" + throwable.getClass().getName() + ":" + throwable.getMessage();
        if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_FAILURES.add(key)) {
            VoxelSkinHdMod.LOGGER.info("VoxelSkinHD Armourer's Workshop compatibility disabled at {}", stage, throwable);
        }
    }

    /**
     * Everything handles() resolves: three reflective methods and fourteen property constants,
     * held together so that one volatile read gives a consistent set.
     */
    private record Handles(
            Method entityRenderDataOf,
            Method overriddenManager,
            Method contains,
            Object modelAll,
            Object modelHead,
            Object modelChest,
            Object modelLeftArm,
            Object modelRightArm,
            Object modelLeftLeg,
            Object modelRightLeg,
            Object overlayAll,
            Object overlayHat,
            Object overlayJacket,
            Object overlayLeftSleeve,
            Object overlayRightSleeve,
            Object overlayLeftPants,
            Object overlayRightPants) {
    }
}
