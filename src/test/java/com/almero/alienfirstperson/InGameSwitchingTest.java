/*
 * Checks how the mod switches First Person Model as forms change. On the first transform the human
 * baseline is stored and written, each form's hands and dynamic modes are applied, and becoming
 * human restores the baseline and resets the base and height scales. Other tests check first
 * person against each form's and sub-state's settings, the unsupported-alien warning, the higher
 * sub-state winning, the tick buffers after flights and glides, and the rod and both-hands
 * abilities. The number of host.tick calls between steps is part of what each test checks.
 */
package com.almero.alienfirstperson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;
import java.nio.file.Files;
import net.minecraft.ChatFormatting;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;
import virtuoel.pehkui.api.ScaleTypes;

class InGameSwitchingTest extends InGameTest {

    @Test
    void transformingStoresTheHumanBaselineAppliesEachAlienAndRestoresIt() throws Exception {
        set(AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE, "ALL");
        set(AlienFirstPersonConfig.PYRONITE_DYNAMIC_MODE, false);
        set(AlienFirstPersonConfig.PETROSAPIEN_VANILLA_HANDS_MODE, "ITEMS");
        LocalPlayer player = login();
        fpm.getConfig().vanillaHandsMode = VanillaHands.ALL_DOUBLE;
        // Cleared after login, so the next transform must store ALL_DOUBLE as the baseline.
        AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS.set(false);

        grant(player, "pyronite");
        host.tick();
        assertTrue(AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS.get());
        assertEquals("ALL_DOUBLE", AlienFirstPersonConfig.STORED_HUMAN_VANILLA_HANDS_MODE.get());
        // The stored value must also be written to the client TOML file.
        assertTrue(Files.readString(host.gameDir().resolve("config/alien_first_person-client.toml"))
                .contains("storedVanillaHandsMode = \"ALL_DOUBLE\""));
        assertEquals(VanillaHands.ALL, fpm.getConfig().vanillaHandsMode);
        assertFalse(fpm.getConfig().dynamicMode);

        AbilityUtil.clear(player);
        // Switching from one form to another applies petrosapien's ITEMS without touching the
        // baseline; dynamic mode reads true because this test set only pyronite's to false.
        grant(player, "petrosapien");
        host.tick();
        assertEquals(VanillaHands.ITEMS, fpm.getConfig().vanillaHandsMode);
        assertTrue(fpm.getConfig().dynamicMode);

        // Both scales are set to 2 while still transformed; turning human must put them back to 1
        // along with the hands mode.
        ScaleTypes.BASE.getScaleData(player).setScale(2.0F);
        ScaleTypes.HEIGHT.getScaleData(player).setScale(2.0F);
        AbilityUtil.clear(player);
        host.tick();
        assertEquals(VanillaHands.ALL_DOUBLE, fpm.getConfig().vanillaHandsMode);
        assertEquals(1.0F, ScaleTypes.BASE.getScaleData(player).getScale());
        assertEquals(1.0F, ScaleTypes.HEIGHT.getScaleData(player).getScale());
    }

    @Test
    void firstPersonFollowsTheFormAndSubStateSettings() {
        LocalPlayer player = login();
        set(AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED, false);
        grant(player, "pyronite");
        host.tick();
        assertFalse(fpm.isEnabled());
        // The changed setting takes effect on the next tick without granting the form again.
        AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED.set(true);
        host.tick();
        assertTrue(fpm.isEnabled());

        // A slam holds first person off while the slam setting is off, tick after tick.
        AbilityUtil.clear(player);
        set(AlienFirstPersonConfig.TETRAMAND_SLAM_FIRST_PERSON_ENABLED, false);
        grant(player, "tetramand");
        grant(player, "slam_fall");
        // Three ticks show the slam setting holds first person off on each tick, not only the
        // first.
        host.tick(3);
        assertFalse(fpm.isEnabled());
        AbilityUtil.clear(player);
        grant(player, "tetramand");
        // With slam_fall gone, tetramand's own setting, still on, brings first person back.
        host.tick();
        assertTrue(fpm.isEnabled());

        // With the form's setting off, a slam whose setting is on brings first person back.
        set(AlienFirstPersonConfig.TETRAMAND_FIRST_PERSON_ENABLED, false);
        // Now the form's setting is off and the slam's is on; with no slam, first person stays
        // off.
        AlienFirstPersonConfig.TETRAMAND_SLAM_FIRST_PERSON_ENABLED.set(true);
        host.tick();
        assertFalse(fpm.isEnabled());
        grant(player, "slam_fall");
        host.tick(3);
        // Adding the slam lets its setting, which is on, win over the form's setting, which is
        // off.
        assertTrue(fpm.isEnabled());
    }

