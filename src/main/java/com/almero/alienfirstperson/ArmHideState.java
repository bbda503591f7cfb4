package com.almero.alienfirstperson;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.versionless.config.FirstPersonSettings;

import net.minecraft.client.Minecraft;

/**
 * State machine for arm-show/hide animation tied to pitch threshold.
 */
public final class ArmHideState {

    // Lerp speeds.
    private static final float SCALE_IN_SPEED  = 0.12f;
    /**
     * Each step moves scale this fraction of the remaining distance. From 0 toward 1 at 0.12 that
     * gives 0.12, then 0.2256. SCALE_* applies per tick and FRAME_* per rendered frame; both
     * advance the same scale.
     */
    private static final float SCALE_OUT_SPEED = 0.08f;
    private static final float FRAME_SCALE_IN_SPEED  = 0.14f;
    private static final float FRAME_SCALE_OUT_SPEED = 0.08f;
    private static final float POP_IN_SCALE = 0.28f;

    /**
     * Pitch is in degrees, positive looking down. Arms show at or beyond this value.
     */
    private static final float PITCH_THRESHOLD      = 30.2f;
    /** Raised threshold used during an active arm raise - see onWorldRenderStart(). */
    private static final float PITCH_THRESHOLD_ARM_RAISE = 35.0f;

    /**
     * Post-arm-raise grace window in ticks, during which the raised
     * threshold stays in effect.
     */
    private static final int ARM_RAISE_BUFFER = 6;

    // Animation state
    private static float scale = 0f;
    private static float targetScale = 0f;
    private static boolean armsShowing = false;

    // Cached FPM config - invalidated on enable transitions.
    private static boolean vanillaHandsEnabled = false;
    private static boolean dynamicMode = true;

    // Cache invalidators - detect when values actually change
    private static int lastVHOrdinal = -1;
    /**
     * Matches the default of dynamicMode.
     */
    private static boolean lastDynamicMode = true;
    private static boolean lastFpmEnabled = false;

    // Arm-raise grace tracking
    private static boolean wasArmRaising = false;
    private static int armRaiseBuffer = 0;

    // Per-frame hide decision - written at render start, read during render.
    private static boolean featureActive = false;
    private static boolean worldRendering = false;
    private static boolean shouldHide = false;

    /** Client tick - refreshes cached config and advances the scale. */
    public static void onClientTick() {
        try {
            // Query cheap per-tick FPM state; recompute cached config only on transitions.
            if (FirstPersonModelCore.instance == null) {
                if (lastFpmEnabled) {
                    lastFpmEnabled = false;
                    vanillaHandsEnabled = false;
                    resetScale();
                }
                return;
            }

            boolean fpmEnabled = FirstPersonModelCore.instance.isEnabled();
            if (fpmEnabled != lastFpmEnabled) {
                boolean wasDisabled = !lastFpmEnabled;
                lastFpmEnabled = fpmEnabled;
                if (!fpmEnabled) {
                    vanillaHandsEnabled = false;
                    resetScale();
                    return;
                }
                if (wasDisabled) {
                    // Force both cached values to be re-read below.
                    lastVHOrdinal = -1;
                    // Flipping guarantees a mismatch with the current dynamicMode value, whichever
                    // it is.
                    lastDynamicMode = !lastDynamicMode;
                    AlienFirstPersonMod.LOGGER.debug("FPM re-enabled (F7 toggle) - refreshing ArmHideState cache");
                }
            }

            if (!fpmEnabled) return;

            // Only update cached values when vanillaHandsMode or dynamicMode actually changed.
            FirstPersonSettings config = FirstPersonModelCore.instance.getConfig();
            if (config == null) {
                vanillaHandsEnabled = false;
                return;
            }

            // A null mode counts as ordinal 0, i.e. vanilla hands off. Any non-zero ordinal counts
            // as on.
            int vhOrdinal = config.vanillaHandsMode != null ? config.vanillaHandsMode.ordinal() : 0;
            boolean dynNow = config.dynamicMode;

            if (vhOrdinal != lastVHOrdinal) {
                lastVHOrdinal = vhOrdinal;
                vanillaHandsEnabled = vhOrdinal != 0;
            }
            if (dynNow != lastDynamicMode) {
                lastDynamicMode = dynNow;
                dynamicMode = dynNow;
            }

            boolean armRaising = AbilityStateCache.armRaiseActive;
            // Armed on the falling edge and decremented in the same tick, so a value of 6 keeps
            // the raised threshold through 5 further ticks.
            if (wasArmRaising && !armRaising) {
                armRaiseBuffer = ARM_RAISE_BUFFER;
            }
            if (armRaiseBuffer > 0) armRaiseBuffer--;
            wasArmRaising = armRaising;

            updateScale();
        } catch (Exception e) {
            // Any failure turns the feature off; scale is left as it was.
            vanillaHandsEnabled = false;
        }
    }

