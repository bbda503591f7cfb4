/*
 * Builds a scrollable settings screen for the Tetramand form's first-person options. The
 * constructor seeds each field from ConfigChangeManager, taking a pending value if one exists and
 * otherwise the current config value, so unsaved edits reappear when the screen is reopened.
 * initScrollableContent lays widgets out top to bottom, and each handler updates its field, stages
 * a pending value under a "tetramand." key, and calls onConfigChanged. Dynamic mode and vanilla
 * hands are also written into the live FirstPersonModelCore config, but only while the player is
 * in Tetramand form. Toggling first person or resetting rebuilds the content, because the set of
 * widgets depends on firstPersonEnabled.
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
 * Restricted to the client side. Every widget reads and writes the fields below rather than the
 * config entries directly.
 */
@OnlyIn(Dist.CLIENT)
public class TetramandConfigScreen extends ScrollableScreen {

    /**
     * Working copies of each setting. They drive button labels and slider start values, and they
     * are the values handed to setPendingValue.
     */
    private boolean firstPersonEnabled;
    private int standingXOffset;
    private int sneakingXOffset;
    private int fovScaler;
    private boolean fovAffectsHands;
    private boolean dynamicMode;
    /**
     * Holds a VanillaHands constant name as a string. It is converted with valueOf only when
     * pushed into the live model.
     */
    private String vanillaHandsMode;
    private boolean slamFirstPersonEnabled;
    /**
     * Staged under a "tetramand." key, but backed by SONIC_CLAP_FOV_SCALER rather than a
     * TETRAMAND_ entry.
     */
    private int sonicClapFovScaler;

    /**
     * Unlike the constructor, this reads the committed config values directly, so any pending
     * edits are dropped from the fields.
     */
    @Override
    protected void reload() {
        this.firstPersonEnabled = AlienFirstPersonConfig.TETRAMAND_FIRST_PERSON_ENABLED.get();
        this.standingXOffset = AlienFirstPersonConfig.TETRAMAND_STANDING_X_OFFSET.get();
        this.sneakingXOffset = AlienFirstPersonConfig.TETRAMAND_SNEAKING_X_OFFSET.get();
        this.fovScaler = AlienFirstPersonConfig.TETRAMAND_FOV_SCALER.get();
        this.fovAffectsHands = AlienFirstPersonConfig.TETRAMAND_FOV_AFFECTS_HANDS.get();
        this.dynamicMode = AlienFirstPersonConfig.TETRAMAND_DYNAMIC_MODE.get();
        this.vanillaHandsMode = AlienFirstPersonConfig.TETRAMAND_VANILLA_HANDS_MODE.get();
        this.slamFirstPersonEnabled = AlienFirstPersonConfig.TETRAMAND_SLAM_FIRST_PERSON_ENABLED.get();
        this.sonicClapFovScaler = AlienFirstPersonConfig.SONIC_CLAP_FOV_SCALER.get();
    }

    public TetramandConfigScreen(Screen lastScreen) {
        super(Component.m_237113_("Tetramand Configuration"), lastScreen);

        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        // These key strings must match the ones the handlers pass to setPendingValue exactly;
        // otherwise a staged edit would not be found here and the screen would reopen showing the
        // committed value.
        this.firstPersonEnabled = manager.getPendingOrCurrentValue("tetramand.firstPersonEnabled", AlienFirstPersonConfig.TETRAMAND_FIRST_PERSON_ENABLED);
        this.standingXOffset = manager.getPendingOrCurrentValue("tetramand.standingXOffset", AlienFirstPersonConfig.TETRAMAND_STANDING_X_OFFSET);
        this.sneakingXOffset = manager.getPendingOrCurrentValue("tetramand.sneakingXOffset", AlienFirstPersonConfig.TETRAMAND_SNEAKING_X_OFFSET);
        this.fovScaler = manager.getPendingOrCurrentValue("tetramand.fovScaler", AlienFirstPersonConfig.TETRAMAND_FOV_SCALER);
        this.fovAffectsHands = manager.getPendingOrCurrentValue("tetramand.fovAffectsHands", AlienFirstPersonConfig.TETRAMAND_FOV_AFFECTS_HANDS);
        this.dynamicMode = manager.getPendingOrCurrentValue("tetramand.dynamicMode", AlienFirstPersonConfig.TETRAMAND_DYNAMIC_MODE);
        this.vanillaHandsMode = manager.getPendingOrCurrentValue("tetramand.vanillaHandsMode", AlienFirstPersonConfig.TETRAMAND_VANILLA_HANDS_MODE);
        this.slamFirstPersonEnabled = manager.getPendingOrCurrentValue("tetramand.slamFirstPersonEnabled", AlienFirstPersonConfig.TETRAMAND_SLAM_FIRST_PERSON_ENABLED);
        this.sonicClapFovScaler = manager.getPendingOrCurrentValue("tetramand.sonicClapFovScaler", AlienFirstPersonConfig.SONIC_CLAP_FOV_SCALER);
    }

