/*
 * Lets the player edit seven vulpimancer first-person settings and stages every edit in
 * ConfigChangeManager under a "vulpimancer.*" key instead of writing the config entries directly.
 * The constructor seeds the fields from staged-or-current values, and initScrollableContent builds
 * the widgets from those fields. Each widget callback updates its field, stages the value, then
 * calls onConfigChanged. Dynamic mode and vanilla hands mode are also pushed straight into the
 * FirstPersonModelCore config as a live preview, but only while the player is in vulpimancer form.
 * The first-person toggle and the reset button rebuild the widgets so that the layout and the
 * labels follow the fields.
 */
package com.almero.alienfirstperson.config.aliens;

import com.almero.alienfirstperson.AlienFirstPersonMod;
import com.almero.alienfirstperson.AlienOffsetManager;
import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.ConfigChangeManager;
import com.almero.alienfirstperson.config.SafeIntSlider;
import com.almero.alienfirstperson.config.ScrollableScreen;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Vulpimancer-specific configuration screen with ALL vulpimancer properties
 */
@OnlyIn(Dist.CLIENT)
public class VulpimancerConfigScreen extends ScrollableScreen {
    
    /**
     * These fields are the screen's working copy of the settings. Widget labels and slider start
     * values are read from them on every build, so a rebuild shows whatever they hold at that
     * moment.
     */
    private boolean firstPersonEnabled;
    private int standingXOffset;
    private int sneakingXOffset;
    private int fovScaler;
    private boolean fovAffectsHands;
    private boolean dynamicMode;
    private String vanillaHandsMode;

    /**
     * Reads the config entries directly, so unlike the constructor it ignores any values staged in
     * ConfigChangeManager; when it runs is decided by ScrollableScreen.
     */
    @Override
    protected void reload() {
        this.firstPersonEnabled = AlienFirstPersonConfig.VULPIMANCER_FIRST_PERSON_ENABLED.get();
        this.standingXOffset = AlienFirstPersonConfig.VULPIMANCER_STANDING_X_OFFSET.get();
        this.sneakingXOffset = AlienFirstPersonConfig.VULPIMANCER_SNEAKING_X_OFFSET.get();
        this.fovScaler = AlienFirstPersonConfig.VULPIMANCER_FOV_SCALER.get();
        this.fovAffectsHands = AlienFirstPersonConfig.VULPIMANCER_FOV_AFFECTS_HANDS.get();
        this.dynamicMode = AlienFirstPersonConfig.VULPIMANCER_DYNAMIC_MODE.get();
        this.vanillaHandsMode = AlienFirstPersonConfig.VULPIMANCER_VANILLA_HANDS_MODE.get();
    }
    
    /**
     * Pending values win over current ones, so reopening the screen before the staged edits are
     * applied still shows the edits.
     */
    public VulpimancerConfigScreen(Screen previousScreen) {
        super(Component.m_237113_("Vulpimancer Configuration"), previousScreen);
        
        // Load current values using current or pending values
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        // These key strings must match the keys passed to setPendingValue below, or staged edits
        // would not be found when the screen is reopened.
        this.firstPersonEnabled = manager.getPendingOrCurrentValue("vulpimancer.firstPersonEnabled", AlienFirstPersonConfig.VULPIMANCER_FIRST_PERSON_ENABLED);
        this.standingXOffset = manager.getPendingOrCurrentValue("vulpimancer.standingXOffset", AlienFirstPersonConfig.VULPIMANCER_STANDING_X_OFFSET);
        this.sneakingXOffset = manager.getPendingOrCurrentValue("vulpimancer.sneakingXOffset", AlienFirstPersonConfig.VULPIMANCER_SNEAKING_X_OFFSET);
        this.fovScaler = manager.getPendingOrCurrentValue("vulpimancer.fovScaler", AlienFirstPersonConfig.VULPIMANCER_FOV_SCALER);
        this.fovAffectsHands = manager.getPendingOrCurrentValue("vulpimancer.fovAffectsHands", AlienFirstPersonConfig.VULPIMANCER_FOV_AFFECTS_HANDS);
        this.dynamicMode = manager.getPendingOrCurrentValue("vulpimancer.dynamicMode", AlienFirstPersonConfig.VULPIMANCER_DYNAMIC_MODE);
        this.vanillaHandsMode = manager.getPendingOrCurrentValue("vulpimancer.vanillaHandsMode", AlienFirstPersonConfig.VULPIMANCER_VANILLA_HANDS_MODE);
    }
    
