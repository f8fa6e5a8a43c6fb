// Stand-in for Armourer's Workshop's SkinOverriddenManager: the properties that an entity's outfit overrides.
package moe.plushie.armourers_workshop.core.client.other;

import java.util.Set;

import moe.plushie.armourers_workshop.core.skin.property.SkinProperty;

public class SkinOverriddenManager {
    private final Set<SkinProperty> overridden;

    SkinOverriddenManager(Set<SkinProperty> overridden) {
        this.overridden = overridden;
    }

    public boolean contains(SkinProperty property) {
        return this.overridden.contains(property);
    }
}
