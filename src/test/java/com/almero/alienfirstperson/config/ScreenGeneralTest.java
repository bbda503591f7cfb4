/*
 * Drives the General Features config screen through ScreenDriver's static helpers. Each test
 * reaches the screen from the main screen's centre zone, clicks widgets by their labels, and
 * checks both the in-memory config value and what inFile reads back. The Omnitrix toggle changes
 * memory at once but reaches the file only when Back is pressed. The layout mode is written at
 * each click and rebuilds the screen. The driver's restore runs after every test.
 */
package com.almero.alienfirstperson.config;

import static com.almero.alienfirstperson.config.ScreenDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.almero.alienfirstperson.config.AlienFirstPersonConfigScreen.GeneralFeaturesScreen;
import com.almero.alienfirstperson.config.AlienFirstPersonConfigScreen.MainConfigScreen;
import com.almero.alienfirstperson.config.UICustomizationScreens.UICustomizationScreen;
import dev.tr7zw.firstperson.FirstPersonConfigScreen;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 2: General Features, and the layout mode cycle it holds. */
class ScreenGeneralTest {
    /**
     * One driver per test instance; its restore, run after each test, puts back the state the test
     * changed.
     */
    private final ScreenDriver driver = new ScreenDriver();

    @AfterEach
    void restore() throws Exception {
        driver.restore();
    }

    /** From the mods list: the main screen's centre (General Features is selected first), then the transition. */
    static GeneralFeaturesScreen openGeneralFeatures() throws InterruptedException {
        // Index 2 is the centre zone only in the zone layouts, so callers open this from DEFAULT
        // or from an unrecognised layout value, never from OPTIMIZED.
        MainConfigScreen main = (MainConfigScreen) open();
        click(main.m_6702_().get(2));
        // The centre click starts a transition, so the new screen appears only after some frames;
        // renderUntil keeps rendering until it does.
        renderUntil(() -> screen() instanceof GeneralFeaturesScreen);
        return (GeneralFeaturesScreen) screen();
    }

    @Test
    void theOmnitrixToggleIsSavedByBackAndTheButtonsOpenTheirScreens() throws Exception {
        GeneralFeaturesScreen general = openGeneralFeatures();
        // The click flips the value in memory at once, but the file still holds false until Back
        // saves it.
        click("Disable First Person on Omnitrix activation");
        assertEquals("Disable First Person on Omnitrix activation: ON", widget("Disable First Person").m_6035_().getString());
        assertEquals(true, AlienFirstPersonConfig.DISABLE_FIRST_PERSON_ON_OMNITRIX.get());
        assertEquals(false, inFile(AlienFirstPersonConfig.DISABLE_FIRST_PERSON_ON_OMNITRIX));

        // Each sub-screen returns to this same instance rather than a fresh one, whether it is
        // left by its Done button or by key 256.
        click("Human Settings");
        assertInstanceOf(FirstPersonConfigScreen.class, screen());
        click("Done");
        assertSame(general, screen());
        click("UI Customization");
        assertInstanceOf(UICustomizationScreen.class, screen());
        host.pressKey(256);
        assertSame(general, screen());

        // Back both returns to the main screen and writes the pending toggle, which is why inFile
        // now reads true.
        click("Back");
        assertInstanceOf(MainConfigScreen.class, screen());
        assertEquals(true, inFile(AlienFirstPersonConfig.DISABLE_FIRST_PERSON_ON_OMNITRIX));
    }

    @Test
    void theLayoutModeCyclesIsSavedAtOnceAndReopensTheScreen() throws Exception {
        Screen before = openGeneralFeatures();
        // Starting from DEFAULT, three clicks go to MAXIMIZED, then OPTIMIZED, then back to
        // DEFAULT; each pair holds the stored value and the label shown.
        for (String[] next : List.of(new String[] { "MAXIMIZED", "Maximized" }, new String[] { "OPTIMIZED", "Optimized" },
                new String[] { "DEFAULT", "Default" })) {
            click("Layout Mode");
            assertEquals(next[0], inFile(AlienFirstPersonConfig.LAYOUT_MODE));
            assertInstanceOf(GeneralFeaturesScreen.class, screen());
            // Each click writes the file and builds a new GeneralFeaturesScreen, so the instance
            // differs from the one before the click.
            assertNotSame(before, screen());
            assertEquals("Layout Mode: " + next[1], widget("Layout Mode").m_6035_().getString());
            if (next[0].equals("OPTIMIZED")) {
                // Under OPTIMIZED there is no UI Customization button, so widget fails with its
                // own assertion; Human Settings still opens, and Done still returns.
                assertThrows(AssertionError.class, () -> widget("UI Customization"));
                click("Human Settings");
                assertInstanceOf(FirstPersonConfigScreen.class, screen());
                click("Done");
            }
            // The rebuilt screen is tracked so that the next assertNotSame compares against it.
            before = screen();
        }
        // An unrecognised stored value is shown as Default, yet the next click writes DEFAULT
        // rather than MAXIMIZED, the value that a click from a real Default gives.
        AlienFirstPersonConfig.LAYOUT_MODE.set("SOMETHING");
        openGeneralFeatures();
        assertEquals("Layout Mode: Default", widget("Layout Mode").m_6035_().getString());
        click("Layout Mode");
        assertEquals("DEFAULT", inFile(AlienFirstPersonConfig.LAYOUT_MODE));
    }
}
