/*
 * Checks the body offset that each rendered frame carries. It is zero for a human and a forward
 * push for a transformed form. That push is scaled by config steps, sneaking, base scale and yaw,
 * some forms and sub-states raise or lower the view, and it eases frame by frame toward targets
 * for bites, speed, skating and flight. Every reading goes through offset(), which renders one
 * frame, so reading the offset also advances any easing by one step. The last test checks the
 * states in which the body isn't rendered at all.
 */
package com.almero.alienfirstperson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInHost;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;
import virtuoel.pehkui.api.ScaleTypes;

class InGameOffsetTest extends InGameTest {
    /**
     * Tolerance for comparing products of offsets, multipliers and easing factors, which don't
     * come out exact in floating point.
     */
    private static final double EPS = 1.0E-4;

    /** One rendered frame's offset; each frame asks the offset handler once. */
    private Vec3 offset() {
        // Renders a real frame, so two calls in a row are two easing steps; the bodyRendered check
        // fails the test if the frame left the body out.
        StandInHost.Frame frame = host.renderFrame(1.0F);
        assertTrue(frame.bodyRendered());
        return frame.offset();
    }

    private static void assertVec(double x, double y, double z, Vec3 actual) {
        assertEquals(x, actual.f_82479_, EPS, "x");
        assertEquals(y, actual.f_82480_, EPS, "y");
        assertEquals(z, actual.f_82481_, EPS, "z");
    }

    /** The forward offset, the player facing yaw 0 (along -z). */
    private double forward() {
        // Negating z turns the -z offset into a positive forward distance; this holds only while
        // the player keeps yaw 0.
        return -offset().f_82481_;
    }

    /** The form's abilities with the form marker: the offset applies only while transformed. */
    private void become(LocalPlayer player, String... ids) {
        // Clearing first keeps the previous form's abilities from mixing in, and the tick lets
        // detection pick up the new set before the next frame.
        AbilityUtil.clear(player);
        grant(player, "slot_restriction");
        for (String id : ids) grant(player, id);
        host.tick();
    }

    @Test
    void theBodyIsOffsetForwardForAnAlienOnly() {
        LocalPlayer player = login();
        assertVec(0.0, 0.0, 0.0, offset());
        become(player, "pyronite");
        // Pyronite's plain standing push is 0.25 along -z, the base that the arithmetic in later
        // tests multiplies.
        assertVec(0.0, 0.0, -0.25, offset());
    }

    @Test
    void groundOffsetsFollowTheFormConfigStepsSneakingScaleAndYaw() {
        LocalPlayer player = login();
        set(AlienFirstPersonConfig.PYRONITE_STANDING_X_OFFSET, 5);
        set(AlienFirstPersonConfig.PYRONITE_SNEAKING_X_OFFSET, -5);
        set(AlienFirstPersonConfig.GALVAN_STANDING_X_OFFSET, 2);
        become(player, "pyronite");
        assertEquals(0.30, forward(), EPS); // 0.25 * (1.0 + 5 * 0.04)
        player.m_20260_(true);
        assertEquals(0.20, forward(), EPS); // 0.25 * (1.0 - 5 * 0.04)
        player.m_20260_(false);

        become(player, "petrosapien");
        // Petrosapien with no config step gives 0.25 * 1.4 = 0.35, and doubling the base scale
        // doubles it to 0.70.
        assertEquals(0.35, forward(), EPS);
        ScaleTypes.BASE.getScaleData(player).setScale(2.0F);
        assertEquals(0.70, forward(), EPS);
        ScaleTypes.BASE.getScaleData(player).setScale(1.0F);
        // With both fields at 90 the same 0.35 lands on +x with nothing on z, so the offset turns
        // with them; they go back to 0 so later readings use -z again.
        player.f_20883_ = player.f_20884_ = 90.0F;
        assertVec(0.35, 0.0, 0.0, offset());
        player.f_20883_ = player.f_20884_ = 0.0F;

        become(player, "galvan");
        // Galvan's step of 2 uses 0.03 per step, not pyronite's 0.04, on a band of 1.6, and galvan
        // also raises the view by 0.25.
        assertVec(0.0, 0.25, -0.415, offset()); // 0.25 * (1.6 + 2 * 0.03)
        become(player, "galvan", "galvan_suit", "galvan_limbs");
        // Adding suit and limbs lowers the view from 0.25 to -0.1 and shortens the push from 0.415
        // to 0.3625.
        assertVec(0.0, -0.1, -0.3625, offset()); // 0.25 * 1.45

        // A form outside the table takes the custom aliens' step and size band.
        set(AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED, true);
        set(AlienFirstPersonConfig.CUSTOM_ALIENS_STANDING_X_OFFSET, 5);
        // With the marker as the only ability, the omnitrix_cycle score of 31 gives methanosian;
        // it then takes the custom step of 0.03, and at scale 2 a band of 1.5 on a doubled base of
        // 0.5.
        become(player);
        score(player, "omnitrix_cycle", 31);
        host.tick();
        assertEquals("methanosian", AlienOffsetManager.getAlienForm());
        assertEquals(0.2875, forward(), EPS); // 0.25 * (1.0 + 5 * 0.03)
        ScaleTypes.BASE.getScaleData(player).setScale(2.0F);
        assertEquals(0.825, forward(), EPS); // 0.5 * (1.5 + 5 * 0.03)
        ScaleTypes.BASE.getScaleData(player).setScale(1.0F);
    }

