/*
 * Checks how arm hiding changes two Palladium ability answers for the local player in a pyronite
 * form with hands mode ALL. The showBothArms value reported by a rendered frame follows the 45
 * degree pitch rule only while dynamic mode, first person and a hands mode other than OFF all
 * hold. Otherwise it gives Palladium's own answer. The type and instance queries of AbilityUtil
 * for dual wielding follow the same rule for the logged-in player but not for a second
 * LocalPlayer.
 */
package com.almero.alienfirstperson.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;
import net.minecraft.client.CameraType;
import net.minecraft.client.player.LocalPlayer;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;

class RenderArmAbilitiesTest extends RenderFixture {

    @Test
    void showBothArmsReadsDisabledWhileArmHidingIsActive() {
        AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE.set("ALL");
        loginWith("pyronite", "nickname");
        AbilityUtil.grant(player, "show_both_arms", Ability.SHOW_BOTH_ARMS, true);
        // Dynamic mode: off below 45 degrees of pitch.
        player.m_146926_(10.0F);
        assertFalse(host.renderFrame(1f).showBothArms());
        player.m_146926_(50.0F);
        assertTrue(host.renderFrame(1f).showBothArms());

        // Dynamic mode off: always off.
        fpm.dynamicMode = false;
        host.tick();
        assertFalse(host.renderFrame(1f).showBothArms());

        // Third person, or arm hiding inactive (hands mode OFF): Palladium's own answer.
        host.minecraft().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        // Third person overrides the hiding even with dynamic mode off, so Palladium's true comes
        // back.
        assertTrue(host.renderFrame(1f).showBothArms());
        host.minecraft().f_91066_.m_92157_(CameraType.FIRST_PERSON);
        // Back in first person, hands mode OFF also restores Palladium's answer once a tick has
        // passed.
        fpm.vanillaHandsMode = VanillaHands.OFF;
        host.tick();
        assertTrue(host.renderFrame(1f).showBothArms());
    }

    @Test
    void dualWieldingAndEnabledInstancesFollowTheSameRuleForTheLocalPlayerOnly() {
        AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE.set("ALL");
        loginWith("pyronite", "nickname");
        AbilityUtil.grant(player, "dual", Ability.DUAL_WIELDING, true);
        // A second LocalPlayer holding the same ability is the control: its answer ignores the
        // pitch and stays enabled.
        LocalPlayer other = new LocalPlayer(host.minecraft().f_91073_, "Alex");
        AbilityUtil.grant(other, "dual", Ability.DUAL_WIELDING, true);
        try {
            // At 44.9, just under the boundary, both queries report the ability as off for the
            // local player.
            player.m_146926_(44.9F);
            assertFalse(AbilityUtil.isTypeEnabled(player, Ability.DUAL_WIELDING));
            assertTrue(AbilityUtil.getEnabledInstances(player, Ability.DUAL_WIELDING).isEmpty());
            assertTrue(AbilityUtil.isTypeEnabled(other, Ability.DUAL_WIELDING));
            assertEquals(1, AbilityUtil.getEnabledInstances(other, Ability.DUAL_WIELDING).size());

            // At exactly 45 the ability counts as enabled, so the boundary is inclusive.
            player.m_146926_(45.0F);
            assertTrue(AbilityUtil.isTypeEnabled(player, Ability.DUAL_WIELDING));
            assertEquals(1, AbilityUtil.getEnabledInstances(player, Ability.DUAL_WIELDING).size());
        } finally {
            // Cleared in finally because the fixture clears abilities only from its own player.
            AbilityUtil.clear(other);
        }
    }
}
