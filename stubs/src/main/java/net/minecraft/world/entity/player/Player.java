// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: every model part shown, not a spectator.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;

    public Player(GameProfile gameProfile) {
        super(gameProfile.getId());
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    public boolean isModelPartShown(PlayerModelPart part) {
        // Minecraft reads this from the player's synced skin customisation settings.
        return true;
    }

    public boolean isSpectator() {
        return false;
    }
}
