/*
 * Tracks which of three alien forms (lepidopterran, ectonurite, galvan) is flying and gives
 * rendering code per-form flight settings through static lookups keyed by form name. Callers set
 * the flying flags. updateConfigCache copies values from
 * ConfigChangeManager.getPendingOrCurrentValue into volatile caches, at most once per tick, so the
 * getters only read fields. tickBlend derives a 0-or-1 blend from the flags. resetAll clears the
 * flags, the blend and the tick guard, but leaves the cached config values in place.
 */
package com.almero.alienfirstperson;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.ConfigChangeManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public final class FlightOffsetHandler {

    private static boolean lepidopterranFlying = false;
    private static boolean ectonuriteFlying = false;
    private static boolean galvanFlying = false;

    /**
     * Per-form vertical offset for flight. Each form starts at 0.0, and updateConfigCache copies
     * these into the cached Y fields, so a change here shows in getFlightYOffset only after the
     * next cache refresh.
     */
    private static final Map<String, Float> FLIGHT_Y_OFFSET = new HashMap<>();

    static {
        FLIGHT_Y_OFFSET.put("lepidopterran", 0.0f);
        FLIGHT_Y_OFFSET.put("ectonurite", 0.0f);
        FLIGHT_Y_OFFSET.put("galvan", 0.0f);
    }

    /**
     * Snapshots read by the getters. They are volatile so a value written by updateConfigCache is
     * visible to any thread reading it. Lean starts at 0.35, which matches a sprint offset of 0
     * until the first refresh.
     */
    private static volatile boolean lepidopterranFlightFpmEnabled = true;
    private static volatile boolean ectonuriteFlightFpmEnabled = true;
    private static volatile boolean galvanFlightFpmEnabled = true;
    private static volatile float cachedLepidopterranLean = 0.35f;
    private static volatile float cachedEctonuriteLean = 0.35f;
    private static volatile float cachedGalvanLean = 0.35f;
    private static volatile float cachedLepidopterranY = 0.0f;
    private static volatile float cachedEctonuriteY = 0.0f;
    private static volatile float cachedGalvanY = 0.0f;
    /**
     * Tick of the last refresh; -1 makes the next call reload.
     */
    private static long lastCfgTick = -1;

    public static void updateConfigCache() {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is cached until mc.f_91073_ exists, so the getters keep their initial defaults
        // until then.
        if (mc.f_91073_ == null) return;
        long tick = mc.f_91073_.m_46467_();
        // Repeated calls within the same tick value return here without touching the config
        // manager.
        if (tick == lastCfgTick) return;
        lastCfgTick = tick;

        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        lepidopterranFlightFpmEnabled = manager.getPendingOrCurrentValue("lepidopterran.flight.firstPersonEnabled", AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_FIRST_PERSON_ENABLED);
        ectonuriteFlightFpmEnabled = manager.getPendingOrCurrentValue("ectonurite.flight.firstPersonEnabled", AlienFirstPersonConfig.ECTONURITE_FLIGHT_FIRST_PERSON_ENABLED);
        galvanFlightFpmEnabled = manager.getPendingOrCurrentValue("galvan.flight.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_FLIGHT_FIRST_PERSON_ENABLED);

        int lepLeanAdj = manager.getPendingOrCurrentValue("lepidopterran.flight.sprintOffset", AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_SPRINT_OFFSET);
        int ectoLeanAdj = manager.getPendingOrCurrentValue("ectonurite.flight.sprintOffset", AlienFirstPersonConfig.ECTONURITE_FLIGHT_SPRINT_OFFSET);
        int galvanLeanAdj = manager.getPendingOrCurrentValue("galvan.flight.sprintOffset", AlienFirstPersonConfig.GALVAN_FLIGHT_SPRINT_OFFSET);
        // The sprint offset is an integer in hundredths added to a 0.35 base, e.g. 10 gives 0.45
        // and -35 gives 0.0.
        cachedLepidopterranLean = 0.35f + (lepLeanAdj * 0.01f);
        cachedEctonuriteLean = 0.35f + (ectoLeanAdj * 0.01f);
        cachedGalvanLean = 0.35f + (galvanLeanAdj * 0.01f);
        // Missing keys fall back to 0.0, the same default getFlightYOffset returns for unknown
        // forms.
        cachedLepidopterranY = FLIGHT_Y_OFFSET.getOrDefault("lepidopterran", 0.0f);
        cachedEctonuriteY = FLIGHT_Y_OFFSET.getOrDefault("ectonurite", 0.0f);
        cachedGalvanY = FLIGHT_Y_OFFSET.getOrDefault("galvan", 0.0f);
    }

    private FlightOffsetHandler() {}

    public static boolean isLepidopterranFlying() {
        return lepidopterranFlying;
    }

    public static boolean isEctonuriteFlying() {
        return ectonuriteFlying;
    }

    public static boolean isGalvanFlying() {
        return galvanFlying;
    }

    public static void setLepidopterranFlying(boolean flying) {
        lepidopterranFlying = flying;
    }

    public static void setEctonuriteFlying(boolean flying) {
        ectonuriteFlying = flying;
    }

    public static void setGalvanFlying(boolean flying) {
        galvanFlying = flying;
    }

    /**
     * Null or unrecognised form names count as not flying.
     */
    public static boolean isFlying(String alienForm) {
        if (alienForm == null) return false;
        return switch (alienForm) {
            case "lepidopterran" -> lepidopterranFlying;
            case "ectonurite" -> ectonuriteFlying;
            case "galvan" -> galvanFlying;
            default -> false;
        };
    }

    public static boolean isAnyFlying() {
        return lepidopterranFlying || ectonuriteFlying || galvanFlying;
    }

    /**
     * Returns true for null or unrecognised forms, so the setting reads as enabled unless a known
     * form's config disables it.
     */
    public static boolean isFlightFpmEnabled(String alienForm) {
        if (alienForm == null) return true;
        return switch (alienForm) {
            case "lepidopterran" -> lepidopterranFlightFpmEnabled;
            case "ectonurite" -> ectonuriteFlightFpmEnabled;
            case "galvan" -> galvanFlightFpmEnabled;
            default -> true;
        };
    }

    /**
     * Null or unknown forms get the 0.35 base, equal to a sprint offset of 0.
     */
    public static float getLeanOffset(String alienForm) {
        if (alienForm == null) return 0.35f;
        return switch (alienForm) {
            case "lepidopterran" -> cachedLepidopterranLean;
            case "ectonurite" -> cachedEctonuriteLean;
            case "galvan" -> cachedGalvanLean;
            default -> 0.35f;
        };
    }

    public static float getFlightYOffset(String alienForm) {
        if (alienForm == null) return 0.0f;
        return switch (alienForm) {
            case "lepidopterran" -> cachedLepidopterranY;
            case "ectonurite" -> cachedEctonuriteY;
            case "galvan" -> cachedGalvanY;
            default -> 0.0f;
        };
    }

    /**
     * Set only by tickBlend and resetAll, to 0.0 or 1.0, with no interpolation between them.
     */
    private static float flightBlend = 0.0f;

    public static float getFlightBlend() {
        return flightBlend;
    }

    /**
     * With a 0.01 threshold, this is true exactly when tickBlend last saw some form flying.
     */
    public static boolean isBlending() {
        return flightBlend > 0.01f;
    }

    public static void tickBlend() {
        flightBlend = isAnyFlying() ? 1.0f : 0.0f;
    }

    public static void resetAll() {
        lepidopterranFlying = false;
        ectonuriteFlying = false;
        galvanFlying = false;
        flightBlend = 0f;
        // Clearing the tick guard makes the next updateConfigCache reload values even within the
        // same tick.
        lastCfgTick = -1;
    }
}
