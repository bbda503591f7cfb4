package com.almero.alienfirstperson;

import dev.tr7zw.paperdoll.PaperDollSettings;
import dev.tr7zw.paperdoll.PaperDollShared;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Toggles the visibility of the PaperDoll by moving it off-screen and back,
 * and persists the chosen visibility in a config file.
 */
public class PaperDollToggleManager {
    /**
     * togglePaperDoll reads this as the current state, so a call before any setup takes the
     * restore branch.
     */
    private static boolean isVisible = false; // Start as invisible
    /**
     * Last visible layout, captured when hiding or at startup and restored on show; saved with the
     * visibility, so it outlives a restart while hidden. Stays 0 until a capture happens.
     */
    private static int originalXOffset = 0;
    private static int originalYOffset = 0;
    private static int originalLookingSides = 0;
    private static int originalLookingUpDown = 0;
    private static final Path VISIBILITY_FILE = Paths.get("config", "alien_first_person_paperdoll_visibility.txt");
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
        }
    }
    
    public static void togglePaperDoll() {
        try {
            if (PaperDollShared.instance != null && PaperDollShared.instance.settings != null) {
                PaperDollSettings settings = PaperDollShared.instance.settings;
                
                // Capture before overwriting, otherwise showing again would restore the off-screen
                // values.
                if (isVisible) {
                    // Save current values and make invisible via off-screen offsets
                    originalXOffset = settings.dollXOffset;
                    originalYOffset = settings.dollYOffset;
                    originalLookingSides = settings.dollLookingSides;
                    originalLookingUpDown = settings.dollLookingUpDown;
                    
                    // Move the paperdoll off-screen and disable rotation
                    settings.dollXOffset = 5000;
                    settings.dollYOffset = 5000;
                    settings.dollLookingSides = 0; // Disable rotation
                    settings.dollLookingUpDown = 0; // Disable rotation
                    isVisible = false;
                    AlienFirstPersonMod.LOGGER.info("Made PaperDoll invisible");
                } else {
                    // Restore original values
                    settings.dollXOffset = originalXOffset;
                    settings.dollYOffset = originalYOffset;
                    settings.dollLookingSides = originalLookingSides;
                    settings.dollLookingUpDown = originalLookingUpDown;
                    isVisible = true;
                    AlienFirstPersonMod.LOGGER.info("Made PaperDoll visible");
                }
                
                // Save the current visibility state
                saveVisibilityState(isVisible);
                
                // Persist the changed settings
                PaperDollShared.instance.writeSettings();
            }
        } catch (Exception e) {
            AlienFirstPersonMod.LOGGER.error("Failed to toggle PaperDoll visibility", e);
        }
    }
    
    public static boolean isPaperDollVisible() {
        return isVisible;
    }
    
    public static void ensurePaperDollInvisibleByDefault() {
        // Applies the saved visibility preference, hiding the paperdoll if none was saved
        try {
            if (PaperDollShared.instance != null && PaperDollShared.instance.settings != null) {
                PaperDollSettings settings = PaperDollShared.instance.settings;
                
                // Ensure PaperDoll is always enabled
                settings.dollEnabled = true;
                // Disable autoHide to prevent PaperDoll from hiding when blocks are in the way
                settings.autoHide = false;
                // Clear auto-hide blacklist to ensure PaperDoll doesn't stay hidden
                settings.autoHideBlacklist.clear();
                
                // Check if we have a saved visibility state
                boolean savedVisibility = loadVisibilityState();
                
                // Offsets below 1000 are taken as a visible layout worth remembering; the 5000
                // used for hiding fails this test.
                if (settings.dollXOffset < 1000) { // If it's visible
                    // Save the visible state as our "original" state
                    originalXOffset = settings.dollXOffset;
                    originalYOffset = settings.dollYOffset;
                    originalLookingSides = settings.dollLookingSides;
                    originalLookingUpDown = settings.dollLookingUpDown;
                    
                    // But if saved state says invisible, hide it
                    if (!savedVisibility) {
                        // Move it off-screen and disable rotation
                        settings.dollXOffset = 5000;
                        settings.dollYOffset = 5000;
                        settings.dollLookingSides = 0;
                        settings.dollLookingUpDown = 0;
                        isVisible = false;
                    } else {
                        isVisible = true;
                    }
                } else if (savedVisibility) {
                    // Restore the stored original values
                    settings.dollXOffset = originalXOffset;
                    settings.dollYOffset = originalYOffset;
                    settings.dollLookingSides = originalLookingSides;
                    settings.dollLookingUpDown = originalLookingUpDown;
                    isVisible = true;
                } else {
                    isVisible = false;
                }
                
                // Write the settings to disk
                PaperDollShared.instance.writeSettings();
                saveVisibilityState(isVisible);
                
                AlienFirstPersonMod.LOGGER.info("PaperDoll visibility set based on saved preference: " + isVisible);
            }
        } catch (Exception e) {
            AlienFirstPersonMod.LOGGER.error("Failed to set PaperDoll visibility", e);
        }
    }
    
    private static void saveVisibilityState(boolean visible) {
        try {
            Files.createDirectories(VISIBILITY_FILE.getParent());
            // Replaces the whole file with "true" or "false", the two values loadVisibilityState
            // expects, followed by the last visible layout.
            Files.write(VISIBILITY_FILE, (visible + "\n" + originalXOffset + "\n" + originalYOffset + "\n"
                    + originalLookingSides + "\n" + originalLookingUpDown).getBytes());
        } catch (IOException e) {
            AlienFirstPersonMod.LOGGER.error("Failed to save visibility state", e);
        }
    }
    
    private static boolean loadVisibilityState() {
        try {
            // No file means no saved choice, so the doll starts hidden; read errors fall back the
            // same way.
            if (!Files.exists(VISIBILITY_FILE)) {
                return false; // Default to invisible
            }
            String[] content = new String(Files.readAllBytes(VISIBILITY_FILE)).trim().split("\\s+");
            if (content.length == 5) {
                originalXOffset = Integer.parseInt(content[1]);
                originalYOffset = Integer.parseInt(content[2]);
                originalLookingSides = Integer.parseInt(content[3]);
                originalLookingUpDown = Integer.parseInt(content[4]);
            }
            // Only "true", in any letter case, gives true; any other text reads as hidden.
            return Boolean.parseBoolean(content[0]);
        } catch (IOException | NumberFormatException e) {
            AlienFirstPersonMod.LOGGER.error("Failed to load visibility state", e);
            return false;
        }
    }
}
