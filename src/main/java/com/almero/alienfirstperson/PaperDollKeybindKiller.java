package com.almero.alienfirstperson;

import com.mojang.blaze3d.platform.InputConstants;

import dev.tr7zw.paperdoll.PaperDollSettings;
import dev.tr7zw.paperdoll.PaperDollShared;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;

/**
 * Removes the PaperDoll toggle keybind from Minecraft's controls and settings
 * using reflection, and keeps the PaperDoll settings forced to fixed values.
 */
public class PaperDollKeybindKiller {
    
    /**
     * Set only after the array, the maps and the toggle field were all updated without an
     * exception. Until then every END tick calls removePaperDollKeybind again.
     */
    private static boolean removed = false;
    
    // Handlers for the mod lifecycle events
    public static class ModBusEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Remove the keybind as early as possible
            event.enqueueWork(() -> removePaperDollKeybind());
        }
        
        @SubscribeEvent
        public static void onLoadComplete(FMLLoadCompleteEvent event) {
            // Double-check after all mods have loaded
            event.enqueueWork(() -> removePaperDollKeybind());
        }
    }
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // These values are reapplied every END tick, overriding changes made through PaperDoll
        // itself; they are not written to disk here.
        if (event.phase != TickEvent.Phase.END) return;
        
        // Force PaperDoll settings to always be correct
        if (PaperDollShared.instance != null && PaperDollShared.instance.settings != null) {
            // Ensure it's always enabled
            PaperDollShared.instance.settings.dollEnabled = true;
            
            // Force floaty head animation
            if (PaperDollShared.instance.settings.dollHeadMode != PaperDollSettings.DollHeadMode.FREE) {
                PaperDollShared.instance.settings.dollHeadMode = PaperDollSettings.DollHeadMode.FREE;
                AlienFirstPersonMod.LOGGER.debug("Forced PaperDoll head mode back to FREE (floaty)");
            }
            
            // Keep auto-hide disabled
            if (PaperDollShared.instance.settings.autoHide) {
                PaperDollShared.instance.settings.autoHide = false;
                AlienFirstPersonMod.LOGGER.debug("Forced PaperDoll autoHide to false");
            }
            
            // Keep blacklist empty
            if (!PaperDollShared.instance.settings.autoHideBlacklist.isEmpty()) {
                PaperDollShared.instance.settings.autoHideBlacklist.clear();
                AlienFirstPersonMod.LOGGER.debug("Cleared PaperDoll autoHide blacklist");
            }
        }
        
        // Also retries when the key was never found, since that path returns without setting the
        // flag.
        if (!removed) {
            removePaperDollKeybind();
        }
    }
    
    private static void removePaperDollKeybind() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null && mc.f_91066_ != null) {
                // Remove from the keyMappings array
                Options options = mc.f_91066_;
                Field keyArrayField = null;
                
                // Find the field dynamically
                for (Field field : Options.class.getDeclaredFields()) {
                    if (field.getType() == KeyMapping[].class) {
                        keyArrayField = field;
                        break;
                    }
                }
                
                if (keyArrayField == null) {
                    return; // Can't find the field, give up
                }
                
                keyArrayField.setAccessible(true);
                
                KeyMapping[] originalArray = (KeyMapping[]) keyArrayField.get(options);
                
                // Count how many PaperDoll keys we're removing
                int toRemove = 0;
                for (KeyMapping km : originalArray) {
                    if (km != null && km.m_90860_().contains("paperdoll.toggle")) {
                        toRemove++;
                    }
                }
                
                // Nothing matched, so the array is left as is; the flag stays false and the next
                // tick looks again.
                if (toRemove == 0) {
                    // Keybind not found, don't set removed flag so we keep trying
                    return;
                }
                
                // Create new array without our key
                KeyMapping[] newArray = new KeyMapping[originalArray.length - toRemove];
                int index = 0;
                
                for (KeyMapping km : originalArray) {
                    if (km != null && !km.m_90860_().contains("paperdoll.toggle")) {
                        newArray[index++] = km;
                    }
                }
                
                keyArrayField.set(options, newArray);
                
                // Remove from the static ALL map in KeyMapping
                Field allKeysField = KeyMapping.class.getDeclaredField("ALL");
                allKeysField.setAccessible(true);
                Map<String, KeyMapping> allKeys = (Map<String, KeyMapping>) allKeysField.get(null);
                
                // Remove the paperdoll toggle keys from the ALL map
                allKeys.entrySet().removeIf(entry -> entry.getKey().contains("paperdoll") && entry.getKey().contains("toggle"));
                
                // Remove from CATEGORIES map
                Field categoriesField = KeyMapping.class.getDeclaredField("CATEGORIES");
                categoriesField.setAccessible(true);
                Map<String, Integer> categories = (Map<String, Integer>) categoriesField.get(null);
                
                // Check if any other paperdoll keys remain in the new array
                boolean hasPaperDollKeys = false;
                for (KeyMapping km : newArray) {
                    // This test reads m_90858_(), unlike the m_90860_() filters above. The
                    // CATEGORIES entries go only when no remaining key's m_90858_() contains
                    // "paperdoll".
                    if (km != null && km.m_90858_().contains("paperdoll")) {
                        hasPaperDollKeys = true;
                        break;
                    }
                }
                
                if (!hasPaperDollKeys) {
                    categories.entrySet().removeIf(entry -> entry.getKey().contains("paperdoll"));
                }
                
                // Also try to neutralize the keybind if it still exists
                if (PaperDollShared.instance != null) {
                    // getDeclaredField throws if the field is absent; the catch below logs it and
                    // leaves removed false.
                    Field toggleKeybindField = PaperDollShared.class.getDeclaredField("toggleKeybind");
                    toggleKeybindField.setAccessible(true);
                    
                    // Set it to a key that will never be pressed and has no category
                    KeyMapping dummy = new KeyMapping("", InputConstants.f_84822_.m_84873_(), "") {
                        public boolean m_90857_() {
                            return false;
                        }
                        
                        @Override
                        public boolean m_90859_() {
                            return false;
                        }
                    };
                    toggleKeybindField.set(PaperDollShared.instance, dummy);
                }
                
                removed = true;
                AlienFirstPersonMod.LOGGER.info("Successfully removed PaperDoll toggle keybind from controls");
            }
        } catch (Exception e) {
            // If anything fails, we won't set removed=true so it can try again
            AlienFirstPersonMod.LOGGER.debug("Failed to remove keybind: " + e.getMessage());
        }
    }
}
