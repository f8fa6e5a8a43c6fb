/*
 * Adds a model builder for the "skin/unknown" path to a loader in another mod, just before that
 * loader's end step runs. Every target class is reached by reflection, because @Pseudo lets this
 * mixin load without compiling against them. A key is built through the target's own key factory
 * and checked against the shadowed builders map. A builder is created and inserted only when that
 * key is missing. Success and failure are each logged at most once, through two static flags.
 */
package com.solvevan.voxelskinhd.mixin;

import com.solvevan.voxelskinhd.VoxelSkinHdMod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "moe.plushie.armourers_workshop.core.client.render.model.SkinItemModelManager$SimpleLoader", remap = false)
public abstract class ArmourersWorkshopSkinItemModelManagerMixin {
    private static final String MISSING_MODEL_PATH = "skin/unknown";

    /**
     * Set after the first matching message and never cleared, so repeated end calls stay quiet.
     */
    private static boolean voxelskinhd$loggedFallback;
    private static boolean voxelskinhd$loggedFailure;

    @Shadow(remap = false)
    private Map<Object, Object> builders;

    @Inject(method = "end(Lmoe/plushie/armourers_workshop/core/utils/OpenResourceManager;)V", at = @At("HEAD"), remap = false)
    private void voxelskinhd$ensureMissingModelBuilder(@Coerce Object resourceManager, CallbackInfo ci) {
        if (builders == null) {
            return;
        }

        try {
            Object key = voxelskinhd$armourersWorkshopKey(MISSING_MODEL_PATH);
            // An existing builder, whether the target's or one added by an earlier call, is left
            // untouched.
            if (builders.containsKey(key)) {
                return;
            }

            Class<?> keyClass = Class.forName("moe.plushie.armourers_workshop.core.utils.OpenResourceKey");
            Class<?> builderClass = Class.forName("moe.plushie.armourers_workshop.core.client.render.model.SkinItemModelManager$SimpleBuilder");
            Constructor<?> constructor = builderClass.getConstructor(keyClass);
            builders.put(key, constructor.newInstance(key));

            if (!voxelskinhd$loggedFallback) {
                VoxelSkinHdMod.LOGGER.info("VoxelSkinHD supplied Armourer's Workshop fallback skin item model");
                voxelskinhd$loggedFallback = true;
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!voxelskinhd$loggedFailure) {
                VoxelSkinHdMod.LOGGER.warn("VoxelSkinHD could not supply Armourer's Workshop fallback skin item model", exception);
                voxelskinhd$loggedFailure = true;
            }
        }
    }

    /**
     * Passing null as the receiver works only because key is static; otherwise invoke throws, and
     * the caller logs that as a failure.
     */
    private static Object voxelskinhd$armourersWorkshopKey(String path) throws ReflectiveOperationException {
        Class<?> constantsClass = Class.forName("moe.plushie.armourers_workshop.init.ModConstants");
        Method keyMethod = constantsClass.getMethod("key", String.class);
        return keyMethod.invoke(null, path);
    }
}