    /**
     * Builds the rows top to bottom, advancing y after each one; the first-person flag decides
     * whether four of the rows are added at all.
     */
    @Override
    protected void initScrollableContent() {
        // Every row is centred as centerX minus half its width. With first person enabled the rows
        // sit at y 20, 60, 90, 130, 170, 210, 250 and 290, and the content height is 290 + 50 =
        // 340. With it disabled they sit at 20, 60, 100 and 140, and the height is 190.
        int centerX = this.f_96543_ / 2;
        int y = 20;
        int spacing = 40;
        int sliderWidth = 200;
        
        // Captured by every callback below; all of them stage their edits through this one
        // instance.
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        
        // First Person Toggle
        Button toggleButton = Button.m_253074_(
            Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
            button -> {
                // Only the enabling direction touches the preview. Turning the model off stages
                // the value but leaves FirstPersonModelCore unchanged here.
                firstPersonEnabled = !firstPersonEnabled;
                
                // Stage the change
                manager.setPendingValue("vulpimancer.firstPersonEnabled", firstPersonEnabled, AlienFirstPersonConfig.VULPIMANCER_FIRST_PERSON_ENABLED);
                
                button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));
                
                // If enabling first person and currently in vulpimancer form, sync ALL settings first
                if (firstPersonEnabled && inVulpimancer() && 
                    FirstPersonModelCore.instance != null &&
                    FirstPersonModelCore.instance.getConfig() != null) {
                    
                    // Set enabled state
                    FirstPersonModelCore.instance.setEnabled(true);
                    
                    // Sync all current feature settings to preview
                    FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                    
                    // valueOf throws IllegalArgumentException when the string names no
                    // VanillaHands constant. The catch logs the error and keeps the old hands
                    // mode, while dynamicMode has already been pushed by then.
                    try {
                        VanillaHands vanillaHandsEnum = 
                            VanillaHands.valueOf(vanillaHandsMode);
                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                        AlienFirstPersonMod.LOGGER.debug("Synced preview with pending settings when enabling Vulpimancer");
                    } catch (IllegalArgumentException e) {
                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                    }
                }
                
                onConfigChanged();
                // A rebuild is required because the dynamic, hands and offset rows exist only
                // while firstPersonEnabled is true; without it they would stay hidden or stay
                // visible after the flip.
                rebuildScrollableContent(); // Recreate widgets
            }
        ).m_252987_(centerX - 100, y, 200, 20).m_253136_();
        addScrollableWidget(toggleButton);
        y += spacing;
        
        // Only show other controls if first person is enabled
        if (firstPersonEnabled) {
            // Dynamic Mode Toggle
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")),
                button -> {
                    // No rebuild follows because flipping this value does not change which rows
                    // exist.
                    dynamicMode = !dynamicMode;
                    
                    // Stage the change
                    manager.setPendingValue("vulpimancer.dynamicMode", dynamicMode, AlienFirstPersonConfig.VULPIMANCER_DYNAMIC_MODE);
                    
                    button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));
                    
                    // Update actual config for real-time preview only if in vulpimancer
                    if (inVulpimancer() && FirstPersonModelCore.instance != null &&
                        FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                        AlienFirstPersonMod.LOGGER.debug("vulpi dyn: {}", dynamicMode);
                    }
                    
                    onConfigChanged();
                }
            ).m_252987_(centerX - 90, y, 180, 20).m_253136_());
            // The step here is 30 rather than the usual 40, so the dynamic and hands buttons sit
            // closer together.
            y += 30;
            
            // Vanilla Hands Mode Button
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)),
                button -> {
                    // Cycles OFF to ITEMS to ALL to ALL_DOUBLE and back to OFF; any unrecognised
                    // stored value jumps to OFF.
                    vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);
                    
                    // Stage the change
                    manager.setPendingValue("vulpimancer.vanillaHandsMode", vanillaHandsMode, AlienFirstPersonConfig.VULPIMANCER_VANILLA_HANDS_MODE);
                    
                    button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));
                    
                    // Update actual config for real-time preview only if in vulpimancer
                    if (inVulpimancer() && FirstPersonModelCore.instance != null &&
                        FirstPersonModelCore.instance.getConfig() != null) {
                        // This catches the same IllegalArgumentException as the toggle above; on a
                        // bad name only the error is logged and the preview is left unchanged.
                        try {
                            VanillaHands vanillaHandsEnum = 
                                VanillaHands.valueOf(vanillaHandsMode);
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                            AlienFirstPersonMod.LOGGER.debug("vulpi vh: {}", vanillaHandsMode);
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                        }
                    }
                    
                    onConfigChanged();
                }
            ).m_252987_(centerX - 90, y, 180, 20).m_253136_());
            y += spacing;
            
            // Standing X Offset Slider
            addScrollableWidget(new SafeIntSlider(
                centerX - sliderWidth / 2, y, sliderWidth, 20,
                Component.m_237113_("Standing X Offset: "),
                Component.m_237113_(""),
                -60, 60, standingXOffset,
                newValue -> {
                    // Both offset sliders span -60 to 60 and only stage their value; unlike the
                    // buttons, they make no live preview update.
                    standingXOffset = newValue;
                    
                    // Stage the change
                    manager.setPendingValue("vulpimancer.standingXOffset", newValue, AlienFirstPersonConfig.VULPIMANCER_STANDING_X_OFFSET);
                    
                    onConfigChanged();
                },
                true
            ));
            y += spacing;
            
            // Sneaking X Offset Slider
            addScrollableWidget(new SafeIntSlider(
                centerX - sliderWidth / 2, y, sliderWidth, 20,
                Component.m_237113_("Sneaking X Offset: "),
                Component.m_237113_(""),
                -60, 60, sneakingXOffset,
                newValue -> {
                    sneakingXOffset = newValue;
                    
                    // Stage the change
                    manager.setPendingValue("vulpimancer.sneakingXOffset", newValue, AlienFirstPersonConfig.VULPIMANCER_SNEAKING_X_OFFSET);
                    
                    onConfigChanged();
                },
                true
            ));
            y += spacing;
        }
        
        // FOV Scaler Slider (always shown)
        addScrollableWidget(new SafeIntSlider(
            centerX - sliderWidth / 2, y, sliderWidth, 20,
            Component.m_237113_("FOV Scaler: "),
            Component.m_237113_(""),
            -60, 60, fovScaler,
            newValue -> {
                // This slider and the hands toggle below are added whether or not first person is
                // enabled; neither updates the live preview.
                fovScaler = newValue;
                
                // Stage the change
                manager.setPendingValue("vulpimancer.fovScaler", newValue, AlienFirstPersonConfig.VULPIMANCER_FOV_SCALER);
                
                onConfigChanged();
            },
            true
        ));
        y += spacing;
        
        // FOV Affects Hands Toggle (always shown)
        addScrollableWidget(Button.m_253074_(
            Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
            button -> {
                // Staged only; the FirstPersonModelCore config is not touched for this setting.
                fovAffectsHands = !fovAffectsHands;
                
                // Stage the change
                manager.setPendingValue("vulpimancer.fovAffectsHands", fovAffectsHands, AlienFirstPersonConfig.VULPIMANCER_FOV_AFFECTS_HANDS);
                
                button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
                
                onConfigChanged();
            }
        ).m_252987_(centerX - 100, y, 200, 20).m_253136_());
        y += spacing;
        
        // Reset Button
        addScrollableWidget(Button.m_253074_(
            Component.m_237113_("Reset to Defaults"),
            button -> {
                // Reset UI variables to match config defaults
                firstPersonEnabled = true;
                // The fields and the staged values are set to the same literals, so the rebuilt
                // widgets agree with what will be applied.
                standingXOffset = 0;
                sneakingXOffset = 0;
                fovScaler = 0;
                fovAffectsHands = true;
                dynamicMode = true;
                vanillaHandsMode = "OFF";
                
                // Stage all default values
                manager.setPendingValue("vulpimancer.firstPersonEnabled", true, AlienFirstPersonConfig.VULPIMANCER_FIRST_PERSON_ENABLED);
                manager.setPendingValue("vulpimancer.standingXOffset", 0, AlienFirstPersonConfig.VULPIMANCER_STANDING_X_OFFSET);
                manager.setPendingValue("vulpimancer.sneakingXOffset", 0, AlienFirstPersonConfig.VULPIMANCER_SNEAKING_X_OFFSET);
                manager.setPendingValue("vulpimancer.fovScaler", 0, AlienFirstPersonConfig.VULPIMANCER_FOV_SCALER);
                manager.setPendingValue("vulpimancer.fovAffectsHands", true, AlienFirstPersonConfig.VULPIMANCER_FOV_AFFECTS_HANDS);
                manager.setPendingValue("vulpimancer.dynamicMode", true, AlienFirstPersonConfig.VULPIMANCER_DYNAMIC_MODE);
                manager.setPendingValue("vulpimancer.vanillaHandsMode", "OFF", AlienFirstPersonConfig.VULPIMANCER_VANILLA_HANDS_MODE);
                
                // Update actual config for real-time preview only if in vulpimancer
                if (inVulpimancer() && FirstPersonModelCore.instance != null &&
                    FirstPersonModelCore.instance.getConfig() != null) {
                    // Only dynamic mode and hands mode are previewed. firstPersonEnabled becomes
                    // true, but setEnabled is not called here, unlike in the toggle.
                    FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                    try {
                        VanillaHands vanillaHandsEnum = 
                            VanillaHands.valueOf("OFF");
                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                        AlienFirstPersonMod.LOGGER.debug("vulpi reset");
                    } catch (IllegalArgumentException e) {
                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                    }
                }
                
                onConfigChanged();
                // The rebuild is needed both for the new labels and slider positions and because
                // firstPersonEnabled may have gone from false to true, which adds the hidden rows.
                rebuildScrollableContent(); // Recreate widgets with new values
                
                AlienFirstPersonMod.LOGGER.info("vulpi defaults reset");
            }
        ).m_252987_(centerX - 75, y, 150, 20).m_253136_());
        
        // Set total content height for scrolling
        setContentHeight(y + 50);
    }
    
    /**
     * Gates every live preview write, so editing this screen while in another form or with no
     * player leaves the shared FirstPersonModelCore config alone.
     */
    private boolean inVulpimancer() {
        // When this field of the Minecraft instance is null, the result is false without
        // consulting AlienOffsetManager.
        if (Minecraft.m_91087_().f_91074_ == null) {
            return false;
        }
        
        // Check if currently in vulpimancer form
        String alien = AlienOffsetManager.getAlienForm();
        // Exact, case-sensitive match. The constant is on the left, so a null form simply gives
        // false.
        return "vulpimancer".equals(alien);
    }
    
    /**
     * Stored mode names map to button labels, with ALL shown as "One Hand" and ALL_DOUBLE as "Both
     * Hands"; an unknown name is labelled "OFF".
     */
    private String getVanillaHandsDisplayName(String mode) {
        return switch (mode) {
            case "OFF" -> "OFF";
            case "ITEMS" -> "Only Items";
            case "ALL" -> "One Hand";
            case "ALL_DOUBLE" -> "Both Hands";
            default -> "OFF";
        };
    }
    
    /**
     * The order here defines the click cycle of the hands button; a new mode must be added both
     * here and in the label switch above.
     */
    private String getNextVanillaHandsMode(String current) {
        return switch (current) {
            case "OFF" -> "ITEMS";
            case "ITEMS" -> "ALL";
            case "ALL" -> "ALL_DOUBLE";
            case "ALL_DOUBLE" -> "OFF";
            default -> "OFF";
        };
    }
}
