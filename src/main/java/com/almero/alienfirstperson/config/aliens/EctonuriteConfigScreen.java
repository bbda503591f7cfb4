/*
 * Builds the Ectonurite settings screen as a scrollable list of toggles, sliders and a reset
 * button, plus an icon button that opens a flight sub-screen. The constructor fills the working
 * fields from ConfigChangeManager, which prefers pending values over saved ones. Each widget
 * callback updates its field, records a pending value under an "ectonurite.*" key, then calls
 * onConfigChanged. Some callbacks also write dynamicMode and vanillaHandsMode straight into
 * FirstPersonModelCore's config for a live preview, but only while the player is in the ectonurite
 * form. Toggles that change which widgets exist end by calling rebuildScrollableContent.
 */
package com.almero.alienfirstperson.config.aliens;

import com.mojang.blaze3d.systems.RenderSystem;
import com.almero.alienfirstperson.AlienFirstPersonMod;
import com.almero.alienfirstperson.AlienOffsetManager;
import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.ConfigChangeManager;
import com.almero.alienfirstperson.config.SafeIntSlider;
import com.almero.alienfirstperson.config.ScrollableScreen;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class EctonuriteConfigScreen extends ScrollableScreen {

    /**
     * Drawn by FlightAbilityButton as a full 16 by 16 texture stretched over the 64 pixel button.
     */
    private static final ResourceLocation FLIGHT_ICON = new ResourceLocation("alien_first_person", "textures/gui/ectoflight.png");

    /**
     * These fields are the screen's working copy of the settings. The widgets read them when built
     * and the callbacks write them, so they can differ from what is saved until the pending
     * changes are applied.
     */
    private boolean firstPersonEnabled;
    private int standingXOffset;
    private int sneakingXOffset;
    private int fovScaler;
    private boolean fovAffectsHands;
    private boolean dynamicMode;
    /**
     * Held as a String naming a VanillaHands constant: OFF, ITEMS, ALL or ALL_DOUBLE, in the order
     * getNextVanillaHandsMode cycles them. It is converted with VanillaHands.valueOf only when
     * previewing.
     */
    private String vanillaHandsMode;

    @Override
    protected void reload() {
        this.firstPersonEnabled = AlienFirstPersonConfig.ECTONURITE_FIRST_PERSON_ENABLED.get();
        this.standingXOffset = AlienFirstPersonConfig.ECTONURITE_STANDING_X_OFFSET.get();
        this.sneakingXOffset = AlienFirstPersonConfig.ECTONURITE_SNEAKING_X_OFFSET.get();
        this.fovScaler = AlienFirstPersonConfig.ECTONURITE_FOV_SCALER.get();
        this.fovAffectsHands = AlienFirstPersonConfig.ECTONURITE_FOV_AFFECTS_HANDS.get();
        this.dynamicMode = AlienFirstPersonConfig.ECTONURITE_DYNAMIC_MODE.get();
        this.vanillaHandsMode = AlienFirstPersonConfig.ECTONURITE_VANILLA_HANDS_MODE.get();
    }

    public EctonuriteConfigScreen(Screen previousScreen) {
        super(Component.m_237113_("Ectonurite Configuration"), previousScreen);
        // Seeding from pending-or-current values means reopening the screen shows edits that are
        // not yet saved. Each key string must match the one used in the matching setPendingValue
        // call, or the edit would not be found.
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        this.firstPersonEnabled = manager.getPendingOrCurrentValue("ectonurite.firstPersonEnabled", AlienFirstPersonConfig.ECTONURITE_FIRST_PERSON_ENABLED);
        this.standingXOffset = manager.getPendingOrCurrentValue("ectonurite.standingXOffset", AlienFirstPersonConfig.ECTONURITE_STANDING_X_OFFSET);
        this.sneakingXOffset = manager.getPendingOrCurrentValue("ectonurite.sneakingXOffset", AlienFirstPersonConfig.ECTONURITE_SNEAKING_X_OFFSET);
        this.fovScaler = manager.getPendingOrCurrentValue("ectonurite.fovScaler", AlienFirstPersonConfig.ECTONURITE_FOV_SCALER);
        this.fovAffectsHands = manager.getPendingOrCurrentValue("ectonurite.fovAffectsHands", AlienFirstPersonConfig.ECTONURITE_FOV_AFFECTS_HANDS);
        this.dynamicMode = manager.getPendingOrCurrentValue("ectonurite.dynamicMode", AlienFirstPersonConfig.ECTONURITE_DYNAMIC_MODE);
        this.vanillaHandsMode = manager.getPendingOrCurrentValue("ectonurite.vanillaHandsMode", AlienFirstPersonConfig.ECTONURITE_VANILLA_HANDS_MODE);
    }

    @Override
    protected void initScrollableContent() {
        // Layout trace with firstPersonEnabled true: toggle at y 20, dynamic 60, vanilla hands 90,
        // standing 130, sneaking 170, FOV slider 210, FOV button 250, reset 290, icon 350, content
        // height 350+64+30=444. With it false: toggle 20, FOV slider 60, FOV button 100, reset
        // 140, icon 200, height 294.
        int centerX = this.f_96543_ / 2;
        int y = 20;
        int spacing = 40;
        int sliderWidth = 200;

        ConfigChangeManager manager = ConfigChangeManager.getInstance();

        // The label is rebuilt from the flipped field inside the callback, so the text matches the
        // new state before the list is rebuilt.
        Button toggleButton = Button.m_253074_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
                        (button) -> {
                            firstPersonEnabled = !firstPersonEnabled;
                            manager.setPendingValue("ectonurite.firstPersonEnabled", firstPersonEnabled, AlienFirstPersonConfig.ECTONURITE_FIRST_PERSON_ENABLED);
                            button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));

                            // Apply changes immediately for preview
                            if (firstPersonEnabled && inEctonurite() &&
                                    FirstPersonModelCore.instance != null &&
                                    FirstPersonModelCore.instance.getConfig() != null) {

                                // The preview runs only when enabling. Disabling records the
                                // pending value but leaves FirstPersonModelCore as it is. The
                                // pending dynamicMode and hands mode are copied over so the
                                // preview matches the screen rather than older values.
                                FirstPersonModelCore.instance.setEnabled(true);
                                FirstPersonModelCore.instance.getConfig().dynamicMode  = dynamicMode;

                                try {
                                    // valueOf throws IllegalArgumentException for a name that is
                                    // not a constant. Catching it here lets the callback still
                                    // reach onConfigChanged and the rebuild.
                                    VanillaHands hands = VanillaHands.valueOf(vanillaHandsMode);
                                    FirstPersonModelCore.instance.getConfig().vanillaHandsMode  = hands;
                                    AlienFirstPersonMod.LOGGER.debug("Synced preview with pending settings when enabling Ectonurite");
                                } catch (IllegalArgumentException e) {
                                    AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                                }
                            }

                            // The rebuild is needed because the sub-options below exist only while
                            // firstPersonEnabled is true. Without it they would stay hidden or
                            // shown after the toggle.
                            onConfigChanged();
                            rebuildScrollableContent();
                        })
                .m_252987_(centerX - 100, y, 200, 20)
                .m_253136_();
        addScrollableWidget(toggleButton);
        y += spacing;

        // Hidden options keep their stored values. Only the widgets are left out, so turning the
        // model back on shows the earlier offsets.
        if (firstPersonEnabled) {
            // The two leading spaces in these labels set them apart as sub-options. The callback
            // records the pending value before previewing, so the pending state is kept even when
            // the player is not in ectonurite form and no preview happens.
            Button dynamicButton = Button.m_253074_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")),
                            (button) -> {
                                dynamicMode = !dynamicMode;
                                manager.setPendingValue("ectonurite.dynamicMode", dynamicMode, AlienFirstPersonConfig.ECTONURITE_DYNAMIC_MODE);
                                button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));

                                // Apply changes immediately for preview
                                if (inEctonurite() && FirstPersonModelCore.instance != null &&
                                        FirstPersonModelCore.instance.getConfig() != null) {
                                    FirstPersonModelCore.instance.getConfig().dynamicMode  = dynamicMode;
                                    AlienFirstPersonMod.LOGGER.debug("ecto dyn: {}", dynamicMode);
                                }

                                onConfigChanged();
                            })
                    .m_252987_(centerX - 90, y, 180, 20)
                    .m_253136_();
            addScrollableWidget(dynamicButton);
            // The smaller step of 30 keeps the dynamic and vanilla hands buttons together. The
            // usual 40 spacing resumes after the vanilla hands button.
            y += 30;

            Button vanillaHandsButton = Button.m_253074_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)),
                            (button) -> {
                                // Each press advances one step: OFF goes to ITEMS, then ALL, then
                                // ALL_DOUBLE, then back to OFF. Any unknown string falls back to
                                // OFF, so a bad stored value recovers on the first press.
                                vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);
                                manager.setPendingValue("ectonurite.vanillaHandsMode", vanillaHandsMode, AlienFirstPersonConfig.ECTONURITE_VANILLA_HANDS_MODE);
                                button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));

                                // Apply changes immediately for preview
                                if (inEctonurite() && FirstPersonModelCore.instance != null &&
                                        FirstPersonModelCore.instance.getConfig() != null) {
                                    try {
                                        // This runs the same guarded conversion as the enable
                                        // toggle. An unparseable name is logged, and the live
                                        // config keeps its previous hands mode.
                                        VanillaHands hands = VanillaHands.valueOf(vanillaHandsMode);
                                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode  = hands;
                                        AlienFirstPersonMod.LOGGER.debug("ecto vh: {}", vanillaHandsMode);
                                    } catch (IllegalArgumentException e) {
                                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                                    }
                                }

                                onConfigChanged();
                            })
                    .m_252987_(centerX - 90, y, 180, 20)
                    .m_253136_();
            addScrollableWidget(vanillaHandsButton);
            y += spacing;

            // The range is -60 to 60 and the slider starts at the current field value. Each change
            // goes straight to a pending value with no live preview, and the layout doesn't depend
            // on it, so no rebuild follows.
            addScrollableWidget(new SafeIntSlider(
                    centerX - sliderWidth / 2, y, sliderWidth, 20,
                    Component.m_237113_("Standing X Offset: "), Component.m_237113_(""),
                    -60, 60, standingXOffset,
                    (value) -> {
                        standingXOffset = value;
                        manager.setPendingValue("ectonurite.standingXOffset", value, AlienFirstPersonConfig.ECTONURITE_STANDING_X_OFFSET);
                        onConfigChanged();
                    }, true));
            y += spacing;

            addScrollableWidget(new SafeIntSlider(
                    centerX - sliderWidth / 2, y, sliderWidth, 20,
                    Component.m_237113_("Sneaking X Offset: "), Component.m_237113_(""),
                    -60, 60, sneakingXOffset,
                    (value) -> {
                        sneakingXOffset = value;
                        manager.setPendingValue("ectonurite.sneakingXOffset", value, AlienFirstPersonConfig.ECTONURITE_SNEAKING_X_OFFSET);
                        onConfigChanged();
                    }, true));
            y += spacing;
        }

        // The FOV scaler sits outside the firstPersonEnabled block, so it is shown and editable
        // even when the model is disabled.
        addScrollableWidget(new SafeIntSlider(
                centerX - sliderWidth / 2, y, sliderWidth, 20,
                Component.m_237113_("FOV Scaler: "), Component.m_237113_(""),
                -60, 60, fovScaler,
                (value) -> {
                    fovScaler = value;
                    manager.setPendingValue("ectonurite.fovScaler", value, AlienFirstPersonConfig.ECTONURITE_FOV_SCALER);
                    onConfigChanged();
                }, true));
        y += spacing;

        // Only a pending value is recorded here. The preview config is not touched, and no rebuild
        // is needed because no other widget depends on this flag.
        Button fovButton = Button.m_253074_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
                        (button) -> {
                            fovAffectsHands = !fovAffectsHands;
                            manager.setPendingValue("ectonurite.fovAffectsHands", fovAffectsHands, AlienFirstPersonConfig.ECTONURITE_FOV_AFFECTS_HANDS);
                            button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
                            onConfigChanged();
                        })
                .m_252987_(centerX - 100, y, 200, 20)
                .m_253136_();
        addScrollableWidget(fovButton);
        y += spacing;

        // Reset to defaults button
        Button resetButton = Button.m_253074_(Component.m_237113_("Reset to Defaults"),
                        (button) -> {
                            // The fields are set before the rebuild below so the new widgets show
                            // the defaults: enabled, both offsets and the FOV scaler 0, FOV on
                            // hands enabled, dynamic mode on, hands OFF.
                            firstPersonEnabled = true;
                            standingXOffset = 0;
                            sneakingXOffset = 0;
                            fovScaler = 0;
                            fovAffectsHands = true;
                            dynamicMode = true;
                            vanillaHandsMode = "OFF";

                            // Every setting gets a pending default, including ones whose widgets
                            // are hidden, so a reset never leaves an old pending edit behind.
                            manager.setPendingValue("ectonurite.firstPersonEnabled", true, AlienFirstPersonConfig.ECTONURITE_FIRST_PERSON_ENABLED);
                            manager.setPendingValue("ectonurite.standingXOffset", 0, AlienFirstPersonConfig.ECTONURITE_STANDING_X_OFFSET);
                            manager.setPendingValue("ectonurite.sneakingXOffset", 0, AlienFirstPersonConfig.ECTONURITE_SNEAKING_X_OFFSET);
                            manager.setPendingValue("ectonurite.fovScaler", 0, AlienFirstPersonConfig.ECTONURITE_FOV_SCALER);
                            manager.setPendingValue("ectonurite.fovAffectsHands", true, AlienFirstPersonConfig.ECTONURITE_FOV_AFFECTS_HANDS);
                            manager.setPendingValue("ectonurite.dynamicMode", true, AlienFirstPersonConfig.ECTONURITE_DYNAMIC_MODE);
                            manager.setPendingValue("ectonurite.vanillaHandsMode", "OFF", AlienFirstPersonConfig.ECTONURITE_VANILLA_HANDS_MODE);

                            // Apply changes immediately for preview
                            if (inEctonurite() && FirstPersonModelCore.instance != null &&
                                    FirstPersonModelCore.instance.getConfig() != null) {
                                FirstPersonModelCore.instance.getConfig().dynamicMode  = true;
                                try {
                                    VanillaHands hands = VanillaHands.valueOf("OFF");
                                    FirstPersonModelCore.instance.getConfig().vanillaHandsMode  = hands;
                                } catch (IllegalArgumentException e) {
                                    AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                                }
                            }

                            onConfigChanged();
                            rebuildScrollableContent();
                        })
                .m_252987_(centerX - 75, y, 150, 20)
                .m_253136_();
        addScrollableWidget(resetButton);
        // The extra 20 pixels leave room above the larger 64 pixel icon button.
        y += spacing + 20;

        int iconSize = 64;
        int iconX = centerX - iconSize / 2;
        // The icon is centred by moving left half its size: with a 400 pixel centre of 200, iconX
        // is 168. Pressing it opens the flight sub-screen with this screen passed in as the
        // previous screen. The f_96541_ null check skips the switch when it is null.
        FlightAbilityButton flightButton = new FlightAbilityButton(
                iconX, y, iconSize, iconSize,
                FLIGHT_ICON,
                Component.m_237113_("Flight"),
                (button) -> {
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91152_(new EctonuriteFlightConfigScreen(this));
                    }
                });
        addScrollableWidget(flightButton);

        // Set content height for scrolling
        setContentHeight(y + iconSize + 30);
    }

    /**
     * Returns false when Minecraft.m_91087_().f_91074_ is null. Otherwise the form name is
     * compared with the literal first, so a null form also gives false. Every preview in this
     * screen is gated on this check.
     */
    private boolean inEctonurite() {
        if (Minecraft.m_91087_().f_91074_ == null) return false;
        String alien = AlienOffsetManager.getAlienForm();
        return "ectonurite".equals(alien);
    }

    /**
     * Unknown modes are shown as OFF, matching the fallback in getNextVanillaHandsMode, so the
     * label and the next press agree on a bad stored value.
     */
    private String getVanillaHandsDisplayName(String mode) {
        switch (mode) {
            case "OFF": return "OFF";
            case "ITEMS": return "Only Items";
            case "ALL": return "One Hand";
            case "ALL_DOUBLE": return "Both Hands";
            default: return "OFF";
        }
    }

    private String getNextVanillaHandsMode(String current) {
        switch (current) {
            case "OFF": return "ITEMS";
            case "ITEMS": return "ALL";
            case "ALL": return "ALL_DOUBLE";
            case "ALL_DOUBLE": return "OFF";
            default: return "OFF";
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class FlightAbilityButton extends Button {

        private final ResourceLocation iconTexture;
        /**
         * Ranges from 0 to 1. It moves by HOVER_SPEED on each render call rather than per unit of
         * time, so it takes 5 frames to go fully in or out, and the speed follows the frame rate.
         */
        private float hoverAnimation = 0.0f;
        private static final float HOVER_SPEED = 0.2f;

        public FlightAbilityButton(int x, int y, int width, int height, ResourceLocation iconTexture, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, Button.f_252438_);
            this.iconTexture = iconTexture;
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // The value rises while f_93622_ is set and falls otherwise. Math.min and Math.max
            // clamp it to the 0 to 1 range.
            if (this.f_93622_) {
                hoverAnimation = Math.min(hoverAnimation + HOVER_SPEED, 1.0f);
            } else {
                hoverAnimation = Math.max(hoverAnimation - HOVER_SPEED, 0.0f);
            }

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            if (hoverAnimation > 0.0f) {
                // The alpha grows with hover: at 1.0 it is 64, giving 0x4000FF00, green at a
                // quarter opacity; at 0.4 it is 25. The rectangle reaches 4 pixels past each edge
                // of the button.
                int glowAlpha = (int)(64 * hoverAnimation);
                int glowColor = (glowAlpha << 24) | 0x00FF00;
                guiGraphics.m_280509_(this.m_252754_() - 4, this.m_252907_() - 4,
                        this.m_252754_() + this.f_93618_ + 4, this.m_252907_() + this.f_93619_ + 4,
                        glowColor);
            }

            // scale goes from 1.0 up to 1.1 at full hover. The centre point, then scale, then the
            // negated centre point are applied in turn, so the icon grows about its centre instead
            // of its top-left corner.
            float scale = 1.0f + (hoverAnimation * 0.1f);
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(this.m_252754_() + this.f_93618_ / 2f, this.m_252907_() + this.f_93619_ / 2f, 0);
            guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
            guiGraphics.m_280168_().m_252880_(-(this.m_252754_() + this.f_93618_ / 2f), -(this.m_252907_() + this.f_93619_ / 2f), 0);

            guiGraphics.m_280411_(iconTexture, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_,
                    0, 0, 16, 16, 16, 16);

            guiGraphics.m_280168_().m_85849_();

            // The label is drawn after the transform block, so it does not grow on hover. It is
            // centred on the button and placed 6 pixels below its bottom edge, in white.
            guiGraphics.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(),
                    this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + this.f_93619_ + 6, 0xFFFFFF);

            // This restores the blend state enabled at the start of the render call.
            RenderSystem.disableBlend();
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class EctonuriteFlightConfigScreen extends ScrollableScreen {

        private boolean flightFirstPersonEnabled;
        private int flightSprintOffset;

        @Override
        protected void reload() {
            this.flightFirstPersonEnabled = AlienFirstPersonConfig.ECTONURITE_FLIGHT_FIRST_PERSON_ENABLED.get();
            this.flightSprintOffset = AlienFirstPersonConfig.ECTONURITE_FLIGHT_SPRINT_OFFSET.get();
        }

        public EctonuriteFlightConfigScreen(Screen previousScreen) {
            super(Component.m_237113_("Ectonurite Flight Configuration"), previousScreen);
            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            // The keys here must match the ones in the callbacks below for pending edits to
            // survive reopening the screen.
            this.flightFirstPersonEnabled = manager.getPendingOrCurrentValue("ectonurite.flight.firstPersonEnabled", AlienFirstPersonConfig.ECTONURITE_FLIGHT_FIRST_PERSON_ENABLED);
            this.flightSprintOffset = manager.getPendingOrCurrentValue("ectonurite.flight.sprintOffset", AlienFirstPersonConfig.ECTONURITE_FLIGHT_SPRINT_OFFSET);
        }

        @Override
        protected void initScrollableContent() {
            // Layout trace: toggle at 20, slider at 50 when enabled, reset at 80, content height
            // 130. When disabled the reset moves up to 50 and the height to 100.
            int centerX = this.f_96543_ / 2;
            int y = 20;
            int spacing = 30;
            int sliderWidth = 200;

            ConfigChangeManager manager = ConfigChangeManager.getInstance();

            addScrollableWidget(Button.m_253074_(Component.m_237113_("First Person Flight: " + (flightFirstPersonEnabled ? "ENABLED" : "DISABLED")),
                            (button) -> {
                                // The rebuild below is required because the lean slider exists
                                // only while flight first person is enabled.
                                flightFirstPersonEnabled = !flightFirstPersonEnabled;
                                manager.setPendingValue("ectonurite.flight.firstPersonEnabled", flightFirstPersonEnabled, AlienFirstPersonConfig.ECTONURITE_FLIGHT_FIRST_PERSON_ENABLED);
                                button.m_93666_(Component.m_237113_("First Person Flight: " + (flightFirstPersonEnabled ? "ENABLED" : "DISABLED")));
                                onConfigChanged();
                                rebuildScrollableContent();
                            })
                    .m_252987_(centerX - 100, y, 200, 20)
                    .m_253136_());
            y += spacing;

            if (flightFirstPersonEnabled) {
                addScrollableWidget(new SafeIntSlider(
                        centerX - sliderWidth / 2, y, sliderWidth, 20,
                        Component.m_237113_("Flight Lean Offset: "), Component.m_237113_(""),
                        -60, 60, flightSprintOffset,
                        (value) -> {
                            flightSprintOffset = value;
                            manager.setPendingValue("ectonurite.flight.sprintOffset", value, AlienFirstPersonConfig.ECTONURITE_FLIGHT_SPRINT_OFFSET);
                            onConfigChanged();
                        }, true));
                y += spacing;
            }

            // Both flight settings are reset in the fields and as pending values. The rebuild then
            // brings the slider back if it was hidden.
            Button resetButton = Button.m_253074_(Component.m_237113_("Reset to Defaults"),
                            (button) -> {
                                flightFirstPersonEnabled = true;
                                flightSprintOffset = 0;
                                manager.setPendingValue("ectonurite.flight.firstPersonEnabled", true, AlienFirstPersonConfig.ECTONURITE_FLIGHT_FIRST_PERSON_ENABLED);
                                manager.setPendingValue("ectonurite.flight.sprintOffset", 0, AlienFirstPersonConfig.ECTONURITE_FLIGHT_SPRINT_OFFSET);
                                onConfigChanged();
                                rebuildScrollableContent();
                            })
                    .m_252987_(centerX - 75, y, 150, 20)
                    .m_253136_();
            addScrollableWidget(resetButton);

            setContentHeight(y + 50);
        }
    }
}
