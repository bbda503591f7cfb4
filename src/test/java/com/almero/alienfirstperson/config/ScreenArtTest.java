/*
 * Tours every config screen, adding the path of each texture drawn in sampled frames to one set.
 * It then checks that the expected textures were drawn, that the host's texture and sound managers
 * report nothing missing, and that the expected sounds played. The tour has a fixed order: the
 * main screen until every glow frame shows, several wheel turns, General Features, UI
 * Customization with its tab closed and reopened, Human Settings, then every alien and its sub
 * screens. Waits use real time, because the animations advance by the clock.
 */
package com.almero.alienfirstperson.config;

import static com.almero.alienfirstperson.config.ScreenDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.almero.alienfirstperson.AlienSoundEvents;
import com.almero.alienfirstperson.config.AlienConfigScreens.AlienSelectionScreen;
import com.almero.alienfirstperson.config.AlienFirstPersonConfigScreen.GeneralFeaturesScreen;
import com.almero.alienfirstperson.config.AlienFirstPersonConfigScreen.MainConfigScreen;
import com.almero.alienfirstperson.config.UICustomizationScreens.ToggleMenuButton;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;
import net.minecraft.client.gui.components.events.GuiEventListener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 6: a tour of every screen finds every texture it draws and every sound it plays. */
class ScreenArtTest {
    /**
     * Sub-screen button labels per alien; aliens not listed get an empty list through
     * getOrDefault.
     */
    private static final Map<String, List<String>> SUB_SCREENS = Map.of("Petrosapien", List.of("Battle Mode"),
            "Kineceleran", List.of("Speed & Skate"), "Galvan", List.of("Limbs", "Suit", "Flight"),
            "Lepidopterran", List.of("Flight"), "Galvanic Mechamorph", List.of("Lightning Rod Form"), "Ectonurite", List.of("Flight"));
    private final ScreenDriver driver = new ScreenDriver();
    /**
     * Gathered over the whole tour; the set keeps one entry per texture path however often it is
     * drawn.
     */
    private final Set<String> drawn = new HashSet<>();

    @AfterEach
    void restore() throws Exception {
        driver.restore();
    }

    private void look(int x, int y) {
        // Renders one frame and records the path of every texture it drew.
        frame(x, y).drawnTextures().forEach(blit -> drawn.add(blit.texture().m_135815_()));
    }

    /**
     * Waits for the rotation to end before sampling, so the frame shows the wheel at rest.
     */
    private void turn(MainConfigScreen main, int zone) throws InterruptedException {
        click(main.m_6702_().get(zone));
        renderUntil(() -> !main.rotating);
        look(320, 100);
    }

    @Test
    void everyScreenFindsItsTexturesAndSounds() throws Exception {
        MainConfigScreen main = (MainConfigScreen) open();
        // Twenty paths: frames 1 to 10, each with a .5 variant, e.g. omnibgline3.png and
        // omnibgline3.5.png.
        List<String> glowFrames = IntStream.rangeClosed(1, 10)
                .boxed().flatMap(i -> List.of("textures/gui/omnibgline" + i + ".png", "textures/gui/omnibgline" + i + ".5.png").stream()).toList();
        // The glow advances in real time, so frames are rendered for up to ten seconds, with the
        // mouse alternating between x 100 and 600.
        long deadline = System.nanoTime() + 10_000_000_000L;
        for (int i = 0; !drawn.containsAll(glowFrames); i++) {
            if (System.nanoTime() > deadline) fail("the glow never went round");
            look(i % 2 == 0 ? 100 : 600, 100);
            Thread.sleep(2);
        }
        // Zone 0 is turned once and the centre clicked and sampled; two more zone 0 turns, then
        // the centre opens General Features.
        turn(main, 0);
        click(main.m_6702_().get(2));
        look(320, 100);
        turn(main, 0);
        turn(main, 0);
        click(main.m_6702_().get(2));
        renderUntil(() -> screen() instanceof GeneralFeaturesScreen);
        look(0, 0);

        click("UI Customization");
        host.tick(20);
        GuiEventListener tab = screen().m_6702_().stream().filter(ToggleMenuButton.class::isInstance).findFirst().orElseThrow();
        // Closing and reopening the tab plays the close and open sounds that the final assertion
        // needs.
        click(tab);
        host.tick(20);
        click(tab);
        look(0, 0);
        host.pressKey(256);
        click("Human Settings");
        look(0, 0);
        click("Done");
        click("Back");

        // One zone 1 turn, then the centre opens the alien selection.
        turn(main, 1);
        click(main.m_6702_().get(2));
        renderUntil(() -> screen() instanceof AlienSelectionScreen);
        look(0, 0);
        for (String alien : ScreenAlienTest.ALIENS) {
            click(alien);
            look(0, 0);
            for (String sub : SUB_SCREENS.getOrDefault(alien, List.of())) {
                click(sub);
                look(0, 0);
                click("Back");
            }
            click("Back");
        }

        // The failure message lists every texture path that was seen.
        assertTrue(drawn.containsAll(List.of("textures/gui/discord.png", "textures/gui/customaliens.png", "textures/gui/alien_11.png",
                "textures/gui/rodform.png", "textures/gui/leftbord.png", "textures/gui/right.png")), drawn.toString());
        // Both managers must report an empty missing set, so no resource asked for on the tour was
        // absent.
        assertEquals(Set.of(), host.minecraft().m_91097_().missing());
        assertEquals(Set.of(), host.minecraft().m_91106_().missing());
        // played may hold repeats, so it is copied into a set; each event is turned into its
        // location through ScreenDriver.sound.
        assertTrue(new HashSet<>(played()).containsAll(List.of(AlienSoundEvents.PROTOTYPE_ACTIVATE, AlienSoundEvents.PROTOTYPE_CYCLE_1,
                AlienSoundEvents.PROTOTYPE_CYCLE_2, AlienSoundEvents.PROTOTYPE_TRANSFORM, AlienSoundEvents.CUSTOM_OPEN,
                AlienSoundEvents.CUSTOM_CLOSE, AlienSoundEvents.FEATURE_LOCKED).stream().map(ScreenDriver::sound).toList()), played().toString());
    }
}
