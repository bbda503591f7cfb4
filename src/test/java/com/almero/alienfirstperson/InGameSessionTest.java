/*
 * Checks the human baseline across sessions. Login stores First Person Model's hands mode, dynamic
 * mode and enabled flag when none is stored, and restores them otherwise. Logout as an alien puts
 * them back, and the baseline survives reloading the config file. The unsupported warning repeats
 * in each session, and F6 flips the current form's first-person setting and writes it to the file.
 */
package com.almero.alienfirstperson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.platform.InputConstants;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.player.LocalPlayer;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;

class InGameSessionTest extends InGameTest {
    /**
     * The client TOML file that the restart test loads and the F6 test parses.
     */
    private final Path configFile = host.gameDir().resolve("config/alien_first_person-client.toml");

    @Test
    void loginStoresOrRestoresTheBaselineAndLogoutAsAnAlienRestoresIt() {
        set(AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS, false);
        set(AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE, "ALL");
        fpm.getConfig().vanillaHandsMode = VanillaHands.ITEMS;
        // With no stored baseline, the first tick after login stores the current ITEMS mode, not
        // pyronite's ALL.
        login();
        assertTrue(AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS.get());
        assertEquals("ITEMS", AlienFirstPersonConfig.STORED_HUMAN_VANILLA_HANDS_MODE.get());
        host.logout();

        fpm.getConfig().vanillaHandsMode = VanillaHands.OFF;
        // A baseline is now stored, so this login replaces the OFF set just before with the stored
        // ITEMS.
        login();
        assertEquals(VanillaHands.ITEMS, fpm.getConfig().vanillaHandsMode);
        host.logout();

        // Calling host.login directly skips login()'s extra tick, so the pyronite grant is in
        // place before the first tick runs.
        LocalPlayer player = host.login("Steve");
        grant(player, "pyronite");
        host.tick();
        assertEquals(VanillaHands.ALL, fpm.getConfig().vanillaHandsMode);
        host.logout();
        // Logging out while transformed restores ITEMS and clears AbilityStateCache.alienForm.
        assertEquals(VanillaHands.ITEMS, fpm.getConfig().vanillaHandsMode);
        assertFalse(AbilityStateCache.alienForm);
    }

    @Test
    void theUnsupportedWarningComesAgainInTheNextSession() {
        // Each pass is a new session with a new player whose chat starts empty, and the warning
        // must appear once in each, so the once-only warning doesn't carry over a logout.
        for (int session = 0; session < 2; session++) {
            LocalPlayer player = host.login("Steve");
            grant(player, "dragonoid");
            host.tick();
            assertEquals(1, player.chat().size());
            // Clearing the abilities before logout starts the next pass as a human.
            AbilityUtil.clear(player);
            host.logout();
        }
    }

    @Test
    void theBaselineSurvivesARestartThroughTheConfigFile() {
        set(AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS, false);
        fpm.getConfig().vanillaHandsMode = VanillaHands.ALL_DOUBLE;
        fpm.getConfig().dynamicMode = false;
        login();
        host.logout();

        // Reloading the spec from the file mimics a restart, so the ALL_DOUBLE and dynamic false
        // restored below must come from what the first session wrote.
        AlienFirstPersonConfig.CLIENT_SPEC.load(configFile);
        fpm.getConfig().vanillaHandsMode = VanillaHands.OFF;
        fpm.getConfig().dynamicMode = true;
        login();
        assertEquals(VanillaHands.ALL_DOUBLE, fpm.getConfig().vanillaHandsMode);
        assertFalse(fpm.getConfig().dynamicMode);
        host.logout();

        // A stored hands mode that names no constant: only the enabled flag comes back.
        AlienFirstPersonConfig.STORED_HUMAN_VANILLA_HANDS_MODE.set("off");
        AlienFirstPersonConfig.STORED_HUMAN_FIRST_PERSON_ENABLED.set(false);
        fpm.getConfig().vanillaHandsMode = VanillaHands.ITEMS;
        fpm.getConfig().dynamicMode = true;
        login();
        assertFalse(fpm.isEnabled());
        assertEquals(VanillaHands.ITEMS, fpm.getConfig().vanillaHandsMode);
        assertTrue(fpm.getConfig().dynamicMode);
    }

    @Test
    void f6FlipsTheCurrentFormsSettingSwitchesFirstPersonAndSavesIt() throws Exception {
        set(AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED, true);
        set(AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED, false);
        LocalPlayer player = login();
        boolean humanFirstPerson = fpm.isEnabled();
        // As a human, F6 changes neither the pyronite setting nor First Person Model's enabled
        // state.
        host.pressKey(InputConstants.KEY_F6);
        assertTrue(AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED.get());
        assertEquals(humanFirstPerson, fpm.isEnabled());

        grant(player, "pyronite");
        host.tick();
        host.pressKey(InputConstants.KEY_F6);
        assertFalse(AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED.get());
        assertFalse(fpm.isEnabled());
        // The new value is read from the file on disk, so F6 must save at once.
        assertEquals(false, new TomlParser().parse(Files.readString(configFile)).get("aliens.pyronite.firstPersonEnabled"));
        // A tick doesn't switch first person back on, because it now follows the flipped setting.
        host.tick();
        assertFalse(fpm.isEnabled());
        host.pressKey(InputConstants.KEY_F6);
        assertTrue(AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED.get());
        assertTrue(fpm.isEnabled());

        AbilityUtil.clear(player);
        grant(player, "dragonoid");
        host.tick();
        // Dragonoid isn't a listed form, so F6 flips the custom aliens setting instead.
        host.pressKey(InputConstants.KEY_F6);
        assertFalse(AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED.get());
        assertFalse(fpm.isEnabled());
    }
}