    @Test
    void anUnsupportedAlienWarnsOnceAndIsHeldOffUnlessCustomAliensAreOn() {
        LocalPlayer player = login();
        grant(player, "dragonoid");
        host.tick();
        assertFalse(fpm.isEnabled());
        // Enabling by hand is overridden within three ticks, and the warning isn't sent again.
        fpm.setEnabled(true);
        host.tick(3);
        assertFalse(fpm.isEnabled());
        assertEquals(1, player.chat().size());
        Component line = player.chat().get(0);
        assertTrue(line.getString().startsWith("[Alien First Person] Unsupported alien detected"));
        // The line's m_7383_ must carry yellow formatting.
        assertTrue(line.m_7383_().formats().contains(ChatFormatting.YELLOW));

        set(AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED, true);
        // Turning custom aliens on lets first person through without a second warning, so the chat
        // still holds one line.
        host.tick(3);
        assertTrue(fpm.isEnabled());
        assertEquals(1, player.chat().size());
    }

    @Test
    void theHigherSubStateWins() {
        LocalPlayer player = login();
        // In each row the first id is the form, and the second is the sub-state that outranks the
        // third.
        String[][] cases = {
            {"petrosapien", "shield_activate", "battle_mode"},
            {"kineceleran", "skate", "speed_1"},
            {"galvan", "galvan_suit", "galvan_limbs"},
        };
        // Row i holds the settings of the higher and then the lower sub-state of cases[i].
        BooleanValue[][] settings = {
            {AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FIRST_PERSON_ENABLED, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FIRST_PERSON_ENABLED},
            {AlienFirstPersonConfig.KINECELERAN_SKATE_FIRST_PERSON_ENABLED, AlienFirstPersonConfig.KINECELERAN_SPEED_FIRST_PERSON_ENABLED},
            {AlienFirstPersonConfig.GALVAN_SUIT_FIRST_PERSON_ENABLED, AlienFirstPersonConfig.GALVAN_LIMBS_FIRST_PERSON_ENABLED},
        };
        for (int i = 0; i < cases.length; i++) {
            // Each row runs twice with its two settings opposite; first person must match the
            // higher one's setting both times, so the lower one never decides.
            for (boolean higherOn : new boolean[] {false, true}) {
                set(settings[i][0], higherOn);
                set(settings[i][1], !higherOn);
                for (String id : cases[i]) grant(player, id);
                // Two ticks to settle after granting, and two after clearing, so the next pass
                // starts from human.
                host.tick(2);
                assertEquals(higherOn, fpm.isEnabled(), cases[i][1] + " over " + cases[i][2]);
                AbilityUtil.clear(player);
                host.tick(2);
            }
        }
    }

