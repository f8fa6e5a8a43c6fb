/*
 * Turns a player skin texture location into a SkinTextureSnapshot: an ARGB copy of its pixels, the
 * detected source resolution and a content hash. resolve asks resolveImage for a NativeImage,
 * which tries in turn the live texture's pixels, reflected methods or fields, an accessor, on-disk
 * cache files and finally the resource manager. When all of these fail, resolve looks for or
 * starts a background URL download, then falls back to CapturedSkinTextures. Snapshots are cached
 * per instance under a key built by ResolvedImage, while finished downloads and in-flight URLs sit
 * in static maps shared by every instance.
 */
package com.solvevan.voxelskinhd.client;

import com.solvevan.voxelskinhd.VoxelSkinHdMod;
import com.solvevan.voxelskinhd.accessor.HttpTexturePixelsAccessor;
import com.solvevan.voxelskinhd.compat.SomakeCompat;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;
import com.solvevan.voxelskinhd.skin.SkinResolution;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

public final class SkinTextureResolver {
    /**
     * Each LOGGED_ set holds the keys already logged, so a debug message prints once per key for
     * the life of the process; add returning false suppresses the repeat.
     */
    private static final Set<String> LOGGED_TEXTURE_CLASSES = ConcurrentHashMap.newKeySet();
    private static final Set<String> LOGGED_UNSUPPORTED_SIZES = ConcurrentHashMap.newKeySet();
    private static final Set<String> LOGGED_REFLECTED_IMAGES = ConcurrentHashMap.newKeySet();
    private static final Set<String> LOGGED_CACHE_FILES = ConcurrentHashMap.newKeySet();
    private static final Set<String> LOGGED_QUEUED_DOWNLOADS = ConcurrentHashMap.newKeySet();
    private static final Set<String> LOGGED_DOWNLOADS = ConcurrentHashMap.newKeySet();
    private static final Set<String> LOGGED_DOWNLOAD_FAILURES = ConcurrentHashMap.newKeySet();
    /**
     * Finished URL downloads keyed by "custom-url:" plus the URL, shared across instances and
     * filled from download threads; only successful snapshots are ever stored.
     */
    private static final ConcurrentMap<String, SkinTextureSnapshot> CUSTOM_DOWNLOADS = new ConcurrentHashMap<>();
    /**
     * URLs with a download in flight; a key is added before submitting and removed in
     * downloadCustomSkin's finally, so at most one download per URL runs at a time.
     */
    private static final Set<String> QUEUED_CUSTOM_DOWNLOADS = ConcurrentHashMap.newKeySet();
    /**
     * Two daemon threads, so pending downloads do not keep the JVM from exiting.
     */
    private static final ExecutorService CUSTOM_DOWNLOAD_EXECUTOR =
            Executors.newFixedThreadPool(2, task -> {
                Thread thread = new Thread(task, "VoxelSkinHD Skin Downloader");
                thread.setDaemon(true);
                return thread;
            });

    /**
     * Per-instance snapshot cache keyed by ResolvedImage.cacheKey; resolve empties it once it
     * holds more than 128 entries.
     */
    private final ConcurrentMap<String, SkinTextureSnapshot> snapshots = new ConcurrentHashMap<>();

    /**
     * Returns a snapshot or null. With no image found, a completed custom download wins over
     * CapturedSkinTextures; while a download is still pending, the result is whatever
     * CapturedSkinTextures returns.
     */
    public SkinTextureSnapshot resolve(ResourceLocation skinLocation) {
        ResolvedImage resolved = resolveImage(skinLocation);
        if (resolved == null) {
            SkinTextureSnapshot downloaded = resolveOrQueueCustomDownload(skinLocation);
            if (downloaded != null) {
                return downloaded;
            }

            return CapturedSkinTextures.get(skinLocation);
        }

        try {
            NativeImage image = resolved.image();
            int width = image.getWidth();
            int height = image.getHeight();
            // The lookup happens after the image is obtained, so a cache hit still pays for
            // reading it but skips the pixel copy and hashing.
            String key = resolved.cacheKey(skinLocation, width, height);

            SkinTextureSnapshot cached = snapshots.get(key);
            if (cached != null) {
                return cached;
            }

            SkinTextureSnapshot snapshot = createSnapshot(skinLocation, image, width, height);
            // Unsupported sizes are not cached, so the same image is read and rejected again on
            // the next call.
            if (snapshot == null) {
                return null;
            }

            snapshots.put(key, snapshot);
            // The 129th distinct key empties the whole map, which then keeps only the snapshot
            // just made.
            if (snapshots.size() > 128) {
                snapshots.clear();
                snapshots.put(key, snapshot);
            }
            return snapshot;
        } finally {
            // Images decoded from streams or files belong to this call and are freed here, even on
            // the early null return; borrowed images from a live texture stay open because the
            // texture still holds them.
            if (resolved.closeAfterRead()) {
                resolved.image().close();
            }
        }
    }

