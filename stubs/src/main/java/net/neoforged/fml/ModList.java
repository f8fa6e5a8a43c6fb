// Stand-in for FML's net.neoforged.fml.ModList: which mods are loaded. The host names them: none by default.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private volatile Set<String> loaded = Set.of();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return this.loaded.contains(modId);
    }

    // Host side: the mods loaded beside this one.
    public void setLoaded(String... modIds) {
        this.loaded = Set.of(modIds);
    }
}
