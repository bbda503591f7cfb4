/*
 * Drives the alien configuration screens through ScreenDriver's static helpers: it opens the alien
 * selection from the main screen, then each alien screen and its sub screens. Slider and toggle
 * edits must stay pending in ConfigChangeManager until Apply writes them to the live config and
 * the TOML file, and Back from an alien screen must drop them. One test logs a player in with a
 * pyronite ability and checks that pending values preview on the running first-person model, and
 * that Cancel brings the saved ones back. Each test gets a fresh driver that snapshots the config,
 * and the after-each hook undoes player state before restoring that snapshot.
 */
package com.almero.alienfirstperson.config;

import static com.almero.alienfirstperson.config.ScreenDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almero.alienfirstperson.AlienOffsetManager;
import com.almero.alienfirstperson.FovConfigCache;
import com.almero.alienfirstperson.config.AlienConfigScreens.AlienSelectionScreen;
import com.almero.alienfirstperson.config.AlienFirstPersonConfigScreen.MainConfigScreen;
import dev.tr7zw.firstperson.FirstPersonModelCore;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** Jobs 4 and 5: the alien selection and every alien's screens, with their pending, Apply, Cancel, Back and Reset rules. */
class ScreenAlienTest {
    /**
     * Eleven labels, each used both as an icon label on the selection screen and as the prefix of
     * its screen title, "<alien> Configuration"; ScreenArtTest reuses the list for its tour.
     */
    static final List<String> ALIENS = List.of("Pyronite", "Vulpimancer", "Petrosapien", "Kineceleran", "Galvan",
            "Tetramand", "Lepidopterran", "Piscciss Volann", "Galvanic Mechamorph", "Ectonurite", "Arburian Pelarota");
    /**
     * A new instance per test, so its constructor snapshots the config and clears the played
     * sounds before each test.
     */
    private final ScreenDriver driver = new ScreenDriver();

    @AfterEach
    void restore() throws Exception {
        // Only the preview test logs a player in; its abilities are cleared before logout so the
        // granted form does not carry into the next test.
        if (host.minecraft().f_91074_ != null) {
            AbilityUtil.clear(host.minecraft().f_91074_);
            host.logout();
        }
        // Runs last, so pending changes are discarded and the config file rewritten after the
        // player state is gone.
        driver.restore();
    }

    /** The main screen's Alien Configuration: its plain button in OPTIMIZED, else one turn right and the centre. */
    static void openSelection() throws InterruptedException {
        open();
        // Outside OPTIMIZED the main screen needs a turn first: renderUntil waits for the rotation
        // to end before the centre child is clicked, and then waits again until the selection
        // screen is current.
        if (screen() instanceof MainConfigScreen main && !"OPTIMIZED".equals(AlienFirstPersonConfig.LAYOUT_MODE.get())) {
            click(main.m_6702_().get(1));
            renderUntil(() -> !main.rotating);
            click(main.m_6702_().get(2));
            renderUntil(() -> screen() instanceof AlienSelectionScreen);
        } else {
            click("Alien Configuration");
        }
    }

    /**
     * Reads a public static ConfigValue by field name, so CSV rows can name fields as text; a
     * misspelt name throws NoSuchFieldException.
     */
    private static ConfigValue<?> config(String name) throws ReflectiveOperationException {
        return (ConfigValue<?>) AlienFirstPersonConfig.class.getField(name).get(null);
    }

    @ParameterizedTest
    @ValueSource(strings = { "DEFAULT", "OPTIMIZED" })
    void everyIconOpensItsAliensScreen(String layout) throws Exception {
        // Set live, not pending, so the main screen that open builds reads the layout under test.
        AlienFirstPersonConfig.LAYOUT_MODE.set(layout);
        openSelection();
        // Each round goes back with Back and checks that it lands on the selection screen and not
        // the main screen.
        for (String alien : ALIENS) {
            click(alien);
            assertEquals(alien + " Configuration", screen().m_96636_().getString());
            click("Back");
            assertInstanceOf(AlienSelectionScreen.class, screen());
        }
    }