    /**
     * Copies the image into a row-major ARGB array and hashes it. It returns null, logging once
     * per location and size, when SkinResolution rejects the dimensions. Download threads also
     * call it, and it only touches its arguments and a concurrent log set.
     */
    private SkinTextureSnapshot createSnapshot(ResourceLocation skinLocation, NativeImage image, int width, int height) {
        int sourceResolution;
        try {
            sourceResolution = SkinResolution.fromImageSize(width, height).size();
        } catch (IllegalArgumentException exception) {
            if (VoxelSkinConfig.debugLoggingEnabled()
                    && LOGGED_UNSUPPORTED_SIZES.add(skinLocation + ":" + width + "x" + height)) {
                VoxelSkinHdMod.LOGGER.info("VoxelSkinHD ignored unsupported skin size {}x{} for {}",
                        width, height, skinLocation);
            }
            return null;
        }

        int[] pixels = new int[width * height];
        // 64-bit xor-then-multiply hash over each converted pixel in row order; argb is
        // sign-extended to long before the xor, so pixels with alpha of 0x80 or more also flip the
        // upper 32 bits.
        long hash = 0xcbf29ce484222325L;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = nativeRgbaToArgb(image.getPixelRGBA(x, y));
                pixels[y * width + x] = argb;

                hash ^= argb;
                hash *= 0x100000001b3L;
            }
        }

        return new SkinTextureSnapshot(
                pixels,
                width,
                height,
                sourceResolution,
                hash
        );
    }

    /**
     * Swaps the lowest and third bytes and keeps alpha and green in place: native 0xFF0000FF
     * (alpha FF, low byte FF) becomes ARGB 0xFFFF0000, red.
     */
    private int nativeRgbaToArgb(int nativeColor) {
        int alpha = (nativeColor >>> 24) & 0xFF;
        int blue = (nativeColor >>> 16) & 0xFF;
        int green = (nativeColor >>> 8) & 0xFF;
        int red = nativeColor & 0xFF;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Returns the first source that yields an image. Images borrowed from a DynamicTexture or by
     * reflection carry closeAfterRead false and no stable key, while anything decoded from an
     * accessor, file or resource is owned and keyed by its origin. A null texture falls through
     * every check to the resource manager.
     */
    private ResolvedImage resolveImage(ResourceLocation skinLocation) {
        Minecraft minecraft = Minecraft.getInstance();
        AbstractTexture texture = minecraft.getTextureManager().getTexture(skinLocation);
        String textureClass = texture == null ? "null" : texture.getClass().getName();
        if (VoxelSkinConfig.debugLoggingEnabled()
                && LOGGED_TEXTURE_CLASSES.add(skinLocation + ":" + textureClass)) {
            VoxelSkinHdMod.LOGGER.info("VoxelSkinHD resolving {} via texture class {}", skinLocation, textureClass);
        }

        if (texture instanceof DynamicTexture dynamicTexture) {
            NativeImage image = dynamicTexture.getPixels();
            if (image != null) {
                return new ResolvedImage(image, false, null);
            }
        }

        // Because this runs before the accessor and file paths, a texture that exposes its image
        // by method or field is served without decoding a new image.
        NativeImage reflected = tryReflectPixels(texture);
        if (reflected != null) {
            return new ResolvedImage(reflected, false, null);
        }

        // Accessor failures are swallowed so the file and resource fallbacks still get their turn.
        if (texture instanceof HttpTexturePixelsAccessor accessor) {
            try {
                NativeImage image = accessor.voxelskinhd$getImage();
                if (image != null) {
                    return new ResolvedImage(image, true, "http-accessor:" + skinLocation);
                }
            } catch (IOException | RuntimeException ignored) {
            }
        }

        ResolvedImage cachedHttpTexture = tryReadCachedHttpTexture(texture, skinLocation);
        if (cachedHttpTexture != null) {
            return cachedHttpTexture;
        }

        ResolvedImage cachedCustomTexture = tryReadCustomTextureCache(texture, skinLocation);
        if (cachedCustomTexture != null) {
            return cachedCustomTexture;
        }

        // Last source; a read error here yields null.
        Optional<Resource> resource = minecraft.getResourceManager().getResource(skinLocation);
        if (resource.isPresent()) {
            try (InputStream input = resource.get().open()) {
                return new ResolvedImage(NativeImage.read(input), true, "resource:" + skinLocation);
            } catch (IOException ignored) {
                return null;
            }
        }

        return null;
    }

    /**
     * Accepts only the exact HttpTexture class name, not subclasses, and decodes the file named by
     * its file field. The key includes lastModified and length, so a rewritten cache file gives a
     * new key instead of a stale hit.
     */
    private ResolvedImage tryReadCachedHttpTexture(AbstractTexture texture, ResourceLocation skinLocation) {
        if (texture == null || !"net.minecraft.client.renderer.texture.HttpTexture".equals(texture.getClass().getName())) {
            return null;
        }

        try {
            File file = readFileField(texture, "file");
            if (file == null || !file.isFile()) {
                return null;
            }

            try (FileInputStream input = new FileInputStream(file)) {
                return new ResolvedImage(
                        NativeImage.read(input),
                        true,
                        "http-cache:" + skinLocation + ":" + file.lastModified() + ":" + file.length()
                );
            }
        } catch (IOException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Runs only when SomakeCompat.mayProvideCustomPlayerTextures() is true; the file comes from
     * readCacheFile and is keyed like the HTTP cache.
     */
    private ResolvedImage tryReadCustomTextureCache(AbstractTexture texture, ResourceLocation skinLocation) {
        if (texture == null || !SomakeCompat.mayProvideCustomPlayerTextures()) {
            return null;
        }

        File file = readCacheFile(texture);
        if (file == null || !file.isFile()) {
            return null;
        }

        try (FileInputStream input = new FileInputStream(file)) {
            if (VoxelSkinConfig.debugLoggingEnabled()
                    && LOGGED_CACHE_FILES.add(texture.getClass().getName() + ":" + file.getAbsolutePath())) {
                VoxelSkinHdMod.LOGGER.info("VoxelSkinHD reading custom skin cache {} from {}",
                        skinLocation, file.getAbsolutePath());
            }
            return new ResolvedImage(
                    NativeImage.read(input),
                    true,
                    "custom-cache:" + skinLocation + ":" + file.lastModified() + ":" + file.length()
            );
        } catch (IOException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Reads the texture's imageUrl field reflectively and returns a finished download if one
     * exists. Otherwise it queues one download per URL and returns null, and later calls pick up
     * the result. A failed download stores nothing and frees its queue key, so the next call after
     * it ends queues another attempt.
     */
    private SkinTextureSnapshot resolveOrQueueCustomDownload(ResourceLocation skinLocation) {
        if (!SomakeCompat.mayProvideCustomPlayerTextures()) {
            return null;
        }

        Minecraft minecraft = Minecraft.getInstance();
        AbstractTexture texture = minecraft.getTextureManager().getTexture(skinLocation);
        if (texture == null) {
            return null;
        }

        String imageUrl = readStringField(texture, "imageUrl");
        if (imageUrl == null || imageUrl.isBlank()) {
            return null;
        }

        String key = "custom-url:" + imageUrl;
        SkinTextureSnapshot snapshot = CUSTOM_DOWNLOADS.get(key);
        if (snapshot != null) {
            return snapshot;
        }

        if (QUEUED_CUSTOM_DOWNLOADS.add(key)) {
            // The proxy is read on the calling thread and handed to the worker.
            Proxy proxy = minecraft.getProxy();
            if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_QUEUED_DOWNLOADS.add(key)) {
                VoxelSkinHdMod.LOGGER.info("VoxelSkinHD queued custom skin download {} for {}",
                        imageUrl, skinLocation);
            }
            CompletableFuture.runAsync(
                    () -> downloadCustomSkin(key, imageUrl, skinLocation, proxy),
                    CUSTOM_DOWNLOAD_EXECUTOR
            );
        }

        return null;
    }

    /**
     * Runs on a downloader thread. Only 2xx responses are decoded: 404 gives 404 / 100 = 4 and is
     * logged once per URL and code, and a -1 response code gives 0 and is handled the same. The
     * finally disconnects and frees the URL's queue key on success, bad status or exception alike.
     */
    private void downloadCustomSkin(String key, String imageUrl, ResourceLocation skinLocation, Proxy proxy) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection(proxy == null ? Proxy.NO_PROXY : proxy);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setRequestProperty("User-Agent", "VoxelSkinHD-Skin-Client");
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode / 100 != 2) {
                if (VoxelSkinConfig.debugLoggingEnabled()
                        && LOGGED_DOWNLOAD_FAILURES.add(key + ":" + responseCode)) {
                    VoxelSkinHdMod.LOGGER.info("VoxelSkinHD custom skin download returned HTTP {} for {}",
                            responseCode, skinLocation);
                }
                return;
            }

            try (InputStream input = connection.getInputStream()) {
                NativeImage image = NativeImage.read(input);
                try {
                    SkinTextureSnapshot snapshot = createSnapshot(skinLocation, image, image.getWidth(), image.getHeight());
                    if (snapshot != null) {
                        CUSTOM_DOWNLOADS.put(key, snapshot);
                        if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_DOWNLOADS.add(key)) {
                            VoxelSkinHdMod.LOGGER.info("VoxelSkinHD downloaded custom skin {} as {}x{} for {}",
                                    imageUrl, image.getWidth(), image.getHeight(), skinLocation);
                        }
                    }
                } finally {
                    // The snapshot holds its own pixel copy, so the decoded image can be freed at
                    // once.
                    image.close();
                }
            }
        } catch (IOException | RuntimeException exception) {
            if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_DOWNLOAD_FAILURES.add(key)) {
                VoxelSkinHdMod.LOGGER.info("VoxelSkinHD failed to download custom skin {} for {}",
                        imageUrl, skinLocation, exception);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            QUEUED_CUSTOM_DOWNLOADS.remove(key);
        }
    }

    /**
     * Tries the named zero-argument methods in order, then any non-static NativeImage field; the
     * image returned is borrowed from the texture and the caller must not close it.
     */
    private NativeImage tryReflectPixels(AbstractTexture texture) {
        if (texture == null) {
            return null;
        }

        for (String methodName : new String[]{"getPixels", "getImage", "getNativeImage", "image", "pixels"}) {
            NativeImage image = invokeImageMethod(texture, methodName);
            if (image != null) {
                logReflectedImage(texture, "method " + methodName);
                return image;
            }
        }

        NativeImage image = readImageField(texture);
        if (image != null) {
            logReflectedImage(texture, "NativeImage field");
            return image;
        }

        return null;
    }

    /**
     * Walks from the runtime class toward Object but stops at the first class declaring the name:
     * a declaration of the wrong shape, or one whose call throws, ends the search with null
     * instead of checking superclasses.
     */
    private NativeImage invokeImageMethod(AbstractTexture texture, String methodName) {
        Class<?> type = texture.getClass();
        while (type != null && type != Object.class) {
            try {
                Method method = type.getDeclaredMethod(methodName);
                if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                        || !NativeImage.class.isAssignableFrom(method.getReturnType())) {
                    return null;
                }

                if (method.getName().toLowerCase().contains("claim")) {
                    return null;
                }

                method.setAccessible(true);
                Object value = method.invoke(texture);
                if (!(value instanceof NativeImage image)) {
                    return null;
                }

                return image;
            } catch (NoSuchMethodException ignored) {
                type = type.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }

        return null;
    }

    /**
     * Unlike the named lookups, a field that cannot be read is skipped and the scan goes on;
     * subclass fields come before superclass ones, and the first non-null NativeImage wins.
     */
    private NativeImage readImageField(AbstractTexture texture) {
        for (Class<?> type = texture.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        || !NativeImage.class.isAssignableFrom(field.getType())) {
                    continue;
                }

                try {
                    field.setAccessible(true);
                    Object value = field.get(texture);
                    if (!(value instanceof NativeImage image)) {
                        continue;
                    }

                    return image;
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Prefers a getCacheFile() method, then a cacheFile field, then a file field. The first
     * non-null File is returned even if it does not exist, and the caller then rejects it through
     * isFile.
     */
    private File readCacheFile(AbstractTexture texture) {
        File methodFile = invokeFileMethod(texture, "getCacheFile");
        if (methodFile != null) {
            return methodFile;
        }

        File cacheFile = readFileField(texture, "cacheFile");
        if (cacheFile != null) {
            return cacheFile;
        }

        return readFileField(texture, "file");
    }

    /**
     * The nearest declaration wins: a static or non-String field of that name returns null without
     * searching superclasses, and access failures also return null.
     */
    private String readStringField(AbstractTexture texture, String fieldName) {
        Class<?> type = texture.getClass();
        while (type != null && type != Object.class) {
            try {
                Field field = type.getDeclaredField(fieldName);
                if (Modifier.isStatic(field.getModifiers())
                        || !String.class.isAssignableFrom(field.getType())) {
                    return null;
                }

                field.setAccessible(true);
                Object value = field.get(texture);
                return value instanceof String string ? string : null;
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }

        return null;
    }

    /**
     * Same lookup rules as invokeImageMethod, for a zero-argument method returning File.
     */
    private File invokeFileMethod(AbstractTexture texture, String methodName) {
        Class<?> type = texture.getClass();
        while (type != null && type != Object.class) {
            try {
                Method method = type.getDeclaredMethod(methodName);
                if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                        || !File.class.isAssignableFrom(method.getReturnType())) {
                    return null;
                }

                method.setAccessible(true);
                Object value = method.invoke(texture);
                return value instanceof File file ? file : null;
            } catch (NoSuchMethodException ignored) {
                type = type.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }

        return null;
    }

    /**
     * Same lookup rules as readStringField, for a non-static File field.
     */
    private File readFileField(AbstractTexture texture, String fieldName) {
        Class<?> type = texture.getClass();
        while (type != null && type != Object.class) {
            try {
                Field field = type.getDeclaredField(fieldName);
                if (Modifier.isStatic(field.getModifiers())
                        || !File.class.isAssignableFrom(field.getType())) {
                    return null;
                }

                field.setAccessible(true);
                Object value = field.get(texture);
                return value instanceof File file ? file : null;
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }

        return null;
    }

    /**
     * Logs once per texture class and source.
     */
    private void logReflectedImage(AbstractTexture texture, String source) {
        if (VoxelSkinConfig.debugLoggingEnabled()
                && LOGGED_REFLECTED_IMAGES.add(texture.getClass().getName() + ":" + source)) {
            VoxelSkinHdMod.LOGGER.info("VoxelSkinHD resolved custom texture pixels from {} using {}",
                    texture.getClass().getName(), source);
        }
    }

    /**
     * Pairs an image with ownership and identity. closeAfterRead marks images this class decoded
     * and must free, and stableCacheKey names where they came from; borrowed images carry null.
     */
    private record ResolvedImage(
            NativeImage image,
            boolean closeAfterRead,
            String stableCacheKey
    ) {
        /**
         * With a stable key, "resource:minecraft:foo" at 64x64 becomes
         * "resource:minecraft:foo:64x64". Without one, the key ends in the image's identity hash,
         * so a texture that swaps in a new NativeImage gets a fresh snapshot, while in-place edits
         * to the same image object hit the old entry.
         */
        String cacheKey(ResourceLocation skinLocation, int width, int height) {
            if (stableCacheKey != null) {
                return stableCacheKey + ":" + width + "x" + height;
            }
            return skinLocation + ":" + width + "x" + height + ":" + System.identityHashCode(image);
        }
    }
}
