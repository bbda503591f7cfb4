package com.almero.alienfirstperson;

import com.mojang.blaze3d.platform.InputConstants;
import com.almero.alienfirstperson.config.AlienFirstPersonConfig;

import dev.tr7zw.firstperson.FirstPersonModelCore;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keybinds for Alien Transformation FirstPerson.
 * 
 * This class handles the keybinding that allows players to toggle
 * first person view for the current alien form individually.
 */
@Mod.EventBusSubscriber(modid = "alien_first_person", value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public class AlienFirstPersonKeybinds {
    
    /**
     * KeyMapping for toggling first person view for current alien form.
     * Default key: F6
     */
    public static KeyMapping toggleFirstPersonKey;
    
    /**
     * Register keybindings with Minecraft.
     * Registers the key mapping with the given event and hooks up
     * the key input handler on the Forge event bus.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        // Create the key mapping for current alien form toggle
        toggleFirstPersonKey = new KeyMapping(
                "key.alien_first_person.toggle_current_form",
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_F6,
                "key.categories.alien_first_person"
        );
        
        // Register the key mapping
        event.register(toggleFirstPersonKey);
        
        // Register the key input handler
        MinecraftForge.EVENT_BUS.register(new KeyInputHandler());
    }
    
    /**
     * Handles keyboard input events for triggering first person toggle actions.
     */
    @OnlyIn(Dist.CLIENT)
    public static class KeyInputHandler {
        
        /**
         * Listens for key events and triggers the appropriate actions.
         */
        @SubscribeEvent
        public void onKeyInput(InputEvent.Key event) {
            // Only process key events when in-game and the player exists
            if (Minecraft.m_91087_().f_91074_ == null || Minecraft.m_91087_().f_91080_ != null) {
                return;
            }
            
            // F6 toggles FP for current alien form specifically
            if (toggleFirstPersonKey.m_90859_()) {
                // With no form, the key does nothing here and no config value changes.
                String currentAlienForm = AlienOffsetManager.getAlienForm();
                if (currentAlienForm == null) {
                    AlienFirstPersonMod.LOGGER.debug("Human form, F6 passthrough");
                    return;
                }
                // Only forms in SUPPORTED_ALIENS reach the toggle. A supported form missing from
                // the switch in toggleAlienConfig falls into its default branch and flips the
                // shared custom-alien flag.
                if (!AlienOffsetManager.SUPPORTED_ALIENS.contains(currentAlienForm)) {
                    AlienFirstPersonMod.LOGGER.debug("Unsupported {}, F6 blocked", currentAlienForm);
                    return;
                }
                toggleFormFP();
            }
        }
        
        /**
         * Toggle first person view for the current alien form specifically.
         */
        private void toggleFormFP() {
            // The form is read again rather than passed in, so this method also returns quietly if
            // called while in human form.
            String currentAlienForm = AlienOffsetManager.getAlienForm();
            if (currentAlienForm == null) {
                // Player is not in an alien form
                return;
            }
            
            // Use helper method to toggle the specific form
            boolean newState = toggleAlienConfig(currentAlienForm);
            
            // newState is the value just written to the config, not the current enabled state of
            // the first-person model.
            AlienFirstPersonMod.LOGGER.debug("Toggled first person for {} form: {}", currentAlienForm, newState);
            
            // Update mod integration if needed
            if (!newState && FirstPersonModelCore.instance.isEnabled()) {
                // First person is being disabled for current form, turn it off
                FirstPersonModelCore.instance.setEnabled(false);
            } else if (newState && !FirstPersonModelCore.instance.isEnabled() 
                    && !AlienActivationHandler.shouldForceDisableFP()) {
                // Only turn FP ON if no disable condition is active
                FirstPersonModelCore.instance.setEnabled(true);
            }
            
            // Save the config changes
            try {
                // set() has already changed the value in memory, so if saving fails the toggle
                // still holds for this session but may not persist.
                AlienFirstPersonConfig.CLIENT_SPEC.save();
            } catch (Exception e) {
                AlienFirstPersonMod.LOGGER.error("Toggle save error", e);
            }
        }
        
        /**
         * Helper method to toggle the config for the given alien form.
         * Returns the new state of the toggle for that alien form.
         */
        private boolean toggleAlienConfig(String alienForm) {
            // Each branch reads the stored value, writes its inverse, and returns what it wrote.
            // Pressing twice restores the original value.
            boolean newState;
            
            switch (alienForm) {
                case "pyronite":
                    newState = !AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED.set(newState);
                    break;
                case "vulpimancer":
                    newState = !AlienFirstPersonConfig.VULPIMANCER_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.VULPIMANCER_FIRST_PERSON_ENABLED.set(newState);
                    break;
                case "petrosapien":
                    newState = !AlienFirstPersonConfig.PETROSAPIEN_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.PETROSAPIEN_FIRST_PERSON_ENABLED.set(newState);
                    break;
                case "kineceleran":
                    newState = !AlienFirstPersonConfig.KINECELERAN_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.KINECELERAN_FIRST_PERSON_ENABLED.set(newState);
                    break;
                case "galvan":
                    newState = !AlienFirstPersonConfig.GALVAN_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.GALVAN_FIRST_PERSON_ENABLED.set(newState);
                    break;
                case "tetramand":
                    newState = !AlienFirstPersonConfig.TETRAMAND_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.TETRAMAND_FIRST_PERSON_ENABLED.set(newState);
                    break;
                case "lepidopterran":
                    newState = !AlienFirstPersonConfig.LEPIDOPTERRAN_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.LEPIDOPTERRAN_FIRST_PERSON_ENABLED.set(newState);
                    break;
                case "piscciss_volann":
                    newState = !AlienFirstPersonConfig.PISCCISS_VOLANN_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.PISCCISS_VOLANN_FIRST_PERSON_ENABLED.set(newState);
                    break;
                // Galvanic Mechamorph toggle
                case "galvanic_mechamorph":
                    newState = !AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED.set(newState);
                    break;
                // Ectonurite toggle
                case "ectonurite":
                    newState = !AlienFirstPersonConfig.ECTONURITE_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.ECTONURITE_FIRST_PERSON_ENABLED.set(newState);
                    break;
                // Arburian Pelarota toggle
                case "arburian_pelarota":
                    newState = !AlienFirstPersonConfig.ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED.set(newState);
                    break;
                // Custom Alien toggle - shared by all custom IDs
                case "methanosian":
                case "sonorosian":
                case "vaxasaurian":
                case "aerophibian":
                case "necrofriggian":
                case "crystalsapien":
                case "nucleonix":
                case "dragonoid":
                case "custom_alien":
                    newState = !AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED.set(newState);
                    break;
                // Any form with no case of its own also flips the shared custom-alien flag instead
                // of getting a separate setting.
                default:
                    // Fallback logic: if detected alien is not in the list, use custom_aliens toggle
                    newState = !AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED.get();
                    AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED.set(newState);
                    break;
            }
            return newState;
        }
    }
}