    @Test
    void swimmingUsesTheSwimMultiplierPitchPushAndRaisesTheView() {
        LocalPlayer player = login();
        player.m_20282_(true);
        player.m_20124_(Pose.SWIMMING);
        player.setInWater(true, true);
        player.m_146926_(90.0F);
        become(player, "vulpimancer");
        // Pitch 90 makes the 0.45 term vanish, leaving 0.875 + 0.03 = 0.905 forward, with the view
        // raised by 0.65.
        assertVec(0.0, 0.65, -0.905, offset()); // 0.45 * 0 + 0.35 / 0.4 + 0.03
        player.m_146926_(30.0F);
        become(player, "tetramand");
        // At pitch 30 tetramand gives 0.45 + 0.43 * 0.5 = 0.665 forward and a smaller rise of
        // 0.325.
        assertVec(0.0, 0.325, -0.665, offset()); // 0.45 + (0.35 + 0.08) * 0.5
    }

    @Test
    void aBiteEasesTheOffsetOutAndBackByFortyFivePercentAFrame() {
        LocalPlayer player = login();
        become(player, "piscciss_volann");
        AbilityInstance bite = grant(player, "bite");
        host.tick();
        double first = forward();
        double second = forward();
        // Each frame moves 45% of the remaining way to the bite target 1.2, so the second reading
        // must be one step on from wherever the first landed.
        assertEquals(first + (1.2 - first) * 0.45, second, EPS);
        // The gap shrinks by a factor of 0.55 each frame, so after these 20 frames it is small
        // enough for the 1e-6 check.
        for (int frame = 0; frame < 20; frame++) forward();
        assertEquals(1.2, forward(), 1.0E-6);

        bite.setEnabled(false);
        host.tick(10); // the bite buffer runs out
        // Ten ticks outlast the bite buffer, and the first frame after eases back toward the
        // form's 0.325: 1.2 - 0.875 * 0.45 = 0.80625.
        assertEquals(1.2 + (0.325 - 1.2) * 0.45, forward(), EPS);
        for (int frame = 0; frame < 20; frame++) forward();
        assertEquals(0.325, forward(), EPS);

        // Once back, swimming takes the swim offset: 0.45 * 2.0.
        player.m_20282_(true);
        player.setInWater(true, true);
        // The swim value shows on the very next frame, with no easing step in between.
        assertEquals(0.9, forward(), EPS);
    }

    @Test
    void pyroniteFlightPushesTheBodyFarForward() {
        LocalPlayer player = login();
        become(player, "pyronite");
        flight(player, FlightHandler.FlightType.NORMAL, 1.0F);
        host.tick();
        // Flight switches First Person Model off on the tick; enabling it again lets the frame
        // render, so the 1.6 flight push can be read.
        assertFalse(fpm.isEnabled());
        fpm.setEnabled(true); // turned back on by hand before the next tick
        assertEquals(1.6, forward(), EPS);
    }

