/*
 * Builds a scrollable settings screen for the Arburian Pelarota first-person options and keeps
 * seven fields as its working copy of those settings. The constructor seeds the fields from
 * ConfigChangeManager under "arburian_pelarota." keys, and initScrollableContent lays widgets out
 * top to bottom. Each widget handler updates its field, records a pending value under the same
 * key, and calls onConfigChanged. When inPelarota reports the player is in that form, some
 * handlers also write dynamicMode and vanillaHandsMode straight into FirstPersonModelCore's config
 * as a live preview. The first-person toggle and the reset button rebuild the content, because
 * whether the mode-specific widgets exist depends on firstPersonEnabled.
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
 * Configuration screen for Arburian Pelarota settings.
 */
@OnlyIn(Dist.CLIENT)
public class ArburianPelarotaConfigScreen extends ScrollableScreen {
    
    // Config values
    private boolean firstPersonEnabled;
    private int standingXOffset;
    private int sneakingXOffset;
    private int fovScaler;
    private boolean fovAffectsHands;
    private boolean dynamicMode;
    /**
     * Held as a VanillaHands constant name ("OFF", "ITEMS", "ALL", "ALL_DOUBLE") rather than the
     * enum; it is turned into the enum with valueOf only when pushed to the preview.
     */
    private String vanillaHandsMode;
    
    @Override
    protected void reload() {
        // Refills every field from AlienFirstPersonConfig directly, without going through
        // ConfigChangeManager as the constructor does.
        firstPersonEnabled = AlienFirstPersonConfig.ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED.get();
        standingXOffset = AlienFirstPersonConfig.ARBURIAN_PELAROTA_STANDING_X_OFFSET.get();
        sneakingXOffset = AlienFirstPersonConfig.ARBURIAN_PELAROTA_SNEAKING_X_OFFSET.get();
        fovScaler = AlienFirstPersonConfig.ARBURIAN_PELAROTA_FOV_SCALER.get();
        fovAffectsHands = AlienFirstPersonConfig.ARBURIAN_PELAROTA_FOV_AFFECTS_HANDS.get();
        dynamicMode = AlienFirstPersonConfig.ARBURIAN_PELAROTA_DYNAMIC_MODE.get();
        vanillaHandsMode = AlienFirstPersonConfig.ARBURIAN_PELAROTA_VANILLA_HANDS_MODE.get();
    }

    public ArburianPelarotaConfigScreen(Screen parent) {
        super(Component.m_237113_("Arburian Pelarota Configuration"), parent);
        
        // Each key here must match the one used by the matching setPendingValue call in
        // initScrollableContent; a mismatch would make the screen read one entry and write
        // another.
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        this.firstPersonEnabled = manager.getPendingOrCurrentValue("arburian_pelarota.firstPersonEnabled", AlienFirstPersonConfig.ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED);
        this.standingXOffset = manager.getPendingOrCurrentValue("arburian_pelarota.standingXOffset", AlienFirstPersonConfig.ARBURIAN_PELAROTA_STANDING_X_OFFSET);
        this.sneakingXOffset = manager.getPendingOrCurrentValue("arburian_pelarota.sneakingXOffset", AlienFirstPersonConfig.ARBURIAN_PELAROTA_SNEAKING_X_OFFSET);
        this.fovScaler = manager.getPendingOrCurrentValue("arburian_pelarota.fovScaler", AlienFirstPersonConfig.ARBURIAN_PELAROTA_FOV_SCALER);
        this.fovAffectsHands = manager.getPendingOrCurrentValue("arburian_pelarota.fovAffectsHands", AlienFirstPersonConfig.ARBURIAN_PELAROTA_FOV_AFFECTS_HANDS);
        this.dynamicMode = manager.getPendingOrCurrentValue("arburian_pelarota.dynamicMode", AlienFirstPersonConfig.ARBURIAN_PELAROTA_DYNAMIC_MODE);
        this.vanillaHandsMode = manager.getPendingOrCurrentValue("arburian_pelarota.vanillaHandsMode", AlienFirstPersonConfig.ARBURIAN_PELAROTA_VANILLA_HANDS_MODE);
    }
    
