/*
 * Shared test helpers: one lazily started host game, throwaway skin PNGs written under target, and
 * ways to render into a vertex recorder and count what it holds. drawn and drawnThrough poll
 * frames until vertices appear, while both frame methods render exactly once. vertices and quads
 * flatten a recorder across all its render types.
 */
package com.solvevan.voxelskinhd;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Vector3f;

/** The host's side set up as Main does it, once per test JVM, with no config file: the defaults. */
public final class TestGame {
    /**
     * Alpha is 0xFF, so every texel of a skin filled with it is kept.
     */
    public static final int OPAQUE = 0xFF804020;
    private static Main.Game game;

    private TestGame() {
    }

    /**
     * Synchronized so tests running in parallel start the game only once; every later call returns
     * the same instance.
     */
    public static synchronized Main.Game game() {
        if (game == null) {
            game = Main.start(tempDir());
        }
        return game;
    }

    public static Path tempDir() {
        try {
            // Relative to the working directory, target must already exist, since
            // createTempDirectory does not create parent directories.
            return Files.createTempDirectory(Path.of("target"), "voxelskinhd");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** A width x height PNG whose pixel (x, y) is argbAt(x, y). */
    public static File skin(int width, int height, IntBinaryOperator argbAt) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argbAt.applyAsInt(x, y));
            }
        }
        try {
            File file = Files.createTempFile(Path.of("target"), "skin", ".png").toFile();
            ImageIO.write(image, "png", file);
            return file;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static File opaqueSkin(int size) {
        return skin(size, size, (x, y) -> OPAQUE);
    }

    public static AbstractClientPlayer player(String name, File skin, boolean slim) {
        return game().addPlayer(name, skin, slim, 2.0D);
    }

    /** Renders frames of the player until its layer draws, at most about five seconds. */
    public static Main.VertexRecorder drawn(AbstractClientPlayer player) {
        return drawnThrough(buffers -> game().render(player, buffers));
    }

    public static Main.VertexRecorder drawnThrough(Consumer<MultiBufferSource> frame) {
        long deadline = System.currentTimeMillis() + 5_000L;
        Main.VertexRecorder buffers;
        do {
            // Stops on the first frame with vertices, at the deadline, or once interrupted; the
            // last recorder is returned even when empty, so callers assert on its counts.
            buffers = frame(frame);
        } while (buffers.vertices.isEmpty() && System.currentTimeMillis() < deadline && pause());
        return buffers;
    }

    /** One frame of the player. */
    public static Main.VertexRecorder frame(AbstractClientPlayer player) {
        return frame(buffers -> game().render(player, buffers));
    }

    public static Main.VertexRecorder frame(Consumer<MultiBufferSource> frame) {
        Main.VertexRecorder buffers = new Main.VertexRecorder();
        frame.accept(buffers);
        return buffers;
    }

    public static List<Vector3f> vertices(Main.VertexRecorder buffers) {
        return buffers.vertices.values().stream().flatMap(List::stream).toList();
    }

    public static int quads(Main.VertexRecorder buffers) {
        // Each quad records four vertices, so this counts quads over all render types together.
        return vertices(buffers).size() / 4;
    }

    /**
     * Returns false on interrupt, which ends the polling loop, after setting the interrupt flag
     * again.
     */
    private static boolean pause() {
        try {
            Thread.sleep(20L);
            return true;
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