    @Test
    void kineceleranSpeedAndSkateEaseInAndTheSkateLeanIsHeld() {
        LocalPlayer player = login();
        become(player, "kineceleran");
        for (int frame = 0; frame < 60; frame++) forward();
        // After 61 frames the plain kineceleran push has settled at 0.625.
        assertEquals(0.625, forward(), EPS); // 0.25 * 2.5
        become(player, "kineceleran", "speed_1");
        // Speed eases at 30% a frame, slower than the bite's 45%: 0.625 + 0.175 * 0.3 = 0.6775.
        assertEquals(0.625 + (0.8 - 0.625) * 0.3, forward(), EPS);
        for (int frame = 0; frame < 40; frame++) forward();
        become(player, "kineceleran", "speed_1", "skate");
        // Skate eases toward 1.25 at the same 30%: 0.8 + 0.45 * 0.3 = 0.935.
        assertEquals(0.8 + (1.25 - 0.8) * 0.3, forward(), EPS);
        for (int frame = 0; frame < 40; frame++) forward();

        become(player, "kineceleran", "speed_1");
        // Dropping skate holds the 1.25 lean for 25 frames, then eases toward 0.8 at 25% a frame,
        // giving 1.1375 on the 26th.
        for (int frame = 0; frame < 25; frame++) assertEquals(1.25, forward(), EPS);
        assertEquals(1.25 + (0.8 - 1.25) * 0.25, forward(), EPS);
    }

    @Test
    void flightLeansTheBodyOnTopOfTheFlightTarget() {
        LocalPlayer player = login();
        set(AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_SPRINT_OFFSET, 10);
        become(player, "lepidopterran");
        // The flight sprint step of 10 doesn't show while grounded; 0.75 is the plain
        // lepidopterran push.
        assertEquals(0.75, forward(), EPS); // 0.25 * 3.0, and the lean is reset
        flight(player, FlightHandler.FlightType.LEVITATION, 1.0F);
        host.tick();
        // The levitation lean of 0.45 is added on top of 0.75, and after one frame at 5% only
        // 0.0225 of it shows.
        assertEquals(0.75 + 0.45 * 0.05, forward(), EPS); // levitation lean eases in at 5%

        // Galvan in normal flight, moving, at pitch 27.5: lean 0.1 plus half of the 0.14 boost.
        flight(player, FlightHandler.FlightType.NONE, 0.0F);
        become(player, "galvan", "galvan_armor");
        player.m_146926_(27.5F);
        player.m_20256_(new Vec3(0.1, 0.0, 0.0));
        // Not yet flying, the armored galvan reads 0.4 at this pitch and velocity.
        assertEquals(0.4, forward(), EPS);
        flight(player, FlightHandler.FlightType.NORMAL, 0.5F);
        host.tick();
        // Normal flight at animation 0.5 adds 0.17 * 0.6 = 0.102, so forward becomes 0.502 while
        // the 0.25 rise stays.
        assertVec(0.0, 0.25, -(0.4 + 0.17 * 0.6), offset());
    }

    @Test
    void firstPersonIsPreventedWhenCrawlingSwimmingUpOrInGalvanSprintFlight() {
        LocalPlayer player = login();
        become(player, "pyronite");
        assertTrue(host.renderFrame(1.0F).bodyRendered());
        player.m_20124_(Pose.SWIMMING);
        // The swimming pose out of water, a crawl, hides the body.
        assertFalse(host.renderFrame(1.0F).bodyRendered());
        player.setInWater(true, true);
        player.m_20282_(true);
        // In water, swimming with pitch -60 hides the body; at -30 it shows again.
        player.m_146926_(-60.0F);
        assertFalse(host.renderFrame(1.0F).bodyRendered());
        player.m_146926_(-30.0F);
        assertTrue(host.renderFrame(1.0F).bodyRendered());
        player.m_20282_(false);
        player.setInWater(false, false);
        player.m_20124_(Pose.STANDING);
        player.m_146926_(0.0F);

        become(player, "galvan", "galvan_armor");
        flight(player, FlightHandler.FlightType.NORMAL, 1.5F);
        host.tick();
        // Here First Person Model stays enabled and only the frame leaves the body out, unlike
        // pyronite flight, which turns it off.
        assertTrue(fpm.isEnabled());
        assertFalse(host.renderFrame(1.0F).bodyRendered());
    }
}