    @Test
    void flightsAndGlidesHoldFirstPersonOffWithTheirBuffers() {
        LocalPlayer player = login();
        set(AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE, "ALL");
        grant(player, "pyronite");
        host.tick();
        // Pyronite flight: off, vanilla hands off; after landing its hands come back, and the
        // three-tick flight buffer keeps first person off for the landing tick and the next.
        flight(player, FlightHandler.FlightType.NORMAL, 1.0F);
        // Pyronite flight turns first person off and sets the hands mode to OFF on that same tick.
        host.tick();
        assertFalse(fpm.isEnabled());
        assertEquals(VanillaHands.OFF, fpm.getConfig().vanillaHandsMode);
        flight(player, FlightHandler.FlightType.NONE, 0.0F);
        // Two ticks after landing, ALL is back while first person is still held off; the third
        // tick turns it on.
        host.tick(2);
        assertFalse(fpm.isEnabled());
        assertEquals(VanillaHands.ALL, fpm.getConfig().vanillaHandsMode);
        host.tick();
        assertTrue(fpm.isEnabled());

        // Levitating forms and galvan turn first person off only when their flight setting is off.
        String[][] fliers = {{"lepidopterran"}, {"ectonurite"}, {"galvan", "galvan_armor"}};
        BooleanValue[] flightSettings = {AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_FIRST_PERSON_ENABLED,
            AlienFirstPersonConfig.ECTONURITE_FLIGHT_FIRST_PERSON_ENABLED, AlienFirstPersonConfig.GALVAN_FLIGHT_FIRST_PERSON_ENABLED};
        FlightHandler.FlightType[] types = {FlightHandler.FlightType.LEVITATION, FlightHandler.FlightType.LEVITATION,
            FlightHandler.FlightType.NORMAL};
        for (int i = 0; i < fliers.length; i++) {
            // Each flier runs with its setting on and then off; first person must follow the
            // setting both in flight and for the two ticks after landing.
            for (boolean settingOn : new boolean[] {true, false}) {
                set(flightSettings[i], settingOn);
                AbilityUtil.clear(player);
                for (String id : fliers[i]) grant(player, id);
                host.tick(2);
                flight(player, types[i], 0.5F);
                host.tick(2);
                assertEquals(settingOn, fpm.isEnabled(), fliers[i][0] + " flight, setting " + settingOn);
                flight(player, FlightHandler.FlightType.NONE, 0.0F);
                host.tick(2);
                assertEquals(settingOn, fpm.isEnabled(), fliers[i][0] + " landed, setting " + settingOn);
                // One tick past the buffer, first person is on in both cases.
                host.tick();
                assertTrue(fpm.isEnabled());
            }
        }

        // A mechamorph glide with its setting off, then the four-tick glide buffer.
        AbilityUtil.clear(player);
        set(AlienFirstPersonConfig.GALVANIC_MECHAMORPH_GLIDE_FIRST_PERSON_ENABLED, false);
        grant(player, "galvanic_mechamorph");
        host.tick();
        AbilityInstance glide = grant(player, "glide");
        host.tick();
        assertFalse(fpm.isEnabled());
        // Ending the glide leaves first person off for three ticks and turns it on at the fourth.
        glide.setEnabled(false);
        host.tick(3);
        assertFalse(fpm.isEnabled());
        host.tick();
        assertTrue(fpm.isEnabled());
    }

    @Test
    void rodAndBothHandsTurnFirstPersonOff() {
        LocalPlayer player = login();
        set(AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FIRST_PERSON_ENABLED, false);
        grant(player, "galvanic_mechamorph");
        // With the rod setting off, lightningpro turns first person off, and disabling it turns
        // first person back on at the next tick.
        AbilityInstance rod = grant(player, "lightningpro");
        host.tick();
        assertFalse(fpm.isEnabled());
        rod.setEnabled(false);
        host.tick();
        assertTrue(fpm.isEnabled());

        // Both hands turns first person off only with disableFirstPersonOnOmnitrix, and gives back
        // what it took.
        AbilityInstance bothHands = grant(player, "both_hands");
        host.tick();
        // Both hands alone leaves first person on.
        assertTrue(fpm.isEnabled());
        set(AlienFirstPersonConfig.DISABLE_FIRST_PERSON_ON_OMNITRIX, true);
        host.tick();
        // With DISABLE_FIRST_PERSON_ON_OMNITRIX on, the next tick turns first person off, and
        // ending both_hands gives it back.
        assertFalse(fpm.isEnabled());
        bothHands.setEnabled(false);
        host.tick();
        assertTrue(fpm.isEnabled());
    }
}
