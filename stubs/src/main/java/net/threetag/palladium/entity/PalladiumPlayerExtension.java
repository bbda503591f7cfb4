// Stand-in for Palladium's PalladiumPlayerExtension: what Palladium adds to every player.
package net.threetag.palladium.entity;

public interface PalladiumPlayerExtension {
    FlightHandler palladium$getFlightHandler();
}
