// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: a player seen by the client, with its skin.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    private final PlayerSkin skin;

    public AbstractClientPlayer(GameProfile gameProfile, PlayerSkin skin) {
        super(gameProfile);
        this.skin = skin;
    }

    public PlayerSkin getSkin() {
        return this.skin;
    }
}
