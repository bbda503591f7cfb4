/*
 * Builds the client-side settings screen for the Lepidopterran form and a nested screen for its
 * flight settings, both laid out inside ScrollableScreen. Each field is seeded from
 * ConfigChangeManager. Each widget callback changes a field, records it with setPendingValue under
 * a "lepidopterran.*" key with its config spec, then calls onConfigChanged. Toggles that decide
 * which controls exist also call rebuildScrollableContent, which reruns initScrollableContent from
 * the current fields. When the player is in Lepidopterran form and FirstPersonModelCore has a
 * config, dynamic mode and vanilla hands changes are also written into that live config for
 * preview.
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

/**
 * Configuration screen for Lepidopterran alien-specific first person settings with scrolling support.
 * Includes a special "Flight" ability button to access additional settings.
 */
@OnlyIn(Dist.CLIENT)
public class LepidopterranConfigScreen extends ScrollableScreen {
    
    /**
     * Icon drawn by FlightAbilityButton; the draw call declares the texture as 16x16 and samples
     * its whole area, stretched to the button size.
     */
    private static final ResourceLocation FLIGHT_ICON = new ResourceLocation("alien_first_person", "textures/gui/lepflight.png");
    
    /**
     * Replaces every field with the stored config value and ignores pending entries, unlike the
     * constructor, so any unsaved edit stops showing in the fields after this runs.
     */
    @Override
    protected void reload() {
        this.firstPersonEnabled = AlienFirstPersonConfig.LEPIDOPTERRAN_FIRST_PERSON_ENABLED.get();
        this.standingXOffset = AlienFirstPersonConfig.LEPIDOPTERRAN_STANDING_X_OFFSET.get();
        this.sneakingXOffset = AlienFirstPersonConfig.LEPIDOPTERRAN_SNEAKING_X_OFFSET.get();
        this.fovScaler = AlienFirstPersonConfig.LEPIDOPTERRAN_FOV_SCALER.get();
        this.fovAffectsHands = AlienFirstPersonConfig.LEPIDOPTERRAN_FOV_AFFECTS_HANDS.get();
        this.dynamicMode = AlienFirstPersonConfig.LEPIDOPTERRAN_DYNAMIC_MODE.get();
        this.vanillaHandsMode = AlienFirstPersonConfig.LEPIDOPTERRAN_VANILLA_HANDS_MODE.get();
    }

    /**
     * These fields are the only source for labels and slider starting values when
     * initScrollableContent runs, so a callback must update its field before any rebuild.
     */
    private boolean firstPersonEnabled;
    private int standingXOffset;
    private int sneakingXOffset;
    private int fovScaler;
    private boolean fovAffectsHands;
    private boolean dynamicMode;
    /**
     * Held as the name of a VanillaHands constant and turned into the enum with valueOf only when
     * pushed to the live preview config.
     */
    private String vanillaHandsMode;
    
    /**
     * Seeds each field through ConfigChangeManager with the same key the matching widget later
     * passes to setPendingValue, so the key strings here and in initScrollableContent must stay
     * identical or reopened screens lose edits.
     */
    public LepidopterranConfigScreen(Screen previousScreen) {
        super(Component.m_237113_("Lepidopterran Configuration"), previousScreen);
        
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        this.firstPersonEnabled = manager.getPendingOrCurrentValue("lepidopterran.firstPersonEnabled", 
                AlienFirstPersonConfig.LEPIDOPTERRAN_FIRST_PERSON_ENABLED);
        this.standingXOffset = manager.getPendingOrCurrentValue("lepidopterran.standingXOffset", 
                AlienFirstPersonConfig.LEPIDOPTERRAN_STANDING_X_OFFSET);
        this.sneakingXOffset = manager.getPendingOrCurrentValue("lepidopterran.sneakingXOffset", 
                AlienFirstPersonConfig.LEPIDOPTERRAN_SNEAKING_X_OFFSET);
        this.fovScaler = manager.getPendingOrCurrentValue("lepidopterran.fovScaler", 
                AlienFirstPersonConfig.LEPIDOPTERRAN_FOV_SCALER);
        this.fovAffectsHands = manager.getPendingOrCurrentValue("lepidopterran.fovAffectsHands", 
                AlienFirstPersonConfig.LEPIDOPTERRAN_FOV_AFFECTS_HANDS);
        this.dynamicMode = manager.getPendingOrCurrentValue("lepidopterran.dynamicMode", 
                AlienFirstPersonConfig.LEPIDOPTERRAN_DYNAMIC_MODE);
        this.vanillaHandsMode = manager.getPendingOrCurrentValue("lepidopterran.vanillaHandsMode", 
                AlienFirstPersonConfig.LEPIDOPTERRAN_VANILLA_HANDS_MODE);
    }
    
