// Stand-in for Minecraft 1.20.1's LocalPlayer: the player this client controls; keeps chat it was sent.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    private final List<Component> chat = new ArrayList<>();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public void m_213846_(Component message) {
        chat.add(message);
    }

    /** Stand-in: the system messages this player has been shown. */
    public List<Component> chat() {
        return chat;
    }
}
