/*
 * Lets the player edit the Pyronite first-person settings without writing them to the config at
 * once. Each field holds the value on screen; each widget callback updates its field, records it
 * as a pending value in the shared ConfigChangeManager under a "pyronite." key, and then calls
 * onConfigChanged. When the player is currently in Pyronite form and the first-person model core
 * and its config exist, dynamic mode and vanilla hands changes are also pushed straight into that
 * live config as a preview. initScrollableContent lays the widgets out top to bottom, and toggling
 * the model or resetting rebuilds them so that the conditional rows appear or disappear.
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

@OnlyIn(Dist.CLIENT)
public class PyroniteConfigScreen extends ScrollableScreen {


    /**
     * Working copies of the seven Pyronite settings; widget labels and initial slider positions
     * are read from these, so they must be current before each rebuild.
     */
    private boolean firstPersonEnabled;
    private int standingXOffset;
    private int sneakingXOffset;
    private int fovScaler;
    private boolean fovAffectsHands;
    private boolean dynamicMode;
    /**
     * Holds a VanillaHands constant name such as "OFF" or "ALL_DOUBLE", stored as a String because
     * the config value is a String; it is converted with VanillaHands.valueOf only when it is
     * pushed to the preview.
     */
    private String vanillaHandsMode;
    /**
     * Overwrites every working copy with the value stored in the config, ignoring any pending
     * value the manager may hold.
     */
    @Override
    protected void reload() {
        // Reload from config
        firstPersonEnabled = AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED.get();
        standingXOffset = AlienFirstPersonConfig.PYRONITE_STANDING_X_OFFSET.get();
        sneakingXOffset = AlienFirstPersonConfig.PYRONITE_SNEAKING_X_OFFSET.get();
        fovScaler = AlienFirstPersonConfig.PYRONITE_FOV_SCALER.get();
        fovAffectsHands = AlienFirstPersonConfig.PYRONITE_FOV_AFFECTS_HANDS.get();
        dynamicMode = AlienFirstPersonConfig.PYRONITE_DYNAMIC_MODE.get();
        vanillaHandsMode = AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE.get();


    }
    /**
     * Starts from the pending values so that reopening the screen shows edits that have not been
     * applied yet; a setting with no pending entry falls back to its config value.
     */
    public PyroniteConfigScreen(Screen previousScreen) {
        super(Component.m_237113_("Pyronite Configuration"), previousScreen);
        ConfigChangeManager manager = ConfigChangeManager.getInstance();

        // Load pending values, falling back to the current config
        firstPersonEnabled = manager.getPendingOrCurrentValue("pyronite.firstPersonEnabled", AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED);
        standingXOffset = manager.getPendingOrCurrentValue("pyronite.standingXOffset", AlienFirstPersonConfig.PYRONITE_STANDING_X_OFFSET);
        sneakingXOffset = manager.getPendingOrCurrentValue("pyronite.sneakingXOffset", AlienFirstPersonConfig.PYRONITE_SNEAKING_X_OFFSET);
        fovScaler = manager.getPendingOrCurrentValue("pyronite.fovScaler", AlienFirstPersonConfig.PYRONITE_FOV_SCALER);
        fovAffectsHands = manager.getPendingOrCurrentValue("pyronite.fovAffectsHands", AlienFirstPersonConfig.PYRONITE_FOV_AFFECTS_HANDS);
        dynamicMode = manager.getPendingOrCurrentValue("pyronite.dynamicMode", AlienFirstPersonConfig.PYRONITE_DYNAMIC_MODE);
        vanillaHandsMode = manager.getPendingOrCurrentValue("pyronite.vanillaHandsMode", AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE);


    }

    @Override
    protected void initScrollableContent() {
        // A 200-wide control is centred by starting it at centerX - 100, the 180-wide rows at
        // centerX - 90, and the 150-wide reset button at centerX - 75.
        int centerX = this.f_96543_ / 2;
        int startY = 20;
        int spacing = 40;
        int buttonWidth = 200;

        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        // With the model enabled, yPos runs 20, 60, 90, 130, 170, 210, 250, 290, so the reset
        // button sits at 290 and the content height is 340; when it is disabled the conditional
        // rows are skipped, the FOV slider lands at 60 and the reset button at 140, giving a
        // height of 190.
        int yPos = startY;

        // Enable/Disable button
        Button enableButton = Button.m_253074_(
                        Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
                        button -> {
                            firstPersonEnabled = !firstPersonEnabled;
                            manager.setPendingValue("pyronite.firstPersonEnabled", firstPersonEnabled, AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED);
                            button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));


                            // The preview is synced only when the model is switched on; switching
                            // it off updates the pending value and the label but leaves the live
                            // config alone.
                            if (firstPersonEnabled && inPyronite() && FirstPersonModelCore.instance != null &&
                                    FirstPersonModelCore.instance.getConfig() != null) {
                                FirstPersonModelCore.instance.setEnabled(true);
                                FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                                try {
                                    // valueOf throws IllegalArgumentException for a string that is
                                    // not a constant name; the catch logs it and leaves the
                                    // preview's hands mode unchanged, while the pending value
                                    // stays stored.
                                    VanillaHands vanillaHandsEnum = VanillaHands.valueOf(vanillaHandsMode);
                                    FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                                    AlienFirstPersonMod.LOGGER.debug("Synced preview with pending settings when enabling Pyronite");
                                } catch (IllegalArgumentException e) {
                                    AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                                }
                            }


                            onConfigChanged();
                            // The rebuild is needed because the dynamic mode, vanilla hands and
                            // offset rows exist only while firstPersonEnabled is true.
                            rebuildScrollableContent();
                        })
                .m_252987_(centerX - buttonWidth / 2, yPos, buttonWidth, 20)
                .m_253136_();
        addScrollableWidget(enableButton);
        yPos += spacing;

        // These five rows are added only while the model is enabled, which is why the enable
        // button rebuilds the content when clicked.
        if(firstPersonEnabled) {
            Button dynamicModeButton = Button.m_253074_(
                            Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")),
                            button -> {
                                dynamicMode = !dynamicMode;
                                manager.setPendingValue("pyronite.dynamicMode", dynamicMode, AlienFirstPersonConfig.PYRONITE_DYNAMIC_MODE);
                                button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));

                                // Dynamic mode is a plain boolean, so it is copied into the
                                // preview config without any conversion.
                                if (inPyronite() && FirstPersonModelCore.instance != null &&
                                        FirstPersonModelCore.instance.getConfig() != null) {
                                    FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                                    AlienFirstPersonMod.LOGGER.debug("pyro dyn: {}", dynamicMode);
                                }

                                onConfigChanged();
                            })
                    .m_252987_(centerX - 90, yPos, 180, 20).m_253136_();
            addScrollableWidget(dynamicModeButton);
            // This row advances by 30 instead of the usual 40, which places the vanilla hands
            // button directly under it.
            yPos += 30;

            Button vanillaHands = Button.m_253074_(
                            Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)),
                            button -> {
                                // Cycle through options: OFF -> ITEMS -> ALL -> ALL_DOUBLE -> OFF
                                vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);

                                // The pending value is stored before the preview sync, so an
                                // invalid mode name is still recorded even though the preview
                                // rejects it.
                                manager.setPendingValue("pyronite.vanillaHandsMode", vanillaHandsMode,
                                        AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE);
                                button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));

                                // Sync with preview if in Pyronite form
                                if (inPyronite() && FirstPersonModelCore.instance != null &&
                                        FirstPersonModelCore.instance.getConfig() != null) {
                                    try {
                                        VanillaHands vanillaHandsEnum = VanillaHands.valueOf(vanillaHandsMode);
                                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                                        AlienFirstPersonMod.LOGGER.debug("pyro vh: {}", vanillaHandsMode);
                                    } catch (IllegalArgumentException e) {
                                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                                    }
                                }

                                onConfigChanged();
                            })
                    .m_252987_(centerX - 90, yPos, 180, 20).m_253136_();
            addScrollableWidget(vanillaHands);
            yPos += spacing;


            // Both offset sliders and the FOV slider share the range -60 to 60 and are created at
            // the current working value, so a rebuild keeps their positions.
            SafeIntSlider xOffsetSlider = new SafeIntSlider(
                    centerX - buttonWidth / 2, yPos, buttonWidth, 20,
                    Component.m_237113_("Standing X Offset: "), Component.m_237113_(""),
                    -60, 60, standingXOffset,
                    newValue -> {
                        standingXOffset = newValue;
                        manager.setPendingValue("pyronite.standingXOffset", newValue, AlienFirstPersonConfig.PYRONITE_STANDING_X_OFFSET);
                        onConfigChanged();
                    }, true);
            addScrollableWidget(xOffsetSlider);
            yPos += spacing;

            SafeIntSlider sneakXOffsetSlider = new SafeIntSlider(
                    centerX - buttonWidth / 2, yPos, buttonWidth, 20,
                    Component.m_237113_("Sneaking X Offset: "), Component.m_237113_(""),
                    -60, 60, sneakingXOffset,
                    newValue -> {
                        sneakingXOffset = newValue;
                        manager.setPendingValue("pyronite.sneakingXOffset", newValue, AlienFirstPersonConfig.PYRONITE_SNEAKING_X_OFFSET);
                        onConfigChanged();
                    }, true);
            addScrollableWidget(sneakXOffsetSlider);
            yPos += spacing;
        }

        // The FOV slider and the FOV on vanilla hands toggle are always shown, whatever the model
        // setting.
        SafeIntSlider fovSlider = new SafeIntSlider(
                centerX - buttonWidth / 2, yPos, buttonWidth, 20,
                Component.m_237113_("FOV Scaler: "), Component.m_237113_(""),
                -60, 60, fovScaler,
                newValue -> {
                    fovScaler = newValue;
                    manager.setPendingValue("pyronite.fovScaler", newValue, AlienFirstPersonConfig.PYRONITE_FOV_SCALER);
                    onConfigChanged();
                }, true);
        addScrollableWidget(fovSlider);
        yPos += spacing;

        Button fovVHands = Button.m_253074_(
                        Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
                        button -> {
                            fovAffectsHands = !fovAffectsHands;
                            manager.setPendingValue("pyronite.fovAffectsHands", fovAffectsHands, AlienFirstPersonConfig.PYRONITE_FOV_AFFECTS_HANDS);
                            button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
                            onConfigChanged();
                        })
                .m_252987_(centerX - buttonWidth / 2, yPos, buttonWidth, 20).m_253136_();
        addScrollableWidget(fovVHands);
        yPos += spacing;

        // Reset to defaults
        Button resetButton = Button.m_253074_(Component.m_237113_("Reset to Defaults"), button -> {
            // The defaults are model on, both offsets and the FOV scaler at 0, FOV on hands and
            // dynamic mode on, and hands mode "OFF"; each is written both to its field and as a
            // pending value so that the screen and the manager agree.
            firstPersonEnabled = true;
            standingXOffset = 0;
            sneakingXOffset = 0;
            fovScaler = 0;
            fovAffectsHands = true;
            dynamicMode = true;
            vanillaHandsMode = "OFF";

            manager.setPendingValue("pyronite.firstPersonEnabled", true, AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED);
            manager.setPendingValue("pyronite.standingXOffset", 0, AlienFirstPersonConfig.PYRONITE_STANDING_X_OFFSET);
            manager.setPendingValue("pyronite.sneakingXOffset", 0, AlienFirstPersonConfig.PYRONITE_SNEAKING_X_OFFSET);
            manager.setPendingValue("pyronite.fovScaler", 0, AlienFirstPersonConfig.PYRONITE_FOV_SCALER);
            manager.setPendingValue("pyronite.fovAffectsHands", true, AlienFirstPersonConfig.PYRONITE_FOV_AFFECTS_HANDS);
            manager.setPendingValue("pyronite.dynamicMode", true, AlienFirstPersonConfig.PYRONITE_DYNAMIC_MODE);
            manager.setPendingValue("pyronite.vanillaHandsMode", "OFF", AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE);


            // Apply defaults to preview if in Pyronite form
            if (inPyronite() && FirstPersonModelCore.instance != null &&
                    FirstPersonModelCore.instance.getConfig() != null) {
                // Only dynamic mode and the hands mode are pushed to the preview, matching what
                // the other preview syncs on this screen touch.
                FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                try {
                    VanillaHands vanillaHandsEnum = VanillaHands.valueOf("OFF");
                    FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                    AlienFirstPersonMod.LOGGER.debug("pyro reset");
                } catch (IllegalArgumentException e) {
                    AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                }
            }

            onConfigChanged();
            // Rebuilding recreates the sliders at 0 and restores the conditional rows, because
            // firstPersonEnabled has just been set to true.
            rebuildScrollableContent();
            AlienFirstPersonMod.LOGGER.info("pyro defaults reset");
        }).m_252987_(centerX - 75, yPos, 150, 20).m_253136_();
        addScrollableWidget(resetButton);



        // The extra 50 covers the 20-pixel reset button at the last yPos plus a margin below it.
        setContentHeight(yPos + 50);
    }

    /**
     * Check if player is currently in Pyronite form
     */
    private boolean inPyronite() {
        // Returns false while this client field is null, without asking AlienOffsetManager for the
        // current form.
        if (Minecraft.m_91087_().f_91074_ == null) return false;

        // Comparing the literal "pyronite" against the form also gives false when the form is
        // null, with no exception.
        String currentAlien = AlienOffsetManager.getAlienForm();
        return "pyronite".equals(currentAlien);
    }

    /**
     * Get display name for vanilla hands mode
     */
    private String getVanillaHandsDisplayName(String mode) {
        // A String switch throws NullPointerException on null, so mode must not be null; any
        // unknown name shows as "OFF".
        switch (mode) {
            case "OFF": return "OFF";
            case "ITEMS": return "Only Items";
            case "ALL": return "One Hand";
            case "ALL_DOUBLE": return "Both Hands";
            default: return "OFF";
        }
    }

    /**
     * Cycle through vanilla hands modes
     */
    private String getNextVanillaHandsMode(String currentMode) {
        // Steps through the cycle OFF, ITEMS, ALL, ALL_DOUBLE and back to OFF; for example "ALL"
        // gives "ALL_DOUBLE", and any unknown value restarts the cycle at "OFF". As with the
        // display name, the argument must not be null.
        switch (currentMode) {
            case "OFF": return "ITEMS";
            case "ITEMS": return "ALL";
            case "ALL": return "ALL_DOUBLE";
            case "ALL_DOUBLE": return "OFF";
            default: return "OFF";
        }
    }


}
