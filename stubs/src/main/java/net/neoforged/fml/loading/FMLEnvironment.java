// Stand-in for FML's net.neoforged.fml.loading.FMLEnvironment: the side, set by the host before mods are built.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist;

    private FMLEnvironment() {
    }
}