    @Override
    protected void initScrollableContent() {
        // Each widget is centred by subtracting half its width from centerX, e.g. a 200-wide
        // button at centerX - 100.
        int centerX = this.f_96543_ / 2;
        // y is a running vertical cursor advanced after each row, by 40 normally and by 30 between
        // the dynamic mode and vanilla hands rows.
        int y = 20;
        int spacing = 40;
        int sliderWidth = 200;

        ConfigChangeManager manager = ConfigChangeManager.getInstance();

        Button firstPersonToggle = Button.m_253074_(
            Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
            button -> {
                // The label is rebuilt from the flipped field, so the text always matches the
                // state that was just staged.
                firstPersonEnabled = !firstPersonEnabled;
                manager.setPendingValue("tetramand.firstPersonEnabled", firstPersonEnabled,
                    AlienFirstPersonConfig.TETRAMAND_FIRST_PERSON_ENABLED);
                button.m_93666_(Component.m_237113_("First Person Model: " +
                    (firstPersonEnabled ? "ENABLED" : "DISABLED")));

                // If we're enabling first person mode while in tetramand, restore the model with all current settings
                if (firstPersonEnabled && inTetramand() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                    // Enable the model first
                    FirstPersonModelCore.instance.setEnabled(true);

                    // Then apply the pending settings
                    FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                    // valueOf throws IllegalArgumentException if the string is not a constant
                    // name. Catching it lets the click finish, and the pending value stays staged
                    // even though the live model is not updated.
                    try {
                        VanillaHands handsMode = VanillaHands.valueOf(vanillaHandsMode);
                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = handsMode;
                        AlienFirstPersonMod.LOGGER.debug("Synced preview with pending settings when enabling Tetramand");
                    } catch (IllegalArgumentException e) {
                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                    }
                }

                // A rebuild is required because firstPersonEnabled decides whether the indented
                // sub-options exist. Without it, disabling would leave them on screen and enabling
                // would not add them.
                onConfigChanged();
                rebuildScrollableContent();
            }
        ).m_252987_(centerX - 100, y, 200, 20).m_253136_();
        addScrollableWidget(firstPersonToggle);
        y += spacing;

        // The sub-options are only created when first person is on, which moves everything below
        // them. When enabled, dynamic mode sits at y=60, vanilla hands at 90, the sliders at 130
        // and 170, and FOV at 210. When disabled, FOV moves up to 60.
        if (firstPersonEnabled) {
            // Narrower (180) and indented with leading spaces in the label to read as a child of
            // the first-person toggle.
            Button dynamicModeButton = Button.m_253074_(
                Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")),
                button -> {
                    dynamicMode = !dynamicMode;
                    manager.setPendingValue("tetramand.dynamicMode", dynamicMode,
                        AlienFirstPersonConfig.TETRAMAND_DYNAMIC_MODE);
                    button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));

                    // Immediately update module only if currently in Tetramand form
                    if (inTetramand() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                        // Writing to the live config only in Tetramand form keeps this screen from
                        // changing the model while another form is active; otherwise the change
                        // only takes the staged path.
                        FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                        AlienFirstPersonMod.LOGGER.debug("tetra dyn: {}", dynamicMode);
                    }

                    // No rebuild here, because this toggle does not change which widgets exist.
                    onConfigChanged();
                }
            ).m_252987_(centerX - 90, y, 180, 20).m_253136_();
            addScrollableWidget(dynamicModeButton);
            y += 30;

