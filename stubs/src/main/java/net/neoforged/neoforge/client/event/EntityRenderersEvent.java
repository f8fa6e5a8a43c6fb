// Stand-in for NeoForge's net.neoforged.neoforge.client.event.EntityRenderersEvent: AddLayers hands out the player
// renderers so that mods can add layers to them.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<PlayerSkin.Model, PlayerRenderer> skins;

        public AddLayers(Map<PlayerSkin.Model, PlayerRenderer> skins) {
            this.skins = skins;
        }

        public PlayerRenderer getSkin(PlayerSkin.Model model) {
            return this.skins.get(model);
        }
    }
}
