// Stand-in for Armourer's Workshop's EntityRenderData: what an entity wears. Host side, putOutfit dresses an entity
// in an outfit that overrides the given properties.
package moe.plushie.armourers_workshop.core.client.other;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import moe.plushie.armourers_workshop.core.skin.property.SkinProperty;
import net.minecraft.world.entity.Entity;

public class EntityRenderData {
    private static final Map<UUID, EntityRenderData> BY_ENTITY = new ConcurrentHashMap<>();

    private final SkinOverriddenManager overriddenManager;

    private EntityRenderData(SkinOverriddenManager overriddenManager) {
        this.overriddenManager = overriddenManager;
    }

    public static EntityRenderData of(Entity entity, boolean create) {
        return BY_ENTITY.get(entity.getUUID());
    }

    public SkinOverriddenManager overriddenManager() {
        return this.overriddenManager;
    }

    public static void putOutfit(Entity entity, SkinProperty... overridden) {
        BY_ENTITY.put(entity.getUUID(), new EntityRenderData(new SkinOverriddenManager(Set.of(overridden))));
    }
}