    private static void updateScale() {
        // The approach is asymptotic, so values are snapped within 0.01 of either end.
        if (scale < targetScale) {
            scale += (targetScale - scale) * SCALE_IN_SPEED;
            if (scale > 0.99f) scale = 1.0f;
        } else if (scale > targetScale) {
            scale += (targetScale - scale) * SCALE_OUT_SPEED;
            if (scale < 0.01f) scale = 0f;
        }
    }

    private static void resetScale() {
        scale = 0f;
        targetScale = 0f;
        armsShowing = false;
    }

    /** World-render-start - where the per-frame hide decision is made. */
    public static void onWorldRenderStart() {
        worldRendering = true;

        // Arms shown; targetScale is raised but scale is left to animate.
        if (!vanillaHandsEnabled) {
            featureActive = false;
            targetScale = 1.0f;
            armsShowing = true;
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Unlike the branch above, scale jumps straight to 1 here.
        if (mc.f_91074_ == null || !mc.f_91066_.m_92176_().m_90612_()) {
            featureActive = false;
            targetScale = 1.0f;
            scale = 1.0f;
            armsShowing = true;
            return;
        }

        // Always hidden in static mode; getArmScale() returns 0 regardless of scale.
        if (!dynamicMode) {
            featureActive = true;
            shouldHide = true;
            targetScale = 0f;
            return;
        }

        float pitch = mc.f_91074_.m_146909_();

        // During an active arm raise - or the grace window that follows - the
        // pitch threshold is raised before the arms pop in.
        boolean armRaiseNow = AbilityStateCache.armRaiseActive || armRaiseBuffer > 0;
        float effectiveThreshold = armRaiseNow ? PITCH_THRESHOLD_ARM_RAISE : PITCH_THRESHOLD;

        // Showing animates in, while hiding drops scale to 0 at once. The only hysteresis comes
        // from switching thresholds during an arm raise.
        if (pitch >= effectiveThreshold && !armsShowing) {
            armsShowing = true;
            targetScale = 1.0f;
        } else if (pitch < effectiveThreshold && armsShowing) {
            armsShowing = false;
            targetScale = 0f;
            scale = 0f;
        }

        featureActive = true;
        // Decided from scale before this frame's step.
        shouldHide = scale < 0.02f;

        float speed = (scale < targetScale) ? FRAME_SCALE_IN_SPEED : FRAME_SCALE_OUT_SPEED;
        if (Math.abs(scale - targetScale) > 0.001f) {
            scale += (targetScale - scale) * speed;
        }

        // Pop-in threshold
        if (scale > 0.01f && scale < POP_IN_SCALE && targetScale > scale) {
            scale = POP_IN_SCALE;
        }

        if (scale < 0.01f) scale = 0f;
        if (scale > 0.99f) scale = 1.0f;
    }

    public static void onWorldRenderEnd() {
        worldRendering = false;
    }

    /**
     * Pure function of world-frame state. Does not mutate scale/targetScale.
     */
    public static boolean shouldHideArms() {
        // True only inside the world-render window, with the feature active and scale below 0.02.
        return featureActive && worldRendering && scale < 0.02f;
    }

    /**
     * Returns the arm/hand scale to apply during rendering.
     * - Returns 1 outside world rendering or when vanilla hands are off.
     * - Returns 0 when dynamic mode is off.
     * - Otherwise returns the current animated scale.
     */
    public static float getArmScale() {
        if (!worldRendering || !vanillaHandsEnabled) return 1.0f;
        if (!dynamicMode) return 0f;
        return scale;
    }

    /**
     * Returns true if arms are currently animating (scaling in/out).
     */
    public static boolean isScaling() {
        // Scale within 0.01 of its target counts as settled.
        return Math.abs(scale - targetScale) > 0.01f;
    }

    /** Whether the feature is active (vanilla hands enabled). */
    public static boolean isFeatureActive() { return vanillaHandsEnabled; }

    /** Whether dynamic pitch-based cycling is enabled. */
    public static boolean isDynamicMode() { return dynamicMode; }

    /** Current scale value for debugging. */
    public static float getScale() { return scale; }

    /** Current targetScale for debugging. */
    public static float getTargetScale() { return targetScale; }

    /** Whether arms are currently showing. */
    public static boolean isArmsShowing() { return armsShowing; }
}