    /**
     * Row columns: alien, optional sub screen (empty arrives as null and means the alien's own
     * screen), slider label, its pending key and config field, then toggle label, key and field.
     */
    @ParameterizedTest
    @CsvSource({
        "Pyronite,, FOV Scaler, pyronite.fovScaler, PYRONITE_FOV_SCALER, First Person Model, pyronite.firstPersonEnabled, PYRONITE_FIRST_PERSON_ENABLED",
        "Vulpimancer,, FOV Scaler, vulpimancer.fovScaler, VULPIMANCER_FOV_SCALER, First Person Model, vulpimancer.firstPersonEnabled, VULPIMANCER_FIRST_PERSON_ENABLED",
        "Petrosapien,, FOV Scaler, petrosapien.fovScaler, PETROSAPIEN_FOV_SCALER, First Person Model, petrosapien.firstPersonEnabled, PETROSAPIEN_FIRST_PERSON_ENABLED",
        "Petrosapien, Battle Mode, Battle Mode FOV, petrosapien.battleMode.fovScaler, PETROSAPIEN_BATTLE_MODE_FOV_SCALER, Battle Mode First Person, petrosapien.battleMode.firstPersonEnabled, PETROSAPIEN_BATTLE_MODE_FIRST_PERSON_ENABLED",
        "Petrosapien, Battle Mode, Shield FOV, petrosapien.shield.fovScaler, PETROSAPIEN_SHIELD_FOV_SCALER, Shield First Person, petrosapien.shield.firstPersonEnabled, PETROSAPIEN_SHIELD_FIRST_PERSON_ENABLED",
        "Kineceleran,, FOV Scaler, kineceleran.fovScaler, KINECELERAN_FOV_SCALER, First Person Model, kineceleran.firstPersonEnabled, KINECELERAN_FIRST_PERSON_ENABLED",
        "Kineceleran, Speed & Skate, Speed Boost FOV, kineceleran.speed.fovScaler, KINECELERAN_SPEED_FOV_SCALER, Speed Boost First Person, kineceleran.speed.firstPersonEnabled, KINECELERAN_SPEED_FIRST_PERSON_ENABLED",
        "Kineceleran, Speed & Skate, Skate FOV, kineceleran.skate.fovScaler, KINECELERAN_SKATE_FOV_SCALER, Skate First Person, kineceleran.skate.firstPersonEnabled, KINECELERAN_SKATE_FIRST_PERSON_ENABLED",
        "Galvan,, FOV Scaler, galvan.fovScaler, GALVAN_FOV_SCALER, First Person Model, galvan.firstPersonEnabled, GALVAN_FIRST_PERSON_ENABLED",
        "Galvan, Limbs, Limbs FOV, galvan.limbs.fovScaler, GALVAN_LIMBS_FOV_SCALER, Limbs First Person, galvan.limbs.firstPersonEnabled, GALVAN_LIMBS_FIRST_PERSON_ENABLED",
        "Galvan, Suit, Suit FOV, galvan.suit.fovScaler, GALVAN_SUIT_FOV_SCALER, Suit First Person, galvan.suit.firstPersonEnabled, GALVAN_SUIT_FIRST_PERSON_ENABLED",
        "Galvan, Flight, Flight Lean Offset, galvan.flight.sprintOffset, GALVAN_FLIGHT_SPRINT_OFFSET, First Person Flight, galvan.flight.firstPersonEnabled, GALVAN_FLIGHT_FIRST_PERSON_ENABLED",
        "Tetramand,, Sonic Clap FOV, tetramand.sonicClapFovScaler, SONIC_CLAP_FOV_SCALER, Slam-fall First Person, tetramand.slamFirstPersonEnabled, TETRAMAND_SLAM_FIRST_PERSON_ENABLED",
        "Lepidopterran,, FOV Scaler, lepidopterran.fovScaler, LEPIDOPTERRAN_FOV_SCALER, First Person Model, lepidopterran.firstPersonEnabled, LEPIDOPTERRAN_FIRST_PERSON_ENABLED",
        "Lepidopterran, Flight, Flight Lean Offset, lepidopterran.flight.sprintOffset, LEPIDOPTERRAN_FLIGHT_SPRINT_OFFSET, First Person Flight, lepidopterran.flight.firstPersonEnabled, LEPIDOPTERRAN_FLIGHT_FIRST_PERSON_ENABLED",
        "Piscciss Volann,, FOV Scaler, piscciss_volann.fovScaler, PISCCISS_VOLANN_FOV_SCALER, First Person Model, piscciss_volann.firstPersonEnabled, PISCCISS_VOLANN_FIRST_PERSON_ENABLED",
        "Galvanic Mechamorph,, FOV Scaler, galvanic_mechamorph.fovScaler, GALVANIC_MECHAMORPH_FOV_SCALER, Glide First Person, galvanic_mechamorph.glideFirstPersonEnabled, GALVANIC_MECHAMORPH_GLIDE_FIRST_PERSON_ENABLED",
        "Galvanic Mechamorph, Lightning Rod Form, Rod FOV, galvanic_mechamorph.rod.fovScaler, GALVANIC_MECHAMORPH_ROD_FOV_SCALER, Rod Form First Person, galvanic_mechamorph.rod.firstPersonEnabled, GALVANIC_MECHAMORPH_ROD_FIRST_PERSON_ENABLED",
        "Ectonurite,, FOV Scaler, ectonurite.fovScaler, ECTONURITE_FOV_SCALER, First Person Model, ectonurite.firstPersonEnabled, ECTONURITE_FIRST_PERSON_ENABLED",
        "Ectonurite, Flight, Flight Lean Offset, ectonurite.flight.sprintOffset, ECTONURITE_FLIGHT_SPRINT_OFFSET, First Person Flight, ectonurite.flight.firstPersonEnabled, ECTONURITE_FLIGHT_FIRST_PERSON_ENABLED",
        "Arburian Pelarota,, FOV Scaler, arburian_pelarota.fovScaler, ARBURIAN_PELAROTA_FOV_SCALER, First Person Model, arburian_pelarota.firstPersonEnabled, ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED",
    })
    void aSliderAndAToggleArePendingUntilApplyWritesTheFile(String alien, String sub, String slider, String sliderKey,
            String sliderField, String toggle, String toggleKey, String toggleField) throws Exception {
        ConfigValue<?> sliderValue = config(sliderField), toggleValue = config(toggleField);
        openSelection();
        click(alien);
        // Only rows that name a sub screen click through to it.
        if (sub != null) click(sub);
        // Each slider has its own range, so the moved value is not hard-coded; it is read back as
        // the pending value. For example, 0.75 on the Pyronite FOV slider gives 30.
        slide(slider, 0.75);
        Object moved = pending(sliderKey, sliderValue);
        // The label shows the pending value with a plus sign, e.g. "FOV Scaler: +30".
        assertEquals(slider + ": +" + moved, widget(slider).m_6035_().getString());
        click(toggle);
        // The toggle starts enabled (the next line expects true live), so one click makes the
        // pending value false.
        assertEquals(false, pending(toggleKey, toggleValue));
        // Both edits are still only pending: the live values remain 0 and true.
        assertEquals(List.of(0, true), List.of(sliderValue.get(), toggleValue.get()));
        assertShows("* Unsaved Changes");

        click("Apply");
        assertFalse(ConfigChangeManager.getInstance().hasPendingChanges());
        assertEquals(List.of(moved, false), List.of(sliderValue.get(), toggleValue.get()));
        // inFile parses the file afresh, so this proves that Apply saved the values and did not
        // only set them.
        assertEquals(List.of(moved, false), List.of(inFile(sliderValue), inFile(toggleValue)));
        assertFalse(widget("Apply").f_93623_, "nothing left to apply");
        // The rendered text must no longer hold the unsaved marker.
        assertFalse(host.renderScreen(0, 0).contains("* Unsaved Changes"));
    }

