/*
 * Checks that booting the host leaves the mod registered, and that client config values survive a
 * save and reload through the TOML file. The first test checks sounds, the config file, the config
 * screen factory, the toggle key and the two first-person handlers. The second test edits the
 * shared config and its file, so its finally block restores the old scaler and the DEFAULT layout
 * and saves again, even when an assertion fails. Later tests then see the file as it was.
 */
package com.almero.alienfirstperson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.mojang.blaze3d.platform.InputConstants;
import dev.tr7zw.firstperson.api.FirstPersonAPI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class LoadingTest {
    private final StandInHost host = StandInHost.boot();

    @Test
    void loadingRegistersSoundsConfigKeyAndHandlers() {
        // Compares against the alien_first_person:prototype_activate location, so a wrong
        // namespace or path in the sound registration fails here.
        assertEquals(new ResourceLocation("alien_first_person", "prototype_activate"),
                AlienSoundEvents.PROTOTYPE_ACTIVATE.get().m_11660_());
        assertTrue(AlienSoundEvents.FEATURE_LOCKED.isPresent());
        // The client config file must already exist under the game directory right after boot,
        // before this test saves anything.
        assertTrue(Files.exists(host.gameDir().resolve("config/alien_first_person-client.toml")));
        assertTrue(ModList.get().getModContainerById(AlienFirstPersonMod.MODID).orElseThrow()
                .getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).isPresent());
        // The toggle key is found among the host's key mappings by its translation key;
        // orElseThrow fails the test when it was never registered.
        KeyMapping key = Arrays.stream(host.minecraft().f_91066_.f_92059_)
                .filter(k -> k.m_90860_().equals("key.alien_first_person.toggle_current_form")).findFirst().orElseThrow();
        assertEquals(InputConstants.KEY_F6, key.getKey().m_84873_());
        assertTrue(FirstPersonAPI.getPlayerOffsetHandlers().stream().anyMatch(h -> h instanceof AlienOffsetManager));
        assertTrue(FirstPersonAPI.getActivationHandlers().stream().anyMatch(h -> h instanceof AlienActivationHandler));
    }

    @Test
    void configValuesRoundTripThroughTheFile() throws Exception {
        Path file = host.gameDir().resolve("config/alien_first_person-client.toml");
        // Read before the try, so the finally block can put back whatever value earlier code left.
        int before = AlienFirstPersonConfig.GALVAN_FOV_SCALER.get();
        try {
            AlienFirstPersonConfig.GALVAN_FOV_SCALER.set(17);
            AlienFirstPersonConfig.CLIENT_SPEC.save();
            // load rereads the file from disk, so 17 only comes back if save actually wrote it.
            AlienFirstPersonConfig.CLIENT_SPEC.load(file);
            assertEquals(17, AlienFirstPersonConfig.GALVAN_FOV_SCALER.get());

            // Edits the file text directly, so the next assertion proves that load picks up
            // outside edits. If the saved file does not hold exactly layoutMode = "DEFAULT", the
            // replace changes nothing and the assertion fails.
            Files.writeString(file, Files.readString(file).replace("layoutMode = \"DEFAULT\"", "layoutMode = \"OPTIMIZED\""));
            AlienFirstPersonConfig.CLIENT_SPEC.load(file);
            assertEquals("OPTIMIZED", AlienFirstPersonConfig.LAYOUT_MODE.get());
        } finally {
            // Restores the old scaler and the DEFAULT layout, and save rewrites the file, so tests
            // that read it afterwards see the original values.
            AlienFirstPersonConfig.GALVAN_FOV_SCALER.set(before);
            AlienFirstPersonConfig.LAYOUT_MODE.set("DEFAULT");
            AlienFirstPersonConfig.CLIENT_SPEC.save();
        }
    }
}