    @Override
    protected void initScrollableContent() {
        // Rows step down by spacing (40), except the step from dynamic mode to vanilla hands,
        // which is 30. With first person enabled the rows sit at y = 20, 60, 90, 130, 170, 210,
        // 250 and 290; with it disabled, at 20, 60, 100 and 140.
        int y = 20;
        int centerX = this.f_96543_ / 2;
        int buttonWidth = 200;
        int sliderWidth = 200;
        int spacing = 40;

        ConfigChangeManager manager = ConfigChangeManager.getInstance();

        // First Person Model Toggle
        Button toggleButton = Button.m_253074_(
            Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
            button -> {
                // Order matters: the field is flipped first, so the pending value, the new label
                // and the preview check below all see the new state.
                firstPersonEnabled = !firstPersonEnabled;
                manager.setPendingValue("arburian_pelarota.firstPersonEnabled", firstPersonEnabled,
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED);
                button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));

                // The preview is synced only when turning the model on, the player is in this
                // form, and both the core instance and its config exist. Turning it off makes no
                // call into the core.
                if (firstPersonEnabled && inPelarota() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                    FirstPersonModelCore.instance.setEnabled(true);
                    FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;

                    try {
                        // valueOf throws IllegalArgumentException for a string that is not a
                        // constant name; catching it logs the bad value and lets the click finish,
                        // so onConfigChanged and the rebuild still run.
                        VanillaHands mode = VanillaHands.valueOf(vanillaHandsMode);
                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                        AlienFirstPersonMod.LOGGER.debug("Synced preview with pending settings when enabling Arburian Pelarota");
                    } catch (IllegalArgumentException e) {
                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                    }
                }

                onConfigChanged();
                // A rebuild is needed because the dynamic-mode, vanilla-hands and X-offset widgets
                // are created only while firstPersonEnabled is true, so flipping it must add or
                // remove them.
                rebuildScrollableContent();
            }
        )
        .m_252987_(centerX - buttonWidth / 2, y, buttonWidth, 20)
        .m_253136_();

        addScrollableWidget(toggleButton);
        y += spacing;

        // Only show mode-specific settings if First Person is enabled
        if (firstPersonEnabled) {
            // Dynamic Mode Toggle
            Button dynamicModeButton = Button.m_253074_(
                Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")),
                button -> {
                    dynamicMode = !dynamicMode;
                    manager.setPendingValue("arburian_pelarota.dynamicMode", dynamicMode,
                        AlienFirstPersonConfig.ARBURIAN_PELAROTA_DYNAMIC_MODE);
                    button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));

                    // The preview updates only while the player is in this form; otherwise the
                    // change lives only in the field and the pending value.
                    if (inPelarota() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                        AlienFirstPersonMod.LOGGER.debug("pelarota dyn: {}", dynamicMode);
                    }

                    onConfigChanged();
                }
            )
            .m_252987_(centerX - 90, y, 180, 20)
            .m_253136_();
            
            addScrollableWidget(dynamicModeButton);
            y += 30;

            // Vanilla Hands Mode Toggle
            Button vanillaHandsButton = Button.m_253074_(
                Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)),
                button -> {
                    // The mode advances one step per click, for example OFF to ITEMS to ALL to
                    // ALL_DOUBLE and back to OFF, and the label is rebuilt from the new value.
                    vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);
                    manager.setPendingValue("arburian_pelarota.vanillaHandsMode", vanillaHandsMode,
                        AlienFirstPersonConfig.ARBURIAN_PELAROTA_VANILLA_HANDS_MODE);
                    button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));

                    if (inPelarota() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                        try {
                            // Same guard as in the first-person toggle: an unparsable mode is
                            // logged and the preview is left as it was.
                            VanillaHands mode = VanillaHands.valueOf(vanillaHandsMode);
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                            AlienFirstPersonMod.LOGGER.debug("pelarota vh: {}", vanillaHandsMode);
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                        }
                    }

                    onConfigChanged();
                }
            )
            .m_252987_(centerX - 90, y, 180, 20)
            .m_253136_();
            
            addScrollableWidget(vanillaHandsButton);
            y += spacing;

            // Standing X Offset
            addScrollableWidget(new SafeIntSlider(
                centerX - sliderWidth / 2, y, sliderWidth, 20,
                Component.m_237113_("Standing X Offset: "),
                Component.m_237113_(""),
                -60, 60, standingXOffset,
                value -> {
                    standingXOffset = value;
                    manager.setPendingValue("arburian_pelarota.standingXOffset", value,
                        AlienFirstPersonConfig.ARBURIAN_PELAROTA_STANDING_X_OFFSET);
                    onConfigChanged();
                },
                true
            ));
            y += spacing;

            // Sneaking X Offset
            addScrollableWidget(new SafeIntSlider(
                centerX - sliderWidth / 2, y, sliderWidth, 20,
                Component.m_237113_("Sneaking X Offset: "),
                Component.m_237113_(""),
                -60, 60, sneakingXOffset,
                value -> {
                    sneakingXOffset = value;
                    manager.setPendingValue("arburian_pelarota.sneakingXOffset", value,
                        AlienFirstPersonConfig.ARBURIAN_PELAROTA_SNEAKING_X_OFFSET);
                    onConfigChanged();
                },
                true
            ));
            y += spacing;
        }

        // FOV Scaler (always visible)
        addScrollableWidget(new SafeIntSlider(
            centerX - sliderWidth / 2, y, sliderWidth, 20,
            Component.m_237113_("FOV Scaler: "),
            Component.m_237113_(""),
            -60, 60, fovScaler,
            value -> {
                // The FOV scaler uses the same -60 to 60 range and is shown whether or not the
                // model is enabled.
                fovScaler = value;
                manager.setPendingValue("arburian_pelarota.fovScaler", value,
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_FOV_SCALER);
                onConfigChanged();
            },
            true
        ));
        y += spacing;
        
        // FOV Affects Hands Toggle (always visible)
        Button fovHandsButton = Button.m_253074_(
            Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
            button -> {
                // Flips the field, records it as pending and relabels the button; unlike the other
                // toggles it pushes nothing into the preview.
                fovAffectsHands = !fovAffectsHands;
                manager.setPendingValue("arburian_pelarota.fovAffectsHands", fovAffectsHands,
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_FOV_AFFECTS_HANDS);
                button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
                onConfigChanged();
            }
        )
        .m_252987_(centerX - buttonWidth / 2, y, buttonWidth, 20)
        .m_253136_();
        
        addScrollableWidget(fovHandsButton);
        y += spacing;
        
        // Reset Button
        addScrollableWidget(Button.m_253074_(
            Component.m_237113_("Reset to Defaults"),
            button -> {
                // Fields and pending values are both set to the same defaults, so the rebuilt
                // widgets and the stored pending state agree. Defaults are: enabled, offsets and
                // FOV 0, FOV on hands, dynamic mode on, hands "OFF".
                firstPersonEnabled = true;
                standingXOffset = 0;
                sneakingXOffset = 0;
                fovScaler = 0;
                fovAffectsHands = true;
                dynamicMode = true;
                vanillaHandsMode = "OFF";
                
                manager.setPendingValue("arburian_pelarota.firstPersonEnabled", true,
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED);
                manager.setPendingValue("arburian_pelarota.standingXOffset", 0,
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_STANDING_X_OFFSET);
                manager.setPendingValue("arburian_pelarota.sneakingXOffset", 0,
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_SNEAKING_X_OFFSET);
                manager.setPendingValue("arburian_pelarota.fovScaler", 0,
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_FOV_SCALER);
                manager.setPendingValue("arburian_pelarota.fovAffectsHands", true,
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_FOV_AFFECTS_HANDS);
                manager.setPendingValue("arburian_pelarota.dynamicMode", true,
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_DYNAMIC_MODE);
                manager.setPendingValue("arburian_pelarota.vanillaHandsMode", "OFF",
                    AlienFirstPersonConfig.ARBURIAN_PELAROTA_VANILLA_HANDS_MODE);

                // Unlike the first-person toggle, the reset preview does not check
                // firstPersonEnabled and does not call setEnabled; it only writes dynamic mode and
                // the hands mode.
                if (inPelarota() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                    FirstPersonModelCore.instance.getConfig().dynamicMode = true;

                    try {
                        VanillaHands mode = VanillaHands.valueOf("OFF");
                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                        AlienFirstPersonMod.LOGGER.debug("pelarota reset preview");
                    } catch (IllegalArgumentException e) {
                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                    }
                }

                onConfigChanged();
                // The rebuild re-creates every widget from the reset fields; it also brings back
                // the mode-specific block when the model had been disabled before the reset.
                rebuildScrollableContent();
                AlienFirstPersonMod.LOGGER.debug("pelarota defaults reset");
            }
        )
        .m_252987_(centerX - 75, y, 150, 20)
        .m_253136_());
        
        // y is not advanced after the reset button, so the height is that button's top plus 50:
        // 290 + 50 = 340 when enabled and 140 + 50 = 190 when disabled.
        setContentHeight(y + 50);
    }
    
    /**
     * Checks if player is currently in Arburian Pelarota form
     */
    private boolean inPelarota() {
        var minecraft = Minecraft.m_91087_();
        // Returns false when that field of the Minecraft instance is null, before the alien form
        // is consulted.
        if (minecraft.f_91074_ == null) {
            return false;
        }
        String currentAlien = AlienOffsetManager.getAlienForm();
        // Calling equals on the literal gives false rather than an exception when getAlienForm
        // returns null.
        return "arburian_pelarota".equals(currentAlien);
    }
    
    /**
     * Gets a user-friendly display name for the Vanilla Hands mode.
     */
    private String getVanillaHandsDisplayName(String mode) {
        // Maps the stored constant name to its button text; "ALL" is shown as "One Hand". Any
        // string not listed falls to the default and shows as "OFF".
        switch (mode) {
            case "OFF":
                return "OFF";
            case "ITEMS":
                return "Only Items";
            case "ALL":
                return "One Hand";
            case "ALL_DOUBLE":
                return "Both Hands";
            default:
                return "OFF";
        }
    }
    
    /**
     * Gets the next Vanilla Hands mode in the cycle.
     */
    private String getNextVanillaHandsMode(String currentMode) {
        // Defines the click order of the vanilla-hands button. An unrecognized current value
        // restarts the cycle at "OFF", which this screen always displays and can always turn into
        // a valid enum constant.
        switch (currentMode) {
            case "OFF":
                return "ITEMS";
            case "ITEMS":
                return "ALL";
            case "ALL":
                return "ALL_DOUBLE";
            case "ALL_DOUBLE":
                return "OFF";
            default:
                return "OFF";
        }
    }
    
}
