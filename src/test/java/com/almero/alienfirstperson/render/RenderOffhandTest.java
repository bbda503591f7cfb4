/*
 * Checks the hands mode a rendered frame uses when the player should show both hands. The
 * both_hands ability, and held abilities such as sonic_clap, make a frame use ALL_DOUBLE in place
 * of ALL or ITEMS. The stored FirstPersonSettings mode keeps its own value throughout. The last
 * test ticks and renders one frame at a time to trace how long the force lasts after an ability
 * ends, and how transforming with both_hands on holds it back.
 */
package com.almero.alienfirstperson.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;
import net.minecraftforge.fml.loading.StandInHost;
import net.threetag.palladium.power.ability.AbilityInstance;
import org.junit.jupiter.api.Test;

class RenderOffhandTest extends RenderFixture {

    @Test
    void bothHandsAbilityDrawsBothHandsAndPutsTheModeBack() {
        AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE.set("ALL");
        loginWith("pyronite", "nickname");
        assertEquals(VanillaHands.ALL, host.renderFrame(1f).handsMode());

        grant("both_hands");
        host.tick();
        StandInHost.Frame frame = host.renderFrame(1f);
        assertEquals(VanillaHands.ALL_DOUBLE, frame.handsMode());
        // The force applies only to the frame; the setting still reads ALL afterwards.
        assertEquals(VanillaHands.ALL, fpm.vanillaHandsMode);
    }

    @Test
    void onlyAllAndItemsAreForced() {
        loginWith("pyronite", "nickname");
        grant("both_hands");
        host.tick();
        for (VanillaHands mode : VanillaHands.values()) {
            fpm.vanillaHandsMode = mode;
            // ALL and ITEMS become ALL_DOUBLE; every other value, OFF included, passes through
            // unchanged.
            boolean forced = mode == VanillaHands.ALL || mode == VanillaHands.ITEMS;
            assertEquals(forced ? VanillaHands.ALL_DOUBLE : mode, host.renderFrame(1f).handsMode());
            assertEquals(mode, fpm.vanillaHandsMode);
        }
    }

    @Test
    void buffersHoldTheForceAfterTheAbilityAndATransformBlocksIt() {
        AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE.set("ALL");
        // Transforming while both_hands is on: no force until it ends, then for two more ticks.
        player = host.login("Steve");
        host.tick(2);
        grant("pyronite");
        grant("nickname");
        AbilityInstance bothHands = grant("both_hands");
        host.tick(10);
        // Granted with the transformation, both_hands does not force yet.
        assertModesAfterTicks(VanillaHands.ALL);
        bothHands.setEnabled(false);
        AbilityInstance clap = grant("sonic_clap");
        // After both_hands ends and sonic_clap is granted, three ticks still give ALL, and the
        // fourth forces ALL_DOUBLE.
        assertModesAfterTicks(VanillaHands.ALL, VanillaHands.ALL, VanillaHands.ALL, VanillaHands.ALL_DOUBLE);

        // A held ability (forces both hands without both_hands) keeps the force two ticks after it.
        clap.setEnabled(false);
        // Two ticks keep ALL_DOUBLE after the clap ends, and the third returns to ALL.
        assertModesAfterTicks(VanillaHands.ALL_DOUBLE, VanillaHands.ALL_DOUBLE, VanillaHands.ALL);

        // both_hands itself: none after.
        bothHands.setEnabled(true);
        // Enabled on its own later, both_hands forces from the next tick and stops on the tick
        // after it ends.
        assertModesAfterTicks(VanillaHands.ALL_DOUBLE);
        bothHands.setEnabled(false);
        assertModesAfterTicks(VanillaHands.ALL);
    }

    /** One tick, then one frame, for each expected hands mode. */
    private void assertModesAfterTicks(VanillaHands... expected) {
        for (VanillaHands mode : expected) {
            // Tick first, then render, so each frame sees the state that tick produced.
            host.tick();
            assertEquals(mode, host.renderFrame(1f).handsMode());
        }
    }
}
