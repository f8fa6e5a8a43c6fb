/*
 * Holds one shared cache, build queue, renderer and render handler for the client side, and
 * listens on the mod event bus. When renderer layers are added, it puts a voxel skin layer on the
 * wide and slim player renderers, each renderer instance at most once. First-person sleeve drawing
 * first checks the player and inputs. It then resolves the skin texture, gets meshes from the
 * render handler and passes them to the renderer.
 */
package com.solvevan.voxelskinhd.client;

import com.solvevan.voxelskinhd.VoxelSkinHdMod;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "voxelskinhd", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class VoxelSkinClient {
	private static final VoxelSkinCache CACHE = new VoxelSkinCache();
	private static final VoxelMeshBuildQueue BUILD_QUEUE = new VoxelMeshBuildQueue();
	private static final VoxelSkinRenderer RENDERER = new VoxelSkinRenderer();
	/**
	 * The handler gets the same cache and queue objects that cache() and buildQueue() return, so
	 * outside code and the handler share one state.
	 */
	private static final PlayerVoxelRenderHandler RENDER_HANDLER = new PlayerVoxelRenderHandler(CACHE, BUILD_QUEUE);
	/**
	 * Identity-based, so each renderer object counts once even if two renderers are equal by
	 * equals().
	 */
	private static final Set<PlayerRenderer> INSTALLED_RENDERERS = Collections.newSetFromMap(new IdentityHashMap<>());
	/**
	 * Concurrent set of log keys; add returns false for a repeat, so each key is logged only once.
	 */
	private static final Set<String> LOGGED_FIRST_PERSON_RENDERS = ConcurrentHashMap.newKeySet();

	private VoxelSkinClient() {
	}

	/**
	 * The body is empty, but calling any static method starts class initialization, which creates
	 * the static objects above.
	 */
	public static void init() {
	}

	public static VoxelSkinCache cache() {
		return CACHE;
	}

	public static VoxelMeshBuildQueue buildQueue() {
		return BUILD_QUEUE;
	}

	public static VoxelSkinRenderer renderer() {
		return RENDERER;
	}

	public static PlayerVoxelMeshes getOrQueue(AbstractClientPlayer player) {
		return RENDER_HANDLER.getOrQueue(player);
	}

	public static PlayerVoxelMeshes getOrQueue(AbstractClientPlayer player, ResourceLocation skinLocation) {
		return RENDER_HANDLER.getOrQueue(player, skinLocation);
	}

	public static boolean renderFirstPersonSleeve(
			AbstractClientPlayer player,
			PlayerModel<AbstractClientPlayer> playerModel,
			HumanoidArm arm,
			ModelPart sleevePart,
			PoseStack poseStack,
			MultiBufferSource buffers,
			int packedLight,
			int overlay
	) {
		// Uses a partial tick of 0.0F.
		return renderFirstPersonSleeve(player, playerModel, arm, sleevePart, poseStack, buffers, packedLight, overlay, 0.0F);
	}

	public static boolean renderFirstPersonSleeve(
			AbstractClientPlayer player,
			PlayerModel<AbstractClientPlayer> playerModel,
			HumanoidArm arm,
			ModelPart sleevePart,
			PoseStack poseStack,
			MultiBufferSource buffers,
			int packedLight,
			int overlay,
			float partialTick
	) {
		// A null skin location makes the full overload use the player's current skin texture.
		return renderFirstPersonSleeve(player, playerModel, arm, sleevePart, poseStack, buffers, packedLight, overlay, partialTick, null);
	}

	public static boolean renderFirstPersonSleeve(
			AbstractClientPlayer player,
			PlayerModel<AbstractClientPlayer> playerModel,
			HumanoidArm arm,
			ModelPart sleevePart,
			PoseStack poseStack,
			MultiBufferSource buffers,
			int packedLight,
			int overlay,
			float partialTick,
			ResourceLocation skinLocation
	) {
		// Returns false before any mesh lookup for missing inputs, spectators and invisible
		// players. Note that arm, poseStack and buffers are not checked here.
		if (player == null || playerModel == null || sleevePart == null || player.isSpectator() || player.isInvisible()) {
			return false;
		}

		// An explicit skin location overrides the texture from the player's current skin.
		ResourceLocation resolvedSkinLocation = skinLocation == null ? player.getSkin().texture() : skinLocation;
		PlayerVoxelMeshes meshes = getOrQueue(player, resolvedSkinLocation);
		// A null or empty mesh set gives false without calling the renderer.
		if (meshes == null || meshes.isEmpty()) {
			return false;
		}

		boolean rendered = RENDERER.renderFirstPersonSleeve(meshes, resolvedSkinLocation, player, arm, sleevePart, poseStack, buffers, packedLight, overlay, partialTick);
		// Short-circuit order means the set grows only when drawing succeeded and debug logging is
		// on. Each key joins the player UUID string, the arm and the skin location, so the same
		// player and arm with a new skin logs again.
		if (rendered
				&& VoxelSkinConfig.debugLoggingEnabled()
				&& LOGGED_FIRST_PERSON_RENDERS.add(player.getStringUUID() + ":" + arm + ":" + resolvedSkinLocation)) {
			VoxelSkinHdMod.LOGGER.info("VoxelSkinHD rendering first-person {} sleeve for {}", arm, player.getGameProfile().getName());
		}
		return rendered;
	}

	/**
	 * Null is ignored. A renderer already in the set gets no second layer, so repeated calls do
	 * not stack layers.
	 */
	public static void installLayer(PlayerRenderer playerRenderer) {
		if (playerRenderer != null && INSTALLED_RENDERERS.add(playerRenderer)) {
			playerRenderer.addLayer(new VoxelPlayerSkinLayer(playerRenderer, RENDERER));
			if (VoxelSkinConfig.debugLoggingEnabled()) {
				VoxelSkinHdMod.LOGGER.info("VoxelSkinHD installed player layer on {}", playerRenderer.getClass().getName());
			}
		}
	}

	@SubscribeEvent
	public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
		// Both model variants are passed through installLayer, so if the event returned the same
		// renderer twice it would still get only one layer.
		installLayer(event.getSkin(PlayerSkin.Model.WIDE));
		installLayer(event.getSkin(PlayerSkin.Model.SLIM));
	}
}
