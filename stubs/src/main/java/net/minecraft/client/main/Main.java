// Stand-in for Minecraft's client start, net.minecraft.client.main.Main. It does the host's part for this mod and no
// more: what NeoForge does at start (construct the @Mod class on the mod bus, register its MOD-bus subscribers, read
// config/<file> and post ModConfigEvent.Loading, post EntityRenderersEvent.AddLayers with the wide and the slim
// player renderer), then it registers one downloaded skin per player and renders frames until every player's layers
// have drawn or about five seconds have passed, and prints what each player's layers drew.
// Arguments: one skin PNG per player, [slim:]path.png[@distance in blocks from the camera, 2 when left out].
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.solvevan.voxelskinhd.VoxelSkinHdMod;
import com.solvevan.voxelskinhd.client.VoxelSkinClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.joml.Vector3f;

public final class Main {
    private static final int FULL_BRIGHT = 15728880;
    private static final long RUN_NANOS = 5_000_000_000L;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("Usage: [slim:]skin.png[@distance] ...");
            return;
        }

        Game game = start(Path.of(""));
        List<AbstractClientPlayer> players = new ArrayList<>();
        Map<AbstractClientPlayer, String> descriptions = new LinkedHashMap<>();
        for (String arg : args) {
            boolean slim = arg.startsWith("slim:");
            String spec = slim ? arg.substring(5) : arg;
            int at = spec.lastIndexOf('@');
            double distance = at < 0 ? 2.0D : Double.parseDouble(spec.substring(at + 1));
            File file = new File(at < 0 ? spec : spec.substring(0, at));
            AbstractClientPlayer player = game.addPlayer("Player" + (players.size() + 1), file, slim, distance);
            players.add(player);
            descriptions.put(player, String.format("%s  %s %s  %s  %.1f blocks", player.getGameProfile().getName(), file, imageSize(file),
                    slim ? "slim" : "wide", distance));
        }

        Map<AbstractClientPlayer, VertexRecorder> drawn = new LinkedHashMap<>();
        long deadline = System.nanoTime() + RUN_NANOS;
        while (drawn.size() < players.size() && System.nanoTime() < deadline) {
            for (AbstractClientPlayer player : players) {
                VertexRecorder buffers = new VertexRecorder();
                game.render(player, buffers);
                if (!buffers.vertices.isEmpty()) {
                    drawn.put(player, buffers);
                }
            }
            Thread.sleep(16L);
        }

        for (AbstractClientPlayer player : players) {
            VertexRecorder buffers = drawn.get(player);
            StringBuilder line = new StringBuilder(descriptions.get(player)).append("  voxel layer: ");
            if (buffers == null) {
                line.append("drew nothing");
            } else {
                buffers.vertices.forEach((type, vertices) -> line.append(vertices.size() / 4).append(" quads ").append(type).append(' '));
            }
            System.out.println(line.toString().trim());
        }
    }

    private static String imageSize(File file) {
        try (FileInputStream input = new FileInputStream(file); NativeImage image = NativeImage.read(input)) {
            return image.getWidth() + "x" + image.getHeight();
        } catch (IOException exception) {
            return "(unreadable)";
        }
    }

    // What NeoForge does for this mod at start, with the game folder gameDir; the camera stands at the origin.
    public static Game start(Path gameDir) {
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(VoxelSkinHdMod.MOD_ID, modBus);
        new VoxelSkinHdMod(modBus, container);
        modBus.register(VoxelSkinClient.class);
        container.loadConfigs(gameDir.resolve("config"));

        Map<PlayerSkin.Model, PlayerRenderer> renderers = new EnumMap<>(PlayerSkin.Model.class);
        renderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(false));
        renderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(true));
        modBus.post(new EntityRenderersEvent.AddLayers(renderers));

        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel();
        minecraft.cameraEntity = new Entity(new UUID(0L, 0L));
        return new Game(modBus, renderers);
    }

    public record Game(IEventBus modBus, Map<PlayerSkin.Model, PlayerRenderer> renderers) {
        // A player whose skin is registered as the game registers a downloaded one, distance blocks from the camera.
        public AbstractClientPlayer addPlayer(String name, File skinFile, boolean slim, double distance) {
            ResourceLocation location = ResourceLocation.fromNamespaceAndPath("minecraft", "skins/" + name.toLowerCase());
            Minecraft.getInstance().getTextureManager().register(location, new HttpTexture(skinFile, location));
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            AbstractClientPlayer player = new AbstractClientPlayer(new GameProfile(id, name),
                    new PlayerSkin(location, slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE));
            player.setPos(0.0D, 0.0D, distance);
            Minecraft.getInstance().level.players().add(player);
            return player;
        }

        // One frame of the player, through the renderer of its skin's model.
        public void render(AbstractClientPlayer player, MultiBufferSource buffers) {
            this.renderers.get(player.getSkin().model()).render(player, 0.0F, 0.0F, new PoseStack(), buffers, FULL_BRIGHT);
        }
    }

    // A buffer source that keeps the position of every vertex drawn, per RenderType.
    public static final class VertexRecorder implements MultiBufferSource {
        public final Map<RenderType, List<Vector3f>> vertices = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            List<Vector3f> list = this.vertices.computeIfAbsent(renderType, type -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    list.add(new Vector3f(x, y, z));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    return this;
                }

                @Override
                public VertexConsumer setOverlay(int overlay) {
                    return this;
                }

                @Override
                public VertexConsumer setLight(int packedLight) {
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
                    return this;
                }
            };
        }
    }
}