            Button vanillaHandsButton = Button.m_253074_(
                Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)),
                button -> {
                    // Advances one step through the cycle OFF, ITEMS, ALL, ALL_DOUBLE, then back
                    // to OFF.
                    vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);
                    manager.setPendingValue("tetramand.vanillaHandsMode", vanillaHandsMode,
                        AlienFirstPersonConfig.TETRAMAND_VANILLA_HANDS_MODE);
                    button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));

                    // Immediately update module only if currently in Tetramand form
                    if (inTetramand() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                        // Same guarded conversion as in the first-person toggle. An unrecognised
                        // string is logged and the live model keeps its previous hands mode.
                        try {
                            VanillaHands handsMode = VanillaHands.valueOf(vanillaHandsMode);
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = handsMode;
                            AlienFirstPersonMod.LOGGER.debug("tetra vh: {}", vanillaHandsMode);
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                        }
                    }

                    onConfigChanged();
                }
            ).m_252987_(centerX - 90, y, 180, 20).m_253136_();
            addScrollableWidget(vanillaHandsButton);
            y += spacing;

            // The slider runs from -60 to 60 and starts at the field's value. Its handler only
            // stages the value, and nothing in this handler touches the live model.
            addScrollableWidget(new SafeIntSlider(
                centerX - (sliderWidth / 2), y, sliderWidth, 20,
                Component.m_237113_("Standing X Offset: "),
                Component.m_237113_(""),
                -60, 60, standingXOffset,
                val -> {
                    standingXOffset = val;
                    manager.setPendingValue("tetramand.standingXOffset", val,
                        AlienFirstPersonConfig.TETRAMAND_STANDING_X_OFFSET);
                    // No immediate update to the live model
                    onConfigChanged();
                }, true
            ));
            y += spacing;

            addScrollableWidget(new SafeIntSlider(
                centerX - (sliderWidth / 2), y, sliderWidth, 20,
                Component.m_237113_("Sneaking X Offset: "),
                Component.m_237113_(""),
                -60, 60, sneakingXOffset,
                val -> {
                    sneakingXOffset = val;
                    manager.setPendingValue("tetramand.sneakingXOffset", val,
                        AlienFirstPersonConfig.TETRAMAND_SNEAKING_X_OFFSET);
                    // No immediate update to the live model
                    onConfigChanged();
                }, true
            ));
            y += spacing;
        }

        // Always shown, whatever the first-person toggle says, so y here depends on whether the
        // four sub-option rows were added.
        addScrollableWidget(new SafeIntSlider(
            centerX - (sliderWidth / 2), y, sliderWidth, 20,
            Component.m_237113_("FOV Scaler: "),
            Component.m_237113_(""),
            -60, 60, fovScaler,
            val -> {
                fovScaler = val;
                manager.setPendingValue("tetramand.fovScaler", val,
                    AlienFirstPersonConfig.TETRAMAND_FOV_SCALER);
                onConfigChanged();
            }, true
        ));
        y += spacing;

        Button fovHandsButton = Button.m_253074_(
            Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
            button -> {
                fovAffectsHands = !fovAffectsHands;
                manager.setPendingValue("tetramand.fovAffectsHands", fovAffectsHands,
                    AlienFirstPersonConfig.TETRAMAND_FOV_AFFECTS_HANDS);
                button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
                onConfigChanged();
            }
        ).m_252987_(centerX - 100, y, 200, 20).m_253136_();
        addScrollableWidget(fovHandsButton);
        y += spacing;

        Button slamFallButton = Button.m_253074_(
            Component.m_237113_("Slam-fall First Person: " + (slamFirstPersonEnabled ? "ENABLED" : "DISABLED")),
            button -> {
                slamFirstPersonEnabled = !slamFirstPersonEnabled;
                manager.setPendingValue("tetramand.slamFirstPersonEnabled", slamFirstPersonEnabled,
                    AlienFirstPersonConfig.TETRAMAND_SLAM_FIRST_PERSON_ENABLED);
                button.m_93666_(Component.m_237113_("Slam-fall First Person: " + (slamFirstPersonEnabled ? "ENABLED" : "DISABLED")));
                onConfigChanged();
            }
        ).m_252987_(centerX - 100, y, 200, 20).m_253136_();
        addScrollableWidget(slamFallButton);
        y += spacing;

        addScrollableWidget(new SafeIntSlider(
            centerX - (sliderWidth / 2), y, sliderWidth, 20,
            Component.m_237113_("Sonic Clap FOV: "),
            Component.m_237113_(""),
            -60, 60, sonicClapFovScaler,
            val -> {
                sonicClapFovScaler = val;
                manager.setPendingValue("tetramand.sonicClapFovScaler", val,
                    AlienFirstPersonConfig.SONIC_CLAP_FOV_SCALER);
                onConfigChanged();
            }, true
        ));
        y += spacing;

        // The reset button sets the fields and the staged values from the same literals, so a
        // default changed in one place must also be changed in the other.
        Button resetButton = Button.m_253074_(
            Component.m_237113_("Reset to Defaults"),
            button -> {
                firstPersonEnabled = true;
                standingXOffset = 0;
                sneakingXOffset = 0;
                fovScaler = 0;
                fovAffectsHands = true;
                dynamicMode = true;
                vanillaHandsMode = "OFF";
                slamFirstPersonEnabled = true;
                sonicClapFovScaler = 0;

                // Each key and config entry pair here repeats the constructor's pairs, so a
                // reopened screen reads back exactly these defaults.
                manager.setPendingValue("tetramand.firstPersonEnabled", true,
                    AlienFirstPersonConfig.TETRAMAND_FIRST_PERSON_ENABLED);
                manager.setPendingValue("tetramand.standingXOffset", 0,
                    AlienFirstPersonConfig.TETRAMAND_STANDING_X_OFFSET);
                manager.setPendingValue("tetramand.sneakingXOffset", 0,
                    AlienFirstPersonConfig.TETRAMAND_SNEAKING_X_OFFSET);
                manager.setPendingValue("tetramand.fovScaler", 0,
                    AlienFirstPersonConfig.TETRAMAND_FOV_SCALER);
                manager.setPendingValue("tetramand.fovAffectsHands", true,
                    AlienFirstPersonConfig.TETRAMAND_FOV_AFFECTS_HANDS);
                manager.setPendingValue("tetramand.dynamicMode", true,
                    AlienFirstPersonConfig.TETRAMAND_DYNAMIC_MODE);
                manager.setPendingValue("tetramand.vanillaHandsMode", "OFF",
                    AlienFirstPersonConfig.TETRAMAND_VANILLA_HANDS_MODE);
                manager.setPendingValue("tetramand.slamFirstPersonEnabled", true,
                    AlienFirstPersonConfig.TETRAMAND_SLAM_FIRST_PERSON_ENABLED);
                manager.setPendingValue("tetramand.sonicClapFovScaler", 0,
                    AlienFirstPersonConfig.SONIC_CLAP_FOV_SCALER);

                // Restore defaults and immediately update module only if currently in Tetramand form
                if (inTetramand() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                    // Only dynamic mode and hands mode are pushed live, matching the individual
                    // handlers. Offsets and FOV values are staged only.
                    FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                    try {
                        // The literal "OFF" is a constant name, so the catch only matters if
                        // VanillaHands lacks it.
                        VanillaHands handsMode = VanillaHands.valueOf("OFF");
                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = handsMode;
                        AlienFirstPersonMod.LOGGER.debug("tetra reset");
                    } catch (IllegalArgumentException e) {
                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                    }
                }

                onConfigChanged();
                // The rebuild is needed because firstPersonEnabled is forced back to true, which
                // restores the sub-options if they were hidden.
                rebuildScrollableContent();
                AlienFirstPersonMod.LOGGER.info("tetra defaults reset");
            }
        ).m_252987_(centerX - 75, y, 150, 20).m_253136_();
        addScrollableWidget(resetButton);
        // The total height is the last row plus 50. For example, with first person on, reset sits
        // at y=370, which gives 420.
        setContentHeight(y + 50);
    }

    /**
     * Returns false when Minecraft.m_91087_().f_91074_ is null, before consulting the form.
     * Calling equals on the literal means a null form also yields false.
     */
    private boolean inTetramand() {
        if (Minecraft.m_91087_().f_91074_ == null) return false;
        String form = AlienOffsetManager.getAlienForm();
        return "tetramand".equals(form);
    }

    /**
     * Maps a stored mode name to its button label. Any unrecognised string is shown as OFF.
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
     * An unrecognised current value jumps to OFF, so a bad stored string is replaced with a valid
     * constant on the next click.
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
