package com.almero.alienfirstperson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;
import net.minecraft.client.player.LocalPlayer;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;

class InGameDetectionTest extends InGameTest {

    @Test
    void formsComeFromAbilitiesAliasesAndTheOmnitrixScore() {
        LocalPlayer player = login();
        grant(player, "pisccissvolann");
        grant(player, "bite");
        host.tick();
        assertEquals("piscciss_volann", AlienOffsetManager.getAlienForm());
        assertTrue(AbilityStateCache.isBiting);

        AbilityUtil.clear(player);
        score(player, "omnitrix_cycle", 6);
        grant(player, "slam_fall");
        host.tick();
        assertEquals("tetramand", AlienOffsetManager.getAlienForm());
        assertTrue(AbilityStateCache.slamFall);

        score(player, "omnitrix_cycle", 0);
        host.tick();
        assertNull(AlienOffsetManager.getAlienForm());
    }

    @Test
    void aFormMarkerAloneGivesUnknownAlienOnlyAfterTheGrace() {
        LocalPlayer player = login(); // tick 1
        // Detection waits out the join cooldown; the main tick's own grace runs out first.
        AbilityInstance marker = grant(player, "slot_restriction");
        host.tick(35);
        assertNull(AlienOffsetManager.getAlienForm());
        assertEquals(1, player.chat().size());
        marker.setEnabled(false);
        host.tick(25); // past the join cooldown
        // A marker blip opens a window that runs out unused; the next transform gets a new one.
        marker.setEnabled(true);
        host.tick(3);
        marker.setEnabled(false);
        host.tick(20);
        assertNull(AlienOffsetManager.getAlienForm());
        marker.setEnabled(true);
        host.tick(10);
        assertNull(AlienOffsetManager.getAlienForm());
        host.tick();
        assertEquals("unknown_alien", AlienOffsetManager.getAlienForm());
    }

    @Test
    void aLostFormIsKeptForTheFirstHalfOfEachTwentyTicksThenUnknown() {
        set(AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE, "ALL");
        set(AlienFirstPersonConfig.STORED_HUMAN_VANILLA_HANDS_MODE, "OFF");
        LocalPlayer player = login(); // tick 1
        AbilityInstance pyronite = grant(player, "pyronite");
        grant(player, "nickname");
        host.tick(39); // ticks 2-40: pyronite, and the join cooldown still runs
        assertEquals(VanillaHands.ALL, fpm.getConfig().vanillaHandsMode);

        // The form ability goes while the marker stays: detection gives nothing during the
        // cooldown, and the main tick keeps pyronite on ticks 41-49, with no switch back to human.
        pyronite.setEnabled(false);
        host.tick(9);
        assertNull(AlienOffsetManager.getAlienForm());
        assertEquals(VanillaHands.ALL, fpm.getConfig().vanillaHandsMode);
        assertTrue(player.chat().isEmpty());

        host.tick(); // tick 50: unknown_alien, unsupported
        assertEquals(1, player.chat().size());
        assertEquals(VanillaHands.ALL, fpm.getConfig().vanillaHandsMode);
    }
}