    /**
     * Places widgets top-down by advancing y. With first person enabled, they sit at 20, 60, 90,
     * 130, 170, 210, 250 and 290, the icon at 350, and the content height is 350 + 64 + 30 = 444.
     * With it disabled, only the enable toggle, FOV slider, FOV toggle and reset remain, at 20,
     * 60, 100 and 140, giving an icon at 200 and a height of 294.
     */
    @Override
    protected void initScrollableContent() {
        // Every widget is offset from centerX by half its width (200 gives -100, 180 gives -90,
        // 150 gives -75), which keeps each one centred.
        int centerX = this.f_96543_ / 2;
        int y = 20;
        int spacing = 40;
        int sliderWidth = 200;
        
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        
        // Enable first person toggle
        Button enableButton = Button.m_253074_(
            Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
            button -> {
                // The flag is flipped before it is stored, so the pending value and the new text
                // both carry the new state.
                firstPersonEnabled = !firstPersonEnabled;
                manager.setPendingValue("lepidopterran.firstPersonEnabled", firstPersonEnabled, 
                        AlienFirstPersonConfig.LEPIDOPTERRAN_FIRST_PERSON_ENABLED);
                // The new text is built from the already flipped flag, so the button shows the
                // state that was just recorded.
                button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));
                
                // Trigger model visibility update and preview sync if in Lepidopterran
                if (firstPersonEnabled && inLepidopterran() && 
                    FirstPersonModelCore.instance != null && 
                    FirstPersonModelCore.instance.getConfig() != null) {
                    
                    // Only the enabling direction reaches FirstPersonModelCore here; turning the
                    // toggle off records the pending value and rebuilds without calling
                    // setEnabled.
                    FirstPersonModelCore.instance.setEnabled(true);
                    
                    // Sync preview with pending values when enabling Lepidopterran
                    FirstPersonModelCore.instance.getConfig().dynamicMode = this.dynamicMode;
                    // valueOf throws IllegalArgumentException for a string that names no
                    // VanillaHands constant. The error is logged and the live vanillaHandsMode
                    // stays as it was, while dynamicMode has already been applied above.
                    try {
                        VanillaHands vanillaHandsEnum = 
                            VanillaHands.valueOf(this.vanillaHandsMode);
                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                        AlienFirstPersonMod.LOGGER.debug("Synced preview with pending settings when enabling Lepidopterran");
                    } catch (IllegalArgumentException e) {
                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", this.vanillaHandsMode);
                    }
                }
                
                // Notifies the base screen before the rebuild, so the change is registered even
                // though the widgets are about to be recreated.
                onConfigChanged();
                // A rebuild is required because firstPersonEnabled decides whether the four
                // controls inside the block below are created at all.
                rebuildScrollableContent();
            }
        ).m_252987_(centerX - 100, y, 200, 20).m_253136_();
        addScrollableWidget(enableButton);
        // Every later widget's y is derived from this running value, so inserting a control means
        // advancing y after it.
        y += spacing;
        
        // Only show these controls if first person is enabled
        if (firstPersonEnabled) {
            // Dynamic mode toggle
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")),
                button -> {
                    // No rebuild here, because no layout depends on dynamicMode; only this
                    // button's text is refreshed in place.
                    dynamicMode = !dynamicMode;
                    manager.setPendingValue("lepidopterran.dynamicMode", dynamicMode, 
                            AlienFirstPersonConfig.LEPIDOPTERRAN_DYNAMIC_MODE);
                    button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));
                    
                    // Update active config for real-time preview
                    if (inLepidopterran() && 
                        FirstPersonModelCore.instance != null && 
                        FirstPersonModelCore.instance.getConfig() != null) {
                        
                        // The preview is written only when inLepidopterran holds, so edits made in
                        // another form touch only the pending value.
                        FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                        AlienFirstPersonMod.LOGGER.debug("lepido dyn: {}", dynamicMode);
                    }
                    
                    onConfigChanged();
                }
            ).m_252987_(centerX - 90, y, 180, 20).m_253136_());
            // A 30-pixel step instead of spacing keeps the two mode toggles close together; the
            // next step returns to 40.
            y += 30;
            
            // Vanilla hands mode
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)),
                button -> {
                    // Cycles OFF, ITEMS, ALL, ALL_DOUBLE, then back to OFF. An unrecognised stored
                    // string jumps to OFF on the first click.
                    vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);
                    manager.setPendingValue("lepidopterran.vanillaHandsMode", vanillaHandsMode, 
                            AlienFirstPersonConfig.LEPIDOPTERRAN_VANILLA_HANDS_MODE);
                    button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));
                    
                    // Update active config for real-time preview
                    if (inLepidopterran() && 
                        FirstPersonModelCore.instance != null && 
                        FirstPersonModelCore.instance.getConfig() != null) {
                        
                        // Same valueOf guard as the enable toggle; on a bad name the pending
                        // string is still stored, but the live preview is left unchanged.
                        try {
                            VanillaHands vanillaHandsEnum = 
                                VanillaHands.valueOf(vanillaHandsMode);
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                            AlienFirstPersonMod.LOGGER.debug("lepido vh: {}", vanillaHandsMode);
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                        }
                    }
                    
                    onConfigChanged();
                }
            ).m_252987_(centerX - 90, y, 180, 20).m_253136_());
            // Gap before the sliders, which start 40 below the vanilla hands toggle.
            y += spacing;
            
            // Standing X offset
            addScrollableWidget(new SafeIntSlider(centerX - sliderWidth/2, y, sliderWidth, 20,
                Component.m_237113_("Standing X Offset: "), Component.m_237113_(""), -60, 60, standingXOffset, value -> {
                    // Slider values are limited to -60 through 60. Offsets are only recorded as
                    // pending; unlike the mode toggles, no live preview config is touched.
                    standingXOffset = value;
                    manager.setPendingValue("lepidopterran.standingXOffset", value, 
                            AlienFirstPersonConfig.LEPIDOPTERRAN_STANDING_X_OFFSET);
                    onConfigChanged();
                }, true));
            y += spacing;
            
            // Sneaking X offset
            addScrollableWidget(new SafeIntSlider(centerX - sliderWidth/2, y, sliderWidth, 20,
                Component.m_237113_("Sneaking X Offset: "), Component.m_237113_(""), -60, 60, sneakingXOffset, value -> {
                    // Mirrors the standing slider, with its own key and spec, and the same -60 to
                    // 60 range.
                    sneakingXOffset = value;
                    manager.setPendingValue("lepidopterran.sneakingXOffset", value, 
                            AlienFirstPersonConfig.LEPIDOPTERRAN_SNEAKING_X_OFFSET);
                    onConfigChanged();
                }, true));
            y += spacing;
        }
        
        // FOV scaler (always available)
        addScrollableWidget(new SafeIntSlider(centerX - sliderWidth/2, y, sliderWidth, 20,
            Component.m_237113_("FOV Scaler: "), Component.m_237113_(""), -60, 60, fovScaler, value -> {
                // This slider sits outside the firstPersonEnabled block, so FOV stays adjustable
                // while the model is disabled.
                fovScaler = value;
                manager.setPendingValue("lepidopterran.fovScaler", value, 
                        AlienFirstPersonConfig.LEPIDOPTERRAN_FOV_SCALER);
                onConfigChanged();
            }, true));
        y += spacing;
        
        // FOV affects hands toggle (always available)
        addScrollableWidget(Button.m_253074_(
            Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
            button -> {
                // No rebuild, since the layout does not depend on this flag; only the button's
                // text is refreshed.
                fovAffectsHands = !fovAffectsHands;
                manager.setPendingValue("lepidopterran.fovAffectsHands", fovAffectsHands, 
                        AlienFirstPersonConfig.LEPIDOPTERRAN_FOV_AFFECTS_HANDS);
                button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
                onConfigChanged();
            }
        ).m_252987_(centerX - 100, y, 200, 20).m_253136_());
        y += spacing;
        
        // Reset button
        addScrollableWidget(Button.m_253074_(
            Component.m_237113_("Reset to Defaults"),
            button -> {
                // Reset pending values to defaults
                firstPersonEnabled = true;
                // These literals are what Reset applies; they are not read from the config specs,
                // so changing a default means editing both the field assignment and the
                // setPendingValue call below.
                standingXOffset = 0;
                sneakingXOffset = 0;
                fovScaler = 0;
                fovAffectsHands = true;
                dynamicMode = true;
                vanillaHandsMode = "OFF";
                
                manager.setPendingValue("lepidopterran.firstPersonEnabled", true, 
                        AlienFirstPersonConfig.LEPIDOPTERRAN_FIRST_PERSON_ENABLED);
                manager.setPendingValue("lepidopterran.standingXOffset", 0, 
                        AlienFirstPersonConfig.LEPIDOPTERRAN_STANDING_X_OFFSET);
                manager.setPendingValue("lepidopterran.sneakingXOffset", 0, 
                        AlienFirstPersonConfig.LEPIDOPTERRAN_SNEAKING_X_OFFSET);
                manager.setPendingValue("lepidopterran.fovScaler", 0, 
                        AlienFirstPersonConfig.LEPIDOPTERRAN_FOV_SCALER);
                manager.setPendingValue("lepidopterran.fovAffectsHands", true, 
                        AlienFirstPersonConfig.LEPIDOPTERRAN_FOV_AFFECTS_HANDS);
                manager.setPendingValue("lepidopterran.dynamicMode", true, 
                        AlienFirstPersonConfig.LEPIDOPTERRAN_DYNAMIC_MODE);
                manager.setPendingValue("lepidopterran.vanillaHandsMode", "OFF", 
                        AlienFirstPersonConfig.LEPIDOPTERRAN_VANILLA_HANDS_MODE);
                
                // Also reset active config if we're in Lepidopterran for real-time preview
                if (inLepidopterran() && 
                    FirstPersonModelCore.instance != null && 
                    FirstPersonModelCore.instance.getConfig() != null) {
                    
                    // Only the two settings that other toggles preview are pushed live; offsets
                    // and FOV reach the model only through the pending values.
                    FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                    // Also reset vanilla hands mode in active config
                    try {
                        // Guarded like the other valueOf calls, so a VanillaHands enum without an
                        // OFF constant logs an error instead of failing the click.
                        VanillaHands offMode = 
                            VanillaHands.valueOf("OFF");
                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = offMode;
                    } catch (IllegalArgumentException e) {
                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                    }
                }
                
                onConfigChanged();
                // A rebuild is needed because firstPersonEnabled may have turned true, bringing
                // back hidden controls. The sliders, built from field values, must also restart at
                // the new zeros.
                rebuildScrollableContent();
            }
        ).m_252987_(centerX - 75, y, 150, 20).m_253136_());
        
        // Add spacing before flight icon
        y += spacing + 20;
        
        // Flight ability button (centered)
        int iconSize = 64;
        // Centres the icon; for example, centerX 200 with a 64-pixel icon gives iconX 168.
        int iconX = centerX - iconSize / 2;
        
        FlightAbilityButton flightButton = new FlightAbilityButton(
            iconX, y, iconSize, iconSize,
            FLIGHT_ICON,
            Component.m_237113_("Flight"),
            button -> {
                // Checks f_96541_ before use, then opens the flight screen with this screen as its
                // previous screen.
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(new LepidopterranFlightConfigScreen(this));
                }
            }
        );
        // Placed after all settings so it scrolls with them; its height feeds into the content
        // height below.
        addScrollableWidget(flightButton);
        
        // Set content height
        setContentHeight(y + iconSize + 30);
    }
    
    /**
     * Checks if the player is currently in Lepidopterran form
     */
    private boolean inLepidopterran() {
        // Returns false before asking AlienOffsetManager whenever f_91074_ on the Minecraft
        // instance is null, so previews are skipped in that state.
        if (Minecraft.m_91087_().f_91074_ == null) {
            return false;
        }
        
        String alien = AlienOffsetManager.getAlienForm();
        // Calling equals on the literal also returns false when getAlienForm yields null.
        return "lepidopterran".equals(alien);
    }

    /**
     * Maps the stored mode name to its button text; any unknown name is shown as OFF, consistent
     * with getNextVanillaHandsMode sending unknown names to OFF.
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
    
    /**
     * Fixed four-step cycle; each case must name an existing VanillaHands constant for the preview
     * valueOf to succeed.
     */
    private String getNextVanillaHandsMode(String current) {
        switch (current) {
            case "OFF": return "ITEMS";
            case "ITEMS": return "ALL";
            case "ALL": return "ALL_DOUBLE";
            case "ALL_DOUBLE": return "OFF";
            default: return "OFF";
        }
    }
    
    /**
     * Custom button for flight ability that displays an icon with hover effects
     */
    @OnlyIn(Dist.CLIENT)
    public static class FlightAbilityButton extends Button {
        /**
         * Drawn in place of the default button body, using the 16x16 source size passed at render
         * time.
         */
        private final ResourceLocation iconTexture;
        /**
         * Per-button hover progress from 0 to 1, advanced once per render call, so its speed
         * follows the frame rate. At 0.2 a step, a full fade in or out takes five frames.
         */
        private float hoverAnimation = 0.0f;
        private static final float HOVER_SPEED = 0.2f;
        
        public FlightAbilityButton(int x, int y, int width, int height, ResourceLocation iconTexture,
                                 Component message, OnPress onPress) {
            // The texture is kept separately because the standard button body is replaced by
            // m_87963_ below.
            super(x, y, width, height, message, onPress, f_252438_);
            this.iconTexture = iconTexture;
        }
        
        /**
         * Runs every frame: it updates hoverAnimation from f_93622_, then draws the glow, the
         * scaled icon and the label in that order.
         */
        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Update hover animation
            if (this.f_93622_) {
                // Clamped to 1 so the glow alpha and scale stop growing; the other branch clamps
                // at 0.
                hoverAnimation = Math.min(hoverAnimation + HOVER_SPEED, 1.0f);
            } else {
                hoverAnimation = Math.max(hoverAnimation - HOVER_SPEED, 0.0f);
            }
            
            // Enable blending for transparency
            RenderSystem.enableBlend();
            // Blending must be on before the translucent glow is drawn; it is switched off again
            // at the end of this method.
            RenderSystem.defaultBlendFunc();
            
            // Draw hover glow effect
            if (hoverAnimation > 0) {
                // The alpha reaches 64 of 255 at full hover. For example, hoverAnimation 0.4 gives
                // (int) 25.6 = 25, and the colour is 0x1900FF00 once shifted into the top byte.
                int glowAlpha = (int)(64 * hoverAnimation);
                int glowColor = (glowAlpha << 24) | 0x00FF00; // Green glow
                
                // The rectangle corners are the button bounds pushed out by 4 pixels on every
                // side.
                guiGraphics.m_280509_(
                    this.m_252754_() - 4, 
                    this.m_252907_() - 4, 
                    this.m_252754_() + this.f_93618_ + 4, 
                    this.m_252907_() + this.f_93619_ + 4,
                    glowColor
                );
            }
            
            // Scale icon on hover
            float scale = 1.0f + (hoverAnimation * 0.1f);
            
            // The three transforms move to the button's centre, scale, then move back, so the
            // enlargement grows from the centre. At full hover the scale is 1.1, and a 64-pixel
            // icon spans about 70.4 pixels.
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(
                this.m_252754_() + this.f_93618_ / 2.0f, 
                this.m_252907_() + this.f_93619_ / 2.0f, 
                0
            );
            guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
            guiGraphics.m_280168_().m_252880_(
                -(this.m_252754_() + this.f_93618_ / 2.0f), 
                -(this.m_252907_() + this.f_93619_ / 2.0f), 
                0
            );
            
            // Render the icon
            guiGraphics.m_280411_(
                iconTexture, 
                this.m_252754_(), 
                this.m_252907_(), 
                this.f_93618_, 
                this.f_93619_,
                0, 0, 16, 16, // u, v, width, height (source)
                16, 16 // textureWidth, textureHeight
            );
            
            // Balances the call made before the transforms, and runs before the label below, which
            // uses unscaled coordinates.
            guiGraphics.m_280168_().m_85849_();
            
            // Draw label below icon
            guiGraphics.m_280653_(
                Minecraft.m_91087_().f_91062_,
                this.m_6035_(),
                this.m_252754_() + this.f_93618_ / 2,
                this.m_252907_() + this.f_93619_ + 6,
                0xFFFFFF
            );
            
            // Pairs with enableBlend at the top; every path through this method reaches it.
            RenderSystem.disableBlend();
        }
    }
    
    /**
     * Inner screen for Lepidopterran flight-specific settings
     */
    @OnlyIn(Dist.CLIENT)
    public static class LepidopterranFlightConfigScreen extends ScrollableScreen {
        /**
         * Fields behind the two flight widgets, read again each time the content is rebuilt.
         */
        private boolean flightFirstPersonEnabled;
        private int flightSprintOffset;

        /**
         * Reads committed config values only, skipping pending ones, the same way as the outer
         * screen's reload.
         */
        @Override
        protected void reload() {
            this.flightFirstPersonEnabled = AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_FIRST_PERSON_ENABLED.get();
            this.flightSprintOffset = AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_SPRINT_OFFSET.get();
        }
        
        /**
         * Uses "lepidopterran.flight.*" keys, which must match the ones the widgets below pass to
         * setPendingValue.
         */
        public LepidopterranFlightConfigScreen(Screen previousScreen) {
            super(Component.m_237113_("Lepidopterran Flight Configuration"), previousScreen);
            
            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            this.flightFirstPersonEnabled = manager.getPendingOrCurrentValue("lepidopterran.flight.firstPersonEnabled", 
                    AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_FIRST_PERSON_ENABLED);
            this.flightSprintOffset = manager.getPendingOrCurrentValue("lepidopterran.flight.sprintOffset", 
                    AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_SPRINT_OFFSET);
        }
        
        @Override
        protected void initScrollableContent() {
            // With flight enabled, the toggle is at 20, the slider at 50 and reset at 80, for a
            // height of 130; when disabled, reset moves to 50 and the height is 100.
            int centerX = this.f_96543_ / 2;
            int y = 20;
            int spacing = 30;
            int sliderWidth = 200;
            
            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            
            // Flight first person toggle
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("First Person Flight: " + (flightFirstPersonEnabled ? "ENABLED" : "DISABLED")),
                button -> {
                    flightFirstPersonEnabled = !flightFirstPersonEnabled;
                    manager.setPendingValue("lepidopterran.flight.firstPersonEnabled", flightFirstPersonEnabled, 
                            AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_FIRST_PERSON_ENABLED);
                    button.m_93666_(Component.m_237113_("First Person Flight: " + (flightFirstPersonEnabled ? "ENABLED" : "DISABLED")));
                    onConfigChanged();
                    // A rebuild is needed because flightFirstPersonEnabled decides whether the
                    // lean slider exists.
                    rebuildScrollableContent();
                }
            ).m_252987_(centerX - 100, y, 200, 20).m_253136_());
            y += spacing;
            
            // Only show lean offset if flight first person is enabled
            if (flightFirstPersonEnabled) {
                // Flight lean offset
                addScrollableWidget(new SafeIntSlider(centerX - sliderWidth/2, y, sliderWidth, 20,
                    Component.m_237113_("Flight Lean Offset: "), Component.m_237113_(""), -60, 60, flightSprintOffset, value -> {
                        // Labelled as a lean offset but stored under the sprintOffset key and
                        // spec; the range is -60 to 60.
                        flightSprintOffset = value;
                        manager.setPendingValue("lepidopterran.flight.sprintOffset", value, 
                                AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_SPRINT_OFFSET);
                        onConfigChanged();
                    }, true));
                y += spacing;
            }
            
            // Reset button
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("Reset to Defaults"),
                button -> {
                    // Reset pending values to defaults
                    flightFirstPersonEnabled = true;
                    // Literal defaults, applied to the field first so the rebuild below starts the
                    // slider at 0.
                    flightSprintOffset = 0;
                    
                    manager.setPendingValue("lepidopterran.flight.firstPersonEnabled", true, 
                            AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_FIRST_PERSON_ENABLED);
                    manager.setPendingValue("lepidopterran.flight.sprintOffset", 0, 
                            AlienFirstPersonConfig.LEPIDOPTERRAN_FLIGHT_SPRINT_OFFSET);
                    
                    onConfigChanged();
                    // Restores the slider if the toggle had hidden it, and refreshes both widgets
                    // from the reset fields.
                    rebuildScrollableContent();
                }
            ).m_252987_(centerX - 75, y, 150, 20).m_253136_());
            
            // Leaves 50 pixels below the reset button's top edge, enough to cover its 20-pixel
            // height plus a margin.
            setContentHeight(y + 50);
        }
    }
}
