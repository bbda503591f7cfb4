// Stand-in for Palladium's FlightHandler: the player's flight type and its flight and hover animations.
package net.threetag.palladium.entity;

public class FlightHandler {
    public enum FlightType { NONE, NORMAL, LEVITATION }

    private FlightType flightType = FlightType.NONE;
    private float flightAnimation;
    private float hoveringAnimation;

    public FlightType getFlightType() {
        return flightType;
    }

    public float getFlightAnimation(float partialTick) {
        return flightAnimation;
    }

    public float getHoveringAnimation(float partialTick) {
        return hoveringAnimation;
    }

    /** Stand-in: set by whoever drives the host. */
    public void set(FlightType type, float flightAnimation, float hoveringAnimation) {
        this.flightType = type;
        this.flightAnimation = flightAnimation;
        this.hoveringAnimation = hoveringAnimation;
    }
}
