package com.almero.alienfirstperson;

import dev.tr7zw.notenoughanimations.NEAnimationsLoader;
import dev.tr7zw.notenoughanimations.versionless.NEABaseMod;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Manages Not Enough Animations configuration.
 * 
 * It ensures that the burning, freezing and smoothing animations stay disabled.
 */
public class NEAConfigManager {
    
    /**
     * Set once the config object was seen and patched; after that the tick handler stops retrying.
     * It becomes true even when the loader instance was null and nothing was written to disk.
     */
    private static boolean initialConfigDone = false;
    private static int configCheckTicks = 0;
    
    /**
     * Sets the initial NEA configuration during client setup.
     */
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            attemptInitialConfig();
        });
    }
    
    /**
     * Attempts to set the initial config values.
     * This needs to be done carefully as NEA's config might not be loaded yet.
     */
    private static void attemptInitialConfig() {
        try {
            // A null config means NEA has not loaded it yet; the flag then stays false so the tick
            // handler calls this again.
            if (NEABaseMod.config != null) {
                // Set the ridiculous animations to false to prevent unwanted behavior
                NEABaseMod.config.burningAnimation = false;
                NEABaseMod.config.freezingAnimation = false;
                NEABaseMod.config.enableAnimationSmoothing = false;
                
                // Use NEAnimationsLoader to save the config if available
                if (NEAnimationsLoader.INSTANCE != null) {
                    NEAnimationsLoader.INSTANCE.writeConfig();
                    AlienFirstPersonMod.LOGGER.info("Successfully set NEA default config - disabled burning/freezing animations and animation smoothing");
                }
                
                initialConfigDone = true;
            }
        } catch (Exception e) {
            // If NEA isn't loaded yet, we'll try again later
            AlienFirstPersonMod.LOGGER.warn("Failed to set initial NEA config, will retry: " + e.getMessage());
        }
    }
    
    /**
     * Client tick handler that:
     * 1. Sets initial config if needed (retries if NEA wasn't ready)
     * 2. Forces the "enableAnimationSmoothing" setting to always be false.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        // Retry initial config every second if not done yet
        if (!initialConfigDone && Minecraft.m_91087_().f_91074_ != null) {
            configCheckTicks++;
            // 20 client ticks, reset each time, so attempts run about once a second and only while
            // f_91074_ is non-null.
            if (configCheckTicks >= 20) { // Every second
                configCheckTicks = 0;
                attemptInitialConfig();
            }
        }
        
        // Force animation smoothing to always be false
        if (NEABaseMod.config != null && NEABaseMod.config.enableAnimationSmoothing) {
            NEABaseMod.config.enableAnimationSmoothing = false;
            AlienFirstPersonMod.LOGGER.debug("Forced animation smoothing back to disabled");
        }
    }
}
