// Stand-in for Somake's skin manager (its obfuscated name kept): checkSkin refreshes a player's custom skin. Host
// side, checks tells how often it was called for a player.
package net.somake.rouby.psfrx;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.player.AbstractClientPlayer;

public final class zgedtgxdgr {
    private static final Map<UUID, AtomicInteger> CHECKS = new ConcurrentHashMap<>();

    private zgedtgxdgr() {
    }

    public static void checkSkin(AbstractClientPlayer player) {
        CHECKS.computeIfAbsent(player.getUUID(), id -> new AtomicInteger()).incrementAndGet();
    }

    public static int checks(AbstractClientPlayer player) {
        AtomicInteger checks = CHECKS.get(player.getUUID());
        return checks == null ? 0 : checks.get();
    }
}