    @Test
    void inTheFormTheScreenPreviewsAtOnceAndCancelRevertsAndReappliesTheSaved() throws Exception {
        // Form detection runs on ticks, so the loop ticks up to 100 times until pyronite is
        // reported, and the assertion after it fails clearly on timeout.
        LocalPlayer player = host.login("Steve");
        AbilityUtil.grant(player, "pyronite", Ability.DUMMY, true);
        for (int i = 0; i < 100 && !"pyronite".equals(AlienOffsetManager.getAlienForm()); i++) host.tick();
        assertEquals("pyronite", AlienOffsetManager.getAlienForm());
        // The baseline the preview must change: dynamic mode starts on.
        assertTrue(FirstPersonModelCore.instance.getConfig().dynamicMode);

        openSelection();
        click("Pyronite");
        // Labels with two leading spaces are the indented rows; widget tries exact matches first,
        // so the spaces matter.
        click("  Dynamic Mode");
        assertEquals("  Dynamic Mode: OFF", widget("  Dynamic Mode").m_6035_().getString());
        // Unlike config values, these rows are pushed to the first-person model while still
        // pending.
        assertFalse(FirstPersonModelCore.instance.getConfig().dynamicMode, "previewed at once");
        click("  Vanilla Hands");
        assertEquals("  Vanilla Hands: Only Items", widget("  Vanilla Hands").m_6035_().getString());
        assertEquals("ITEMS", FirstPersonModelCore.instance.getConfig().vanillaHandsMode.name());
        slide("FOV Scaler", 0.75);
        // One tick lets the runtime refresh FovConfigCache from the pending slider value.
        host.tick();
        assertEquals(30, FovConfigCache.pyroniteFovScaler, "the runtime reads the pending value");

        click("Cancel");
        assertFalse(ConfigChangeManager.getInstance().hasPendingChanges());
        assertEquals("  Dynamic Mode: ON", widget("  Dynamic Mode").m_6035_().getString());
        // The tick after Cancel lets the saved dynamic mode, the hands mode OFF and the scaler 0
        // take effect again.
        host.tick();
        assertTrue(FirstPersonModelCore.instance.getConfig().dynamicMode, "the saved settings are applied again");
        assertEquals("OFF", FirstPersonModelCore.instance.getConfig().vanillaHandsMode.name());
        assertEquals(0, FovConfigCache.pyroniteFovScaler);
    }

