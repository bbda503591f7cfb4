/*
 * Tests the UI Customization panel reached from General Features. The tab slides the panel out and
 * back, playing the close and open sounds. The four sliders hold their values pending until Done
 * saves them, and the saved values resize the alien selection grid. Reset All only makes the
 * defaults pending, and Cancel goes back to the saved values. Input, config snapshot and restore
 * come from ScreenDriver, with one driver per test.
 */
package com.almero.alienfirstperson.config;

import static com.almero.alienfirstperson.config.ScreenDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almero.alienfirstperson.AlienSoundEvents;
import com.almero.alienfirstperson.config.AlienConfigScreens.AlienSelectionScreen;
import com.almero.alienfirstperson.config.AlienFirstPersonConfigScreen.GeneralFeaturesScreen;
import com.almero.alienfirstperson.config.AlienFirstPersonConfigScreen.MainConfigScreen;
import com.almero.alienfirstperson.config.UICustomizationScreens.ToggleMenuButton;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 3: UI Customization, whose values size the alien selection grid. */
class ScreenCustomizationTest {
    private final ScreenDriver driver = new ScreenDriver();

    @AfterEach
    void restore() throws Exception {
        driver.restore();
    }

    /** General Features' UI Customization, its panel slid in over a second of ticks. */
    private static void openCustomization() throws InterruptedException {
        ScreenGeneralTest.openGeneralFeatures();
        click("UI Customization");
        host.tick(20);
    }

    /**
     * Compares the Done button's position plus 20 with the screen's value; once the tab slides the
     * panel away, this check turns false.
     */
    private static boolean panelShown() {
        return widget("Done").m_252907_() + 20 <= screen().f_96544_;
    }

    @Test
    void theTabSlidesThePanelAndDoneSavesTheFourSlidersThatSizeTheGrid() throws Exception {
        openCustomization();
        assertTrue(panelShown());
        GuiEventListener tab = screen().m_6702_().stream().filter(ToggleMenuButton.class::isInstance).findFirst().orElseThrow();
        // Every tab click is followed by 20 ticks, so the slide ends before the panel is checked.
        click(tab);
        host.tick(20);
        assertFalse(panelShown());
        click(tab);
        host.tick(20);
        assertTrue(panelShown());
        // The last two sounds played must be close and then open, in that order.
        assertEquals(List.of(sound(AlienSoundEvents.CUSTOM_CLOSE), sound(AlienSoundEvents.CUSTOM_OPEN)),
                played().subList(played().size() - 2, played().size()));

        // 2/3 of the Icon Size track gives 1.50x; 0.75 gives Spacing 2.375 (labelled 2.38x), Text
        // Y +25px and Text Size 1.50x.
        slide("Icon Size", 2.0 / 3);
        for (String slider : List.of("Spacing", "Text Y", "Text Size")) slide(slider, 0.75);
        assertEquals(List.of("Icon Size: 1.50x", "Spacing: 2.38x", "Text Y: +25px", "Text Size: 1.50x"),
                Stream.of("Icon Size", "Spacing", "Text Y", "Text Size").map(t -> widget(t).m_6035_().getString()).toList());
        List<ConfigValue<?>> values = List.of(AlienFirstPersonConfig.UI_ICON_SIZE_MULTIPLIER, AlienFirstPersonConfig.UI_ICON_SPACING_MULTIPLIER,
                AlienFirstPersonConfig.UI_TEXT_OFFSET_FROM_ICONS, AlienFirstPersonConfig.UI_TEXT_SCALE_MULTIPLIER);
        List<String> keys = List.of("iconSizeMultiplier", "iconSpacingMultiplier", "textOffsetFromIcons", "textScaleMultiplier");
        // Expected pending values, compared within 1e-6 because slider positions produce doubles.
        double[] moved = { 1.5, 2.375, 25, 1.5 };
        for (int i = 0; i < 4; i++) {
            // Before Done each value is only pending: the live config and the file still hold the
            // defaults.
            assertEquals(moved[i], ((Number) pending("ui_customization." + keys.get(i), values.get(i))).doubleValue(), 1e-6);
            assertEquals(values.get(i).getDefault(), values.get(i).get());
            assertEquals(values.get(i).getDefault(), inFile(values.get(i)));
        }
        // Done both saves the four values and returns to General Features.
        click("Done");
        assertInstanceOf(GeneralFeaturesScreen.class, screen());
        for (int i = 0; i < 4; i++) assertEquals(moved[i], ((Number) inFile(values.get(i))).doubleValue(), 1e-6);

        click("Back");
        // Back returns to the main wheel, and one zone 1 turn then the centre opens a selection
        // laid out from the saved values.
        MainConfigScreen main = (MainConfigScreen) screen();
        click(main.m_6702_().get(1));
        renderUntil(() -> !main.rotating);
        click(main.m_6702_().get(2));
        renderUntil(() -> screen() instanceof AlienSelectionScreen);
        assertEquals(72, widget("Pyronite").m_5711_(), "48 at GUI scale 3, times 1.5");
    }

    @Test
    void resetAllMakesDefaultsPendingAndCancelGoesBackToTheSavedValues() throws Exception {
        // Set live so the panel opens from non-default saved values.
        AlienFirstPersonConfig.UI_TEXT_OFFSET_FROM_ICONS.set(10);
        AlienFirstPersonConfig.UI_TEXT_SCALE_MULTIPLIER.set(0.5);
        openCustomization();
        assertEquals("Text Y: +10px", widget("Text Y").m_6035_().getString());

        click("Reset All");
        assertEquals(0, pending("ui_customization.textOffsetFromIcons", AlienFirstPersonConfig.UI_TEXT_OFFSET_FROM_ICONS));
        assertEquals(1.0, pending("ui_customization.textScaleMultiplier", AlienFirstPersonConfig.UI_TEXT_SCALE_MULTIPLIER));
        // A reset offset is labelled "Default" followed by the px unit.
        assertEquals("Text Y: Defaultpx", widget("Text Y").m_6035_().getString());
        // Reset All changes only the pending values; the live offset is still 10.
        assertEquals(10, AlienFirstPersonConfig.UI_TEXT_OFFSET_FROM_ICONS.get());

        click("Cancel");
        assertFalse(ConfigChangeManager.getInstance().hasPendingChanges());
        // Cancel drops the pending defaults, and both labels show the saved 10 and 0.5 again.
        assertEquals("Text Y: +10px", widget("Text Y").m_6035_().getString());
        assertEquals("Text Size: 0.50x", widget("Text Size").m_6035_().getString());
    }
}
