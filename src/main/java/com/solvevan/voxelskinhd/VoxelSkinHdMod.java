/*
 * Mod entry point: registers the client config file, reloads config values when a config event for
 * this mod fires, and starts client setup only when running on the client distribution.
 */
package com.solvevan.voxelskinhd;

import com.solvevan.voxelskinhd.client.VoxelSkinClient;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(VoxelSkinHdMod.MOD_ID)
public final class VoxelSkinHdMod {
    public static final String MOD_ID = "voxelskinhd";
    public static final Logger LOGGER = LogUtils.getLogger();

    public VoxelSkinHdMod(IEventBus modBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, VoxelSkinConfig.SPEC, "voxelskinhd-client.toml");
        modBus.addListener(this::onConfigLoaded);

        // Client setup is skipped when the running distribution is not the client, such as on a
        // dedicated server.
        if (FMLEnvironment.dist.isClient()) {
            VoxelSkinClient.init();
        }
    }

    private void onConfigLoaded(ModConfigEvent event) {
        // Reloads only for configs whose mod id matches MOD_ID.
        if (MOD_ID.equals(event.getConfig().getModId())) {
            VoxelSkinConfig.loadFromSpec();
        }
    }
}
