// Stand-in for Palladium's mixin onto the client player: the local player with Palladium's player extension.
package net.threetag.palladium.entity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class PalladiumLocalPlayer extends LocalPlayer implements PalladiumPlayerExtension {
    private final FlightHandler flightHandler = new FlightHandler();

    public PalladiumLocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public FlightHandler palladium$getFlightHandler() {
        return flightHandler;
    }
}
