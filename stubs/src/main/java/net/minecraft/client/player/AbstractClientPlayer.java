// Stand-in for Minecraft 1.20.1's AbstractClientPlayer.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    /**
     * The real constructor takes a GameProfile, not a name.
     */
    public AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
