/*
 * Checks how the arms and sleeves of the rendered player model are hidden or shown in a pyronite
 * form with hands mode ALL. Hiding puts each of the four parts at 1000 in f_104200_, f_104201_ and
 * f_104202_. Showing brings them back with an eased scale. Whether the arms hide depends on the
 * pitch, a threshold raised by firebeam_loop, dynamic mode and the hands mode. Each check renders
 * one frame and reads the model that frame posed.
 */
package com.almero.alienfirstperson.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.threetag.palladium.power.ability.AbilityInstance;
import org.junit.jupiter.api.Test;

class RenderArmHideTest extends RenderFixture {

    @Test
    void armsMoveAwayBelowThePitchThresholdAndComeBackAbove() {
        AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE.set("ALL");
        loginWith("pyronite", "nickname");
        // At 10 the pitch is well under the threshold, so one frame is enough to place every part
        // at 1000.
        player.m_146926_(10.0F);
        PlayerModel<LocalPlayer> model = host.renderFrame(1f).model();
        for (ModelPart part : arms(model)) {
            assertEquals(1000.0F, part.f_104200_);
            assertEquals(1000.0F, part.f_104201_);
            assertEquals(1000.0F, part.f_104202_);
        }

        player.m_146926_(60.0F);
        // Forty frames give the pop-in easing time to finish before the parts are compared with
        // the animation.
        for (int i = 0; i < 40; i++) host.renderFrame(1f);
        assertArmsAsAnimated();
    }

    @Test
    void hidingFollowsThePitchThresholdTheArmRaiseDynamicModeAndHandsMode() {
        AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE.set("ALL");
        loginWith("pyronite", "nickname");
        // The boundary lies between 30.1 and 30.2: the lower value still hides, and the higher
        // does not.
        player.m_146926_(30.1F);
        assertTrue(hiddenAfterFrame());
        player.m_146926_(30.2F);
        assertFalse(hiddenAfterFrame());

        player.m_146926_(32.0F);
        assertFalse(hiddenAfterFrame());
        // firebeam_loop raises the threshold above 32, so after a tick the same pitch hides the
        // arms.
        AbilityInstance firebeam = grant("firebeam_loop");
        host.tick();
        assertTrue(hiddenAfterFrame());
        // After the raise, the raised threshold holds for the next five ticks.
        firebeam.setEnabled(false);
        // For five ticks after the ability ends, the raised threshold still hides at 32; the sixth
        // tick drops it.
        for (int i = 0; i < 5; i++) {
            host.tick();
            assertTrue(hiddenAfterFrame());
        }
        host.tick();
        assertFalse(hiddenAfterFrame());

        // Dynamic mode off: hidden whatever the pitch.
        fpm.dynamicMode = false;
        host.tick();
        player.m_146926_(60.0F);
        // With dynamic mode off, even a pitch of 60 hides.
        assertTrue(hiddenAfterFrame());

        // Hands mode OFF: the animation is left alone.
        fpm.vanillaHandsMode = VanillaHands.OFF;
        host.tick();
        player.m_146926_(10.0F);
        assertArmsAsAnimated();
    }

    @Test
    void armsPopInThenEaseBackAndHideAtOnce() {
        AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE.set("ALL");
        loginWith("pyronite", "nickname");
        player.m_146926_(10.0F);
        assertTrue(hiddenAfterFrame());
        // Scale jumps to 0.28 and then closes 14% of the gap a frame; the parts get its smoothstep.
        player.m_146926_(60.0F);
        // With scale s the parts get s squared times (3 minus 2s): 0.28 gives 0.0784 × 2.44 =
        // 0.191296, and the next scale, 0.28 + 0.14 × 0.72 = 0.3808, gives 0.3245874.
        for (float eased : new float[] {0.191296F, 0.3245874F, 0.4513007F}) {
            for (ModelPart part : arms(host.renderFrame(1f).model())) {
                // While easing back the parts are no longer offset; only their scale grows.
                assertEquals(0.0F, part.f_104200_);
                assertEquals(eased, part.f_233553_, 1e-6F);
                assertEquals(eased, part.f_233555_, 1e-6F);
            }
        }
        // Going below hides at once.
        player.m_146926_(10.0F);
        assertTrue(hiddenAfterFrame());
    }

    private boolean hiddenAfterFrame() {
        PlayerModel<LocalPlayer> model = host.renderFrame(1f).model();
        // The right arm decides the answer, and the loop requires every part to agree, so a
        // half-hidden model fails here.
        boolean hidden = model.f_102811_.f_104200_ == 1000.0F;
        for (ModelPart part : arms(model)) assertEquals(hidden, part.f_104200_ == 1000.0F);
        return hidden;
    }

    /** Right arm, its sleeve, left arm, its sleeve. */
    private static ModelPart[] arms(PlayerModel<LocalPlayer> model) {
        return new ModelPart[] {model.f_102811_, model.f_103375_, model.f_102812_, model.f_103374_};
    }

    /** The next frame leaves the arms and sleeves where Palladium's animation put them. */
    private void assertArmsAsAnimated() {
        for (ModelPart part : arms(host.renderFrame(1f).model())) {
            // Offset 0 and scale 1 are what the animation leaves when nothing is hidden or easing.
            assertEquals(0.0F, part.f_104200_);
            assertEquals(1.0F, part.f_233553_);
        }
    }
}
