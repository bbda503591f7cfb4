/*
 * Checks what the mod does to two companion mods in a booted session shared through InGameTest.
 * Not Enough Animations' burning, freezing and smoothing flags must stay off, both in memory and
 * in its written JSON. Paper Doll's toggle key must be absent from the client's key list and from
 * KeyMapping's static maps. Its held settings must come back on the next tick, and a doll hidden
 * by default must return with its layout after a simulated restart.
 */
package com.almero.alienfirstperson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tr7zw.notenoughanimations.versionless.NEABaseMod;
import dev.tr7zw.paperdoll.PaperDollSettings;
import dev.tr7zw.paperdoll.PaperDollShared;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import net.minecraft.client.KeyMapping;
import org.junit.jupiter.api.Test;

class InGameCompanionModsTest extends InGameTest {

    @Test
    void notEnoughAnimationsKeepsBurningFreezingAndSmoothingOff() throws Exception {
        assertFalse(NEABaseMod.config.burningAnimation);
        assertFalse(NEABaseMod.config.freezingAnimation);
        // The flags are read back from the JSON file under the game directory, so the test expects
        // them saved, not only set in memory.
        String written = Files.readString(host.gameDir().resolve("config/notenoughanimations.json"));
        assertTrue(written.contains("\"burningAnimation\": false"));
        assertTrue(written.contains("\"enableAnimationSmoothing\": false"));

        // Turning smoothing on by hand must be undone by a single tick, so the value is put back
        // while the game runs and not only at load.
        NEABaseMod.config.enableAnimationSmoothing = true;
        host.tick();
        assertFalse(NEABaseMod.config.enableAnimationSmoothing);
    }

    @Test
    void paperDollsToggleKeyIsGoneAndItsSettingsAreHeld() throws Exception {
        // The key array reached from the client is checked here, and KeyMapping's static ALL and
        // CATEGORIES maps below, since a key dropped from one place could still be listed in
        // another.
        assertFalse(Arrays.stream(host.minecraft().f_91066_.f_92059_).anyMatch(k -> k.m_90860_().equals("key.paperdoll.toggle")));
        assertFalse(staticMap("ALL").containsKey("key.paperdoll.toggle"));
        assertFalse(staticMap("CATEGORIES").containsKey("key.categories.paperdoll"));
        // The keybind object still exists on the Paper Doll side, but its m_90860_ is empty and
        // m_90859_ is false.
        KeyMapping toggle = PaperDollShared.instance.toggleKeybind();
        assertEquals("", toggle.m_90860_());
        assertFalse(toggle.m_90859_());

        PaperDollSettings settings = PaperDollShared.instance.settings;
        // Each of the four settings is pushed away from its held value; one tick must put all of
        // them back, including emptying the blacklist.
        settings.dollEnabled = false;
        settings.dollHeadMode = PaperDollSettings.DollHeadMode.LOCKED;
        settings.autoHide = true;
        settings.autoHideBlacklist.add("minecraft:elytra");
        host.tick();
        assertTrue(settings.dollEnabled);
        assertEquals(PaperDollSettings.DollHeadMode.FREE, settings.dollHeadMode);
        assertFalse(settings.autoHide);
        assertTrue(settings.autoHideBlacklist.isEmpty());
    }

    @Test
    void aPaperDollHiddenAcrossARestartIsShownWithItsLayout() throws Exception {
        PaperDollSettings settings = PaperDollShared.instance.settings;
        settings.dollXOffset = 40;
        settings.dollYOffset = -30;
        // Deleting the visibility file leaves no saved choice, so
        // ensurePaperDollInvisibleByDefault hides the doll, which the test sees as an X offset of
        // 5000 instead of 40.
        Files.deleteIfExists(host.gameDir().resolve("config/alien_first_person_paperdoll_visibility.txt"));
        PaperDollToggleManager.ensurePaperDollInvisibleByDefault(); // no saved choice: hidden
        assertEquals(5000, settings.dollXOffset);

        // A restart forgets the layout held in memory; the doll's settings stay off-screen.
        for (String name : new String[] {"originalXOffset", "originalYOffset", "originalLookingSides", "originalLookingUpDown"}) {
            // Zeroing these four static fields through reflection mimics a restart: the remembered
            // layout is gone, while the doll's settings still hold the off-screen values.
            Field field = PaperDollToggleManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        PaperDollToggleManager.ensurePaperDollInvisibleByDefault();
        PaperDollToggleManager.togglePaperDoll();
        assertTrue(PaperDollToggleManager.isPaperDollVisible());
        // The layout has to come back even with the remembered fields zeroed, and the looking
        // values come back as 20 and -20.
        assertEquals(List.of(40, -30, 20, -20),
                List.of(settings.dollXOffset, settings.dollYOffset, settings.dollLookingSides, settings.dollLookingUpDown));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> staticMap(String name) throws ReflectiveOperationException {
        // setAccessible lets the static field be read even when it isn't public; get(null) works
        // because the field is static, and the cast is unchecked because the map's value type
        // isn't known here.
        Field field = KeyMapping.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, ?>) field.get(null);
    }
}