    @Test
    void pendingChangesOutliveASubScreenButBackDiscardsThem() throws Exception {
        openSelection();
        click("Galvan");
        // Galvan's "FOV on Vanilla Hands" starts ENABLED, so this click makes it pending DISABLED.
        click("FOV on Vanilla Hands");
        click("Limbs");
        click("Back");
        // The pending edit survives a trip into the Limbs sub screen and back.
        assertEquals("FOV on Vanilla Hands: DISABLED", widget("FOV on Vanilla Hands").m_6035_().getString());
        assertEquals(false, pending("galvan.fovAffectsHands", AlienFirstPersonConfig.GALVAN_FOV_AFFECTS_HANDS));

        // Back from an alien's own screen drops all pending changes, unlike Back from a sub
        // screen.
        click("Back");
        assertInstanceOf(AlienSelectionScreen.class, screen());
        assertFalse(ConfigChangeManager.getInstance().hasPendingChanges());
        assertEquals(true, AlienFirstPersonConfig.GALVAN_FOV_AFFECTS_HANDS.get());
        click("Galvan");
        // Reopening shows the saved value, so the dropped edit is not kept in the screen either.
        assertEquals("FOV on Vanilla Hands: ENABLED", widget("FOV on Vanilla Hands").m_6035_().getString());
    }

    @Test
    void resetToDefaultsMakesEveryDefaultPendingAndShowsTheHiddenRowsAgain() throws Exception {
        // Set live before opening, so the screen starts from non-default saved values. With first
        // person off the Dynamic Mode row is hidden, which assertThrows checks because widget
        // throws AssertionError when no label matches.
        AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED.set(false);
        AlienFirstPersonConfig.PYRONITE_FOV_SCALER.set(-20);
        AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE.set("ALL");
        openSelection();
        click("Pyronite");
        assertEquals("FOV Scaler: -20", widget("FOV Scaler").m_6035_().getString());
        assertThrows(AssertionError.class, () -> widget("  Dynamic Mode"));

        // Reset only makes the defaults pending: first person true, scaler 0 and vanilla hands
        // OFF.
        click("Reset to Defaults");
        assertEquals(List.of(true, 0, "OFF"), List.of(
                pending("pyronite.firstPersonEnabled", AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED),
                pending("pyronite.fovScaler", AlienFirstPersonConfig.PYRONITE_FOV_SCALER),
                pending("pyronite.vanillaHandsMode", AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE)));
        // The Vanilla Hands row shows again because the pending first-person value is true; a
        // scaler of 0 is labelled "Default".
        assertEquals("  Vanilla Hands: OFF", widget("  Vanilla Hands").m_6035_().getString());
        assertEquals("FOV Scaler: Default", widget("FOV Scaler").m_6035_().getString());
        // Apply then writes all three defaults to the file.
        click("Apply");
        assertEquals(List.of(true, 0, "OFF"), List.of(inFile(AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED),
                inFile(AlienFirstPersonConfig.PYRONITE_FOV_SCALER), inFile(AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE)));
    }
}
