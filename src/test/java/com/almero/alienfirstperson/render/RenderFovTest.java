/*
 * Checks the field of view a rendered frame reports for a form, and the separate hand field of
 * view. Each form's scaler is a percentage added to the FOV option. The form's affects-hands flag
 * decides whether the hand FOV follows. Forms outside the supported ones use the custom aliens
 * values, and some abilities ease toward their own scaler over several frames. Config values are
 * set before loginWith or followed by a tick, so each frame sees them.
 */
package com.almero.alienfirstperson.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import net.minecraftforge.fml.loading.StandInHost;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;

class RenderFovTest extends RenderFixture {
    /**
     * The tolerance covers FOVs computed in floating point, such as 75.40225.
     */
    private static final double EPS = 1e-4;

    @Test
    void formScalesTheFovAndTheHandsFollowOnlyWhenSet() {
        AlienFirstPersonConfig.PYRONITE_FOV_SCALER.set(20);
        loginWith("pyronite", "nickname");
        StandInHost.Frame frame = host.renderFrame(1f);
        // 70 × (1 + 20/100) = 84; with the hands flag not yet changed, the hand FOV follows to the
        // same value.
        assertEquals(84.0, frame.fov(), EPS);
        assertEquals(84.0, frame.handFov(), EPS);

        AlienFirstPersonConfig.PYRONITE_FOV_AFFECTS_HANDS.set(false);
        host.tick();
        frame = host.renderFrame(1f);
        assertEquals(84.0, frame.fov(), EPS);
        // Only the hand FOV drops back to 70.
        assertEquals(70.0, frame.handFov(), EPS);
    }

    @Test
    void scalerMultipliesTheFovOptionAndUnknownFormsUseTheCustomAliensValue() {
        host.minecraft().f_91066_.fov = 90;
        AlienFirstPersonConfig.PYRONITE_FOV_SCALER.set(-50);
        AlienFirstPersonConfig.CUSTOM_ALIENS_FOV_SCALER.set(10);
        AlienFirstPersonConfig.CUSTOM_ALIENS_FOV_AFFECTS_HANDS.set(false);
        loginWith("pyronite", "nickname");
        // 90 × (1 − 50/100) = 45: the scaler works from the option's value, not from 70.
        assertEquals(45.0, host.renderFrame(1f).fov(), EPS);

        // A form outside the supported ones (Palladium's methanosian) takes the custom aliens' values.
        AbilityUtil.clear(player);
        grant("methanosian");
        grant("nickname");
        host.tick(2);
        StandInHost.Frame frame = host.renderFrame(1f);
        // 90 × 1.1 = 99 from the custom aliens scaler; their hands flag is false, so the hand FOV
        // stays at 70 even with the option at 90.
        assertEquals(99.0, frame.fov(), EPS);
        assertEquals(70.0, frame.handFov(), EPS);

        AbilityUtil.clear(player);
        host.tick(2);
        frame = host.renderFrame(1f);
        // With no form, the FOV is the plain option value.
        assertEquals(90.0, frame.fov(), EPS);
        assertEquals(70.0, frame.handFov(), EPS);
    }

    @Test
    void shieldClapAndSpeedEaseInFrameByFrame() {
        // Hands that don't follow are answered before the easing, so each frame takes one step.
        AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_SCALER.set(20);
        AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_AFFECTS_HANDS.set(false);
        AlienFirstPersonConfig.SONIC_CLAP_FOV_SCALER.set(20);
        AlienFirstPersonConfig.TETRAMAND_FOV_AFFECTS_HANDS.set(false);
        AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_SCALER.set(30);
        AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_AFFECTS_HANDS.set(false);

        // Petrosapien's shield: 15% of the gap a frame, applied as a whole number (3, 5.55, 7.72).
        loginWith("petrosapien", "nickname");
        settle();
        grant("shield_activate");
        host.tick();
        // The scaler steps 3, 5.55 and 7.72 are used as 3, 5 and 7, so 70 × 1.03 = 72.1, 70 × 1.05
        // = 73.5 and 70 × 1.07 = 74.9.
        assertFovs(72.1, 73.5, 74.9);
        settle();
        assertEquals(84.0, host.renderFrame(1f).fov(), EPS);

        // Tetramand's sonic clap: 15% a frame, not rounded.
        switchTo("tetramand");
        grant("sonic_clap");
        host.tick();
        // The same steps unrounded: 70 × 1.0555 = 73.885 and 70 × 1.077175 = 75.40225.
        assertFovs(72.1, 73.885, 75.40225);

        // Kineceleran at speed: 20% a frame (6, 10.8, 14.64), then it snaps to the target.
        switchTo("kineceleran");
        grant("speed_1");
        host.tick();
        // Steps of 6, 10.8 and 14.64 toward 30 give 74.2, 77.56 and 80.248; after settling, the
        // FOV is 70 × 1.3 = 91.
        assertFovs(74.2, 77.56, 80.248);
        settle();
        assertEquals(91.0, host.renderFrame(1f).fov(), EPS);
    }

    private void switchTo(String form) {
        // Clearing removes the previous form and its abilities; settle then lets any easing finish
        // before the next part starts.
        AbilityUtil.clear(player);
        grant(form);
        grant("nickname");
        host.tick(2);
        settle();
    }

    /** Enough frames for any easing to reach its target. */
    private void settle() {
        // At 15% a frame, 100 frames leave 0.85 to the power 100 of the gap, far under the
        // tolerance.
        for (int i = 0; i < 100; i++) host.renderFrame(1f);
    }

    private void assertFovs(double... expected) {
        for (double fov : expected) assertEquals(fov, host.renderFrame(1f).fov(), EPS);
    }
}
