/*
 * Exercises the main config screen in its three layout modes. In DEFAULT and MAXIMIZED the screen
 * is a rotating selector: the first three entries of m_6702_ are the left, right and centre zones.
 * A side click starts a turn, tracked by the rotating field, and the centre either opens the
 * selected screen through a transition or plays the locked sound with a red flash. Sounds are
 * checked through played(), and the Discord prompt through raw host clicks and Util's list of
 * opened links. OPTIMIZED swaps all of this for four silent buttons and no prompt.
 */
package com.almero.alienfirstperson.config;

import static com.almero.alienfirstperson.config.ScreenDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almero.alienfirstperson.AlienSoundEvents;
import com.almero.alienfirstperson.config.AlienFirstPersonConfigScreen.GeneralFeaturesScreen;
import com.almero.alienfirstperson.config.AlienFirstPersonConfigScreen.MainConfigScreen;
import com.almero.alienfirstperson.config.AlienConfigScreens.AlienSelectionScreen;
import java.util.List;
import net.minecraft.Util;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Job 1: the main screen the mods list's Config button opens. */
class ScreenMainTest {
    private final ScreenDriver driver = new ScreenDriver();

    @AfterEach
    void restore() throws Exception {
        driver.restore();
    }

    /** A click on a zone, then frames until the rim has finished turning. */
    private static void turn(MainConfigScreen main, GuiEventListener zone) throws InterruptedException {
        // The click alone does not wait for the turn; frames are rendered until the rotating flag
        // drops, so the next click acts on the newly selected entry.
        click(zone);
        renderUntil(() -> !main.rotating);
    }

    @ParameterizedTest
    @ValueSource(strings = { "DEFAULT", "MAXIMIZED" })
    void theZonesTurnTheSelectorAndTheCentreOpensTheChoiceButNotTheLockedOne(String layout) throws Exception {
        AlienFirstPersonConfig.LAYOUT_MODE.set(layout);
        MainConfigScreen main = (MainConfigScreen) open();
        // Opening plays exactly one sound, so the later checks can read the newest entry of
        // played().
        assertEquals(List.of(sound(AlienSoundEvents.PROTOTYPE_ACTIVATE)), played());
        // The copy fixes the three zones as they are now, whatever the screen later does to its
        // own list.
        List<? extends GuiEventListener> zones = List.copyOf(main.m_6702_());
        GuiEventListener left = zones.get(0), right = zones.get(1), centre = zones.get(2);

        // Starting on General Features, one left turn selects the locked choice; a left turn
        // sounds PROTOTYPE_CYCLE_2, and a right turn PROTOTYPE_CYCLE_1.
        turn(main, left);
        assertEquals(sound(AlienSoundEvents.PROTOTYPE_CYCLE_2), played().get(played().size() - 1));
        // The centre on the locked choice plays FEATURE_LOCKED, tints the background texture red
        // and starts no transition, so the screen stays put.
        click(centre);
        assertEquals(sound(AlienSoundEvents.FEATURE_LOCKED), played().get(played().size() - 1));
        assertTrue(frame(0, 0).drawnTextures().stream().anyMatch(b -> b.texture().m_135815_().equals("textures/gui/omnibbg.png")
                && b.red() == 1.0F && b.green() == 0.0F && b.alpha() > 0.0F), "red flash");
        assertSame(main, screen());
        assertFalse(main.transitioning);

        // Two right turns from the locked choice reach Alien Configuration; its centre click plays
        // PROTOTYPE_TRANSFORM and opens AlienSelectionScreen after the transition frames.
        turn(main, right);
        turn(main, right);
        assertEquals(sound(AlienSoundEvents.PROTOTYPE_CYCLE_1), played().get(played().size() - 1));
        click(centre);
        assertEquals(sound(AlienSoundEvents.PROTOTYPE_TRANSFORM), played().get(played().size() - 1));
        renderUntil(() -> screen() instanceof AlienSelectionScreen);

        click("Back");
        assertSame(main, screen());
        // Back returns to the same main instance with its selection kept, so one left turn from
        // Alien Configuration lands on General Features again.
        turn(main, left);
        click(centre);
        renderUntil(() -> screen() instanceof GeneralFeaturesScreen);
        click("Back");
        assertSame(main, screen());
        // Key 256 on the main screen closes it, leaving no screen open.
        host.pressKey(256);
        assertNull(screen());
    }

    @Test
    void theDiscordPromptOpensItsLinkAndItsXDismissesItForGood() throws Exception {
        open();
        assertShows("Join our Discord!");
        // Cleared so that the check below sees only the link opened by this click.
        Util.m_137581_().opened().clear();
        // The prompt is 180 by 50, 15 from the bottom left corner of the 640 by 360 screen; its X is at its top right.
        host.click(60, 320);
        assertEquals(List.of(ConfigScreenEffects.DISCORD_URL), Util.m_137581_().opened());
        assertInstanceOf(MainConfigScreen.class, screen());

        // Dismissing writes DISCORD_PROMPT_DISMISSED to the file at once, with no Back needed,
        // unlike the General Features toggle.
        host.click(181, 309);
        assertEquals(true, inFile(AlienFirstPersonConfig.DISCORD_PROMPT_DISMISSED));
        assertFalse(host.renderScreen(0, 0).contains("Join our Discord!"));
        // With the prompt gone, its area no longer opens the link, so the count stays at the one
        // link from before.
        host.click(60, 320);
        assertEquals(1, Util.m_137581_().opened().size());
        // Reopening reads the stored flag, so a fresh main screen also leaves the prompt out.
        open();
        assertFalse(host.renderScreen(0, 0).contains("Join our Discord!"));
    }

    @Test
    void theOptimizedLayoutShowsFourPlainButtonsWithCustomAliensLocked() throws Exception {
        AlienFirstPersonConfig.LAYOUT_MODE.set("OPTIMIZED");
        open();
        assertEquals(List.of("General Features", "Alien Configuration", "Custom Aliens (Coming Soon)", "Back"), labels());
        // Unlike the zone layouts, opening in this layout plays no sound.
        assertTrue(played().isEmpty());
        // The Discord prompt is not drawn here: neither its link nor its X takes a click.
        Util.m_137581_().opened().clear();
        host.click(60, 320);
        host.click(181, 309);
        assertTrue(Util.m_137581_().opened().isEmpty());
        assertFalse(AlienFirstPersonConfig.DISCORD_PROMPT_DISMISSED.get());
        AbstractWidget customAliens = widget("Custom Aliens (Coming Soon)");
        // The Custom Aliens button reads false in f_93623_, and a click on it neither plays a
        // sound nor leaves the screen.
        assertFalse(customAliens.f_93623_);
        click(customAliens);
        assertTrue(played().isEmpty());
        assertInstanceOf(MainConfigScreen.class, screen());

        click("General Features");
        assertInstanceOf(GeneralFeaturesScreen.class, screen());
        click("Back");
        // Each button opens its screen directly, with no transition frames, and Back returns here;
        // the final Back closes the config screen entirely.
        click("Alien Configuration");
        assertInstanceOf(AlienSelectionScreen.class, screen());
        click("Back");
        click("Back");
        assertNull(screen());
    }
}
