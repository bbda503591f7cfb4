/*
 * Builds the client-side settings screens for the Galvan form: a main screen plus three nested
 * sub-screens for limbs, suit and flight, which the main screen opens through icon buttons. Each
 * screen holds a working copy of its settings in fields, seeded from ConfigChangeManager's
 * pending-or-current values, and lays out its widgets in initScrollableContent. Every widget
 * handler updates its field, stores the value as a pending change under a dotted key such as
 * "galvan.limbs.fovScaler", and calls onConfigChanged. Toggles that add or remove widgets call
 * rebuildScrollableContent. When the player is currently in the matching form, dynamic-mode and
 * vanilla-hands edits are also written straight into FirstPersonModelCore's live config as a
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

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

/**
 * Main Galvan screen covering the base form's settings, with the icon row leading to the
 * sub-screens. Its fields are the state the layout is rebuilt from. Each handler must update the
 * field and the pending value together, or a rebuild will show a stale value.
 */
@OnlyIn(Dist.CLIENT)
public class GalvanConfigScreen extends ScrollableScreen {
    
    /**
     * Texture locations for the three icon buttons. GalvanAbilityButton draws each one by
     * stretching the whole 16x16 image to the button's 64x64 size.
     */
    private static final ResourceLocation GALVAN_LIMBS_ICON = new ResourceLocation("alien_first_person", "textures/gui/galvan_limbs.png");
    private static final ResourceLocation GALVAN_SUIT_ICON = new ResourceLocation("alien_first_person", "textures/gui/galvan_suit.png");
    private static final ResourceLocation GALVAN_FLIGHT_ICON = new ResourceLocation("alien_first_person", "textures/gui/galvflight.png");

    /**
     * Reads every value straight from AlienFirstPersonConfig rather than through
     * ConfigChangeManager. The constructor and initScrollableContent use the manager instead, so
     * the two paths can disagree while a pending change exists. It only refreshes fields and
     * builds no widgets.
     */
    @Override
    protected void reload() {
        this.firstPersonEnabled = AlienFirstPersonConfig.GALVAN_FIRST_PERSON_ENABLED.get();
        this.standingXOffset = AlienFirstPersonConfig.GALVAN_STANDING_X_OFFSET.get();
        this.sneakingXOffset = AlienFirstPersonConfig.GALVAN_SNEAKING_X_OFFSET.get();
        this.fovScaler = AlienFirstPersonConfig.GALVAN_FOV_SCALER.get();
        this.fovAffectsHands = AlienFirstPersonConfig.GALVAN_FOV_AFFECTS_HANDS.get();
        this.dynamicMode = AlienFirstPersonConfig.GALVAN_DYNAMIC_MODE.get();
        this.vanillaHandsMode = AlienFirstPersonConfig.GALVAN_VANILLA_HANDS_MODE.get();
    }
    
    /**
     * Working copy of the base-form settings. It is written by the constructor, reload,
     * initScrollableContent and every widget handler.
     */
    private boolean firstPersonEnabled;
    private int standingXOffset;
    private int sneakingXOffset;
    private int fovScaler;
    private boolean fovAffectsHands;
    private boolean dynamicMode;
    /**
     * Kept as the String name of a VanillaHands constant, as the config stores it. It becomes an
     * enum through VanillaHands.valueOf only when pushed into the live first-person config.
     */
    private String vanillaHandsMode;
    
    /**
     * Seeds the fields from getPendingOrCurrentValue. The "galvan.*" key strings used here must
     * match the ones passed to setPendingValue, or edits will not round-trip into a reopened
     * screen.
     */
    public GalvanConfigScreen(Screen previousScreen) {
        super(Component.m_237113_("Galvan Configuration"), previousScreen);
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        this.firstPersonEnabled = manager.getPendingOrCurrentValue("galvan.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_FIRST_PERSON_ENABLED);
        this.standingXOffset = manager.getPendingOrCurrentValue("galvan.standingXOffset", AlienFirstPersonConfig.GALVAN_STANDING_X_OFFSET);
        this.sneakingXOffset = manager.getPendingOrCurrentValue("galvan.sneakingXOffset", AlienFirstPersonConfig.GALVAN_SNEAKING_X_OFFSET);
        this.fovScaler = manager.getPendingOrCurrentValue("galvan.fovScaler", AlienFirstPersonConfig.GALVAN_FOV_SCALER);
        this.fovAffectsHands = manager.getPendingOrCurrentValue("galvan.fovAffectsHands", AlienFirstPersonConfig.GALVAN_FOV_AFFECTS_HANDS);
        this.dynamicMode = manager.getPendingOrCurrentValue("galvan.dynamicMode", AlienFirstPersonConfig.GALVAN_DYNAMIC_MODE);
        this.vanillaHandsMode = manager.getPendingOrCurrentValue("galvan.vanillaHandsMode", AlienFirstPersonConfig.GALVAN_VANILLA_HANDS_MODE);
    }
    
    
    /**
     * Re-reads all seven values from the manager before building, so each rebuild reflects the
     * manager's state and not just the fields. startY advances as widgets are added. With first
     * person enabled the rows land at y 20, 60, 90, 130, 170, 210, 250 and 290, and the icons at
     * 350. With it disabled they land at 20, 60, 100 and 140, and the icons at 200.
     */
    @Override
    protected void initScrollableContent() {
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        this.firstPersonEnabled = manager.getPendingOrCurrentValue("galvan.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_FIRST_PERSON_ENABLED);
        this.standingXOffset = manager.getPendingOrCurrentValue("galvan.standingXOffset", AlienFirstPersonConfig.GALVAN_STANDING_X_OFFSET);
        this.sneakingXOffset = manager.getPendingOrCurrentValue("galvan.sneakingXOffset", AlienFirstPersonConfig.GALVAN_SNEAKING_X_OFFSET);
        this.fovScaler = manager.getPendingOrCurrentValue("galvan.fovScaler", AlienFirstPersonConfig.GALVAN_FOV_SCALER);
        this.fovAffectsHands = manager.getPendingOrCurrentValue("galvan.fovAffectsHands", AlienFirstPersonConfig.GALVAN_FOV_AFFECTS_HANDS);
        this.dynamicMode = manager.getPendingOrCurrentValue("galvan.dynamicMode", AlienFirstPersonConfig.GALVAN_DYNAMIC_MODE);
        this.vanillaHandsMode = manager.getPendingOrCurrentValue("galvan.vanillaHandsMode", AlienFirstPersonConfig.GALVAN_VANILLA_HANDS_MODE);
        
        // Horizontal anchor for every widget. A widget of width w is placed at centerX - w/2, so
        // the 200-wide toggle goes at centerX - 100.
        int centerX = this.f_96543_ / 2;
        int startY = 20;
        int spacing = 40;
        int sliderWidth = 200;
        
        // The master toggle flips the flag, stores it as pending and relabels the button. It then
        // rebuilds, because whether the indented sub-options exist depends on firstPersonEnabled.
        Button firstPersonToggle = Button.m_253074_(
            Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
            button -> {
                firstPersonEnabled = !firstPersonEnabled;
                manager.setPendingValue("galvan.firstPersonEnabled", firstPersonEnabled, AlienFirstPersonConfig.GALVAN_FIRST_PERSON_ENABLED);
                button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));
                
                // The live model is touched only when switching on while in the base form and with
                // a non-null FirstPersonModelCore instance and config. Switching off pushes
                // nothing to the live model.
                if (firstPersonEnabled && inBaseGalvan() && 
                    FirstPersonModelCore.instance != null && 
                    FirstPersonModelCore.instance.getConfig() != null) {
                    FirstPersonModelCore.instance.setEnabled(true);
                    FirstPersonModelCore.instance.getConfig().dynamicMode = this.dynamicMode;
                    // valueOf throws IllegalArgumentException for any string that is not a
                    // VanillaHands constant. The catch logs the bad value so the click still
                    // finishes and the pending value stays stored.
                    try {
                        VanillaHands vanillaHandsEnum = 
                            VanillaHands.valueOf(this.vanillaHandsMode);
                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                        AlienFirstPersonMod.LOGGER.debug("galvan base synced");
                    } catch (IllegalArgumentException e) {
                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", this.vanillaHandsMode);
                    }
                }
                
                // The pending value was set before this point, so the rebuild, which re-reads the
                // manager at its top, shows the new state.
                onConfigChanged();
                rebuildScrollableContent();
            }
        ).m_252987_(centerX - 100, startY, 200, 20).m_253136_();
        addScrollableWidget(firstPersonToggle);
        
        startY += spacing;
        
        // The four indented sub-options exist only while first person is enabled. When they are
        // hidden, the FOV slider moves up to y 60 and everything below it shifts up by 150.
        if (this.firstPersonEnabled) {
            // Dynamic mode does not rebuild, because no layout depends on it. In the base form it
            // previews by writing dynamicMode into the live config, without calling setEnabled.
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")),
                button -> {
                    dynamicMode = !dynamicMode;
                    manager.setPendingValue("galvan.dynamicMode", dynamicMode, AlienFirstPersonConfig.GALVAN_DYNAMIC_MODE);
                    button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));
                    
                    if (inBaseGalvan() && 
                        FirstPersonModelCore.instance != null && 
                        FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.getConfig().dynamicMode = this.dynamicMode;
                        AlienFirstPersonMod.LOGGER.debug("galvan base dyn preview");
                    }
                    
                    onConfigChanged();
                }
            ).m_252987_(centerX - 90, startY, 180, 20).m_253136_());
            startY += 30;
            
            // Each click advances one step through OFF, ITEMS, ALL, ALL_DOUBLE and back to OFF. An
            // unrecognised stored string jumps to OFF on the first click. The label shows the
            // friendly name from getVanillaHandsDisplayName.
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)),
                button -> {
                    vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);
                    manager.setPendingValue("galvan.vanillaHandsMode", vanillaHandsMode, AlienFirstPersonConfig.GALVAN_VANILLA_HANDS_MODE);
                    button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));
                    
                    if (inBaseGalvan() && 
                        FirstPersonModelCore.instance != null && 
                        FirstPersonModelCore.instance.getConfig() != null) {
                        try {
                            VanillaHands vanillaHandsEnum = 
                                VanillaHands.valueOf(this.vanillaHandsMode);
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                            AlienFirstPersonMod.LOGGER.debug("galvan base vh preview");
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", this.vanillaHandsMode);
                        }
                    }
                    
                    onConfigChanged();
                }
            ).m_252987_(centerX - 90, startY, 180, 20).m_253136_());
            startY += spacing;
            
            // Offset slider with a range of -60 to 60, starting at the current field value. Each
            // value the slider reports is stored in the field and as pending, then onConfigChanged
            // runs. It has no live preview and does not rebuild.
            addScrollableWidget(new SafeIntSlider(
                centerX - sliderWidth / 2, startY, sliderWidth, 20,
                Component.m_237113_("Standing X Offset: "), Component.m_237113_(""), -60, 60, standingXOffset,
                (value) -> {
                    standingXOffset = value;
                    manager.setPendingValue("galvan.standingXOffset", value, AlienFirstPersonConfig.GALVAN_STANDING_X_OFFSET);
                    onConfigChanged();
                }, true
            ));
            startY += spacing;
            
            addScrollableWidget(new SafeIntSlider(
                centerX - sliderWidth / 2, startY, sliderWidth, 20,
                Component.m_237113_("Sneaking X Offset: "), Component.m_237113_(""), -60, 60, sneakingXOffset,
                (value) -> {
                    sneakingXOffset = value;
                    manager.setPendingValue("galvan.sneakingXOffset", value, AlienFirstPersonConfig.GALVAN_SNEAKING_X_OFFSET);
                    onConfigChanged();
                }, true
            ));
            startY += spacing;
        }
        
        // Shown whether or not first person is enabled, so it sits directly under the sub-options
        // or under the master toggle.
        addScrollableWidget(new SafeIntSlider(
            centerX - sliderWidth / 2, startY, sliderWidth, 20,
            Component.m_237113_("FOV Scaler: "), Component.m_237113_(""), -60, 60, fovScaler,
            (value) -> {
                fovScaler = value;
                manager.setPendingValue("galvan.fovScaler", value, AlienFirstPersonConfig.GALVAN_FOV_SCALER);
                onConfigChanged();
            }, true
        ));
        startY += spacing;
        
        // Stores only a pending value. Unlike dynamic mode and vanilla hands, it writes nothing
        // into the live first-person config.
        addScrollableWidget(Button.m_253074_(
            Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
            button -> {
                fovAffectsHands = !fovAffectsHands;
                manager.setPendingValue("galvan.fovAffectsHands", fovAffectsHands, AlienFirstPersonConfig.GALVAN_FOV_AFFECTS_HANDS);
                button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
                onConfigChanged();
            }
        ).m_252987_(centerX - 100, startY, 200, 20).m_253136_());
        startY += spacing;

        // Restores hard-coded values to both the fields and the pending store: enabled, offsets 0,
        // FOV 0, FOV on hands, dynamic mode on and vanilla hands "OFF". It then previews dynamic
        // mode and hands in the base form and rebuilds. Because firstPersonEnabled is now true,
        // the sub-options reappear with the sliders at 0.
        addScrollableWidget(Button.m_253074_(
            Component.m_237113_("Reset to Defaults"),
            button -> {
                firstPersonEnabled = true;
                standingXOffset = 0;
                sneakingXOffset = 0;
                fovScaler = 0;
                fovAffectsHands = true;
                dynamicMode = true;
                vanillaHandsMode = "OFF";
                
                manager.setPendingValue("galvan.firstPersonEnabled", true, AlienFirstPersonConfig.GALVAN_FIRST_PERSON_ENABLED);
                manager.setPendingValue("galvan.standingXOffset", 0, AlienFirstPersonConfig.GALVAN_STANDING_X_OFFSET);
                manager.setPendingValue("galvan.sneakingXOffset", 0, AlienFirstPersonConfig.GALVAN_SNEAKING_X_OFFSET);
                manager.setPendingValue("galvan.fovScaler", 0, AlienFirstPersonConfig.GALVAN_FOV_SCALER);
                manager.setPendingValue("galvan.fovAffectsHands", true, AlienFirstPersonConfig.GALVAN_FOV_AFFECTS_HANDS);
                manager.setPendingValue("galvan.dynamicMode", true, AlienFirstPersonConfig.GALVAN_DYNAMIC_MODE);
                manager.setPendingValue("galvan.vanillaHandsMode", "OFF", AlienFirstPersonConfig.GALVAN_VANILLA_HANDS_MODE);
                
                if (inBaseGalvan() && 
                    FirstPersonModelCore.instance != null && 
                    FirstPersonModelCore.instance.getConfig() != null) {
                    FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                    // "OFF" is passed as a literal, so this catch only triggers if VanillaHands
                    // has no OFF constant.
                    try {
                        VanillaHands vanillaHandsEnum = 
                            VanillaHands.valueOf("OFF");
                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                    } catch (IllegalArgumentException e) {
                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                    }
                }
                
                onConfigChanged();
                rebuildScrollableContent();
            }
        ).m_252987_(centerX - 75, startY, 150, 20).m_253136_());
        // The extra 20 on top of spacing leaves room above the icon row.
        startY += spacing + 20;
        
        // The three 64-pixel icons sit in a row with 50-pixel gaps. totalIconWidth is 64*3 + 50*2
        // = 292, so iconStartX is centerX - 146. With centerX = 200, the icons start at x 54, 168
        // and 282, and each step equals iconSize + iconSpacing = 114.
        int iconSize = 64;
        int iconSpacing = 50;
        int totalIconWidth = iconSize * 3 + iconSpacing * 2;
        int iconStartX = centerX - totalIconWidth / 2;
        
        addScrollableWidget(new GalvanAbilityButton(
            iconStartX, startY, iconSize, iconSize,
            GALVAN_LIMBS_ICON,
            Component.m_237113_("Limbs"),
            button -> {
                // Guarded against f_96541_ being null. The sub-screen gets this screen as its
                // previousScreen.
                if (f_96541_ != null) {
                    f_96541_.m_91152_(new GalvanLimbsConfigScreen(this));
                }
            }
        ));
        
        addScrollableWidget(new GalvanAbilityButton(
            iconStartX + iconSize + iconSpacing, startY, iconSize, iconSize,
            GALVAN_SUIT_ICON,
            Component.m_237113_("Suit"),
            button -> {
                if (f_96541_ != null) {
                    f_96541_.m_91152_(new GalvanSuitConfigScreen(this));
                }
            }
        ));
        
        addScrollableWidget(new GalvanAbilityButton(
            iconStartX + (iconSize + iconSpacing) * 2, startY, iconSize, iconSize,
            GALVAN_FLIGHT_ICON,
            Component.m_237113_("Flight"),
            button -> {
                if (f_96541_ != null) {
                    f_96541_.m_91152_(new GalvanFlightConfigScreen(this));
                }
            }
        ));
        
        // The extra 90 below the icon row covers the 64-pixel icons plus the label that
        // GalvanAbilityButton draws 6 pixels under each one.
        setContentHeight(startY + 90);
        
    }
    
    // Base form: Galvan without the limbs or suit ability active
    private boolean inBaseGalvan() {
        if (Minecraft.m_91087_().f_91074_ == null) return false;
        
        String alien = AlienOffsetManager.getAlienForm();
        if (!"galvan".equals(alien)) return false;
        
        try {
            Collection<AbilityInstance> allAbilities = 
                AbilityUtil.getInstances(Minecraft.m_91087_().f_91074_);
            
            if (allAbilities != null) {
                for (AbilityInstance ability : allAbilities) {
                    // Disabled abilities are skipped, so a granted but inactive limbs or suit
                    // ability does not take the player out of the base form.
                    if (ability == null || !ability.isEnabled()) continue;
                    String abilityId = ability.getConfiguration().getId();
                    if ("galvan_limbs".equals(abilityId) || "galvan_suit".equals(abilityId)) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            AlienFirstPersonMod.LOGGER.debug("Error checking if in base Galvan: {}", e.getMessage());
        }
        
        return true;
    }
    
    
    
    /**
     * Maps a stored mode to its button label. Any string outside the four known constants shows as
     * "OFF".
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
     * One step of the vanilla-hands cycle. ALL_DOUBLE wraps to OFF, and unknown input resets to
     * OFF, so the cycle always lands back on a known constant.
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
    
    /**
     * Icon button that draws a green glow behind its icon, enlarges the icon while hovered, and
     * writes its label under it. hoverAnimation is per-instance state between 0 and 1. It moves by
     * HOVER_SPEED once per draw call, not per unit of time, so a full fade in or out takes 5 drawn
     * frames.
     */
    @OnlyIn(Dist.CLIENT)
    public static class GalvanAbilityButton extends Button {
        private final ResourceLocation iconTexture;
        private float hoverAnimation = 0.0f;
        private static final float HOVER_SPEED = 0.2f;
        
        public GalvanAbilityButton(int x, int y, int width, int height, 
                                  ResourceLocation iconTexture,
                                  Component message, OnPress onPress) {
            // The icon is kept for drawing; the click action is handled entirely by the Button
            // superclass through onPress.
            super(x, y, width, height, message, onPress, f_252438_);
            this.iconTexture = iconTexture;
        }
        
        /**
         * Draws in a fixed order: update the hover value, enable blending, fill the glow, draw the
         * scaled icon inside a pushed pose, pop the pose, draw the label unscaled, then disable
         * blending.
         */
        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // The value is clamped at both ends, so repeated frames in one state never overshoot 0
            // or 1.
            if (this.f_93622_) {
                hoverAnimation = Math.min(hoverAnimation + HOVER_SPEED, 1.0f);
            } else {
                hoverAnimation = Math.max(hoverAnimation - HOVER_SPEED, 0.0f);
            }
            
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            
            if (hoverAnimation > 0) {
                // Glow alpha grows with the hover value up to 64. At hover 0.5 the alpha is 32,
                // giving color 0x2000FF00. The rectangle extends 4 pixels beyond each edge of the
                // button.
                int glowAlpha = (int)(64 * hoverAnimation);
                int glowColor = (glowAlpha << 24) | 0x00FF00;
                guiGraphics.m_280509_(
                    this.m_252754_() - 4, this.m_252907_() - 4,
                    this.m_252754_() + this.f_93618_ + 4, this.m_252907_() + this.f_93619_ + 4,
                    glowColor
                );
            }
            
            // Scale the icon around its centre while hovered
            float scale = 1.0f + (hoverAnimation * 0.1f);
            // The push here pairs with the pop after the icon is drawn, so the transform affects
            // only the icon. The first translate receives the button's centre and the last
            // receives its negation, so the scale pivots on the centre. At full hover the scale is
            // 1.1, so a 64-pixel icon draws about 70 pixels wide.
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
            
            // Source region 0,0 with size 16x16, taken from a 16x16 texture. The whole image is
            // therefore stretched to the button's width and height.
            guiGraphics.m_280411_(
                this.iconTexture,
                this.m_252754_(), this.m_252907_(),
                this.f_93618_, this.f_93619_,
                0, 0, 16, 16,
                16, 16
            );
            
            guiGraphics.m_280168_().m_85849_();
            
            // Drawn after the pose is popped, so hover scaling does not affect the label. It is
            // centred on x + width/2 and placed 6 pixels below the bottom edge, in white.
            guiGraphics.m_280653_(
                Minecraft.m_91087_().f_91062_,
                this.m_6035_(),
                this.m_252754_() + this.f_93618_ / 2,
                this.m_252907_() + this.f_93619_ + 6,
                0xFFFFFF
            );
            
            // Restores blending to off, so widgets drawn afterwards are not blended by this
            // button's state.
            RenderSystem.disableBlend();
        }
    }
    
    /**
     * Limbs sub-screen, following the main screen's pattern under "galvan.limbs.*" keys with
     * tighter spacing. Being a static nested class, it has no outer instance, so it carries its
     * own copies of the helper methods.
     */
    @OnlyIn(Dist.CLIENT)
    public static class GalvanLimbsConfigScreen extends ScrollableScreen {
        private boolean limbsFirstPersonEnabled;
        private int limbsStandingXOffset;
        private int limbsSneakingXOffset;
        private int limbsFovScaler;
        private boolean limbsFovAffectsHands;
        private boolean limbsDynamicMode;
        private String limbsVanillaHandsMode;
        /**
         * Mirrors limbsFirstPersonEnabled. It is set in the constructor, in the master toggle and
         * to true in Reset All, and the sub-options need both flags to be true.
         */
        private boolean limbsDropdownOpen = false;
        
        /**
         * Reads stored config values directly, bypassing any pending value, and leaves
         * limbsDropdownOpen as it was.
         */
        @Override
        protected void reload() {
            this.limbsFirstPersonEnabled = AlienFirstPersonConfig.GALVAN_LIMBS_FIRST_PERSON_ENABLED.get();
            this.limbsStandingXOffset = AlienFirstPersonConfig.GALVAN_LIMBS_STANDING_X_OFFSET.get();
            this.limbsSneakingXOffset = AlienFirstPersonConfig.GALVAN_LIMBS_SNEAKING_X_OFFSET.get();
            this.limbsFovScaler = AlienFirstPersonConfig.GALVAN_LIMBS_FOV_SCALER.get();
            this.limbsFovAffectsHands = AlienFirstPersonConfig.GALVAN_LIMBS_FOV_AFFECTS_HANDS.get();
            this.limbsDynamicMode = AlienFirstPersonConfig.GALVAN_LIMBS_DYNAMIC_MODE.get();
            this.limbsVanillaHandsMode = AlienFirstPersonConfig.GALVAN_LIMBS_VANILLA_HANDS_MODE.get();
        }
        
        /**
         * Seeds from the pending-or-current values under the "galvan.limbs.*" keys. It then opens
         * the sub-options exactly when limbs first person is enabled.
         */
        public GalvanLimbsConfigScreen(Screen previousScreen) {
            super(Component.m_237113_("Galvan Limbs Configuration"), previousScreen);
            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            this.limbsFirstPersonEnabled = manager.getPendingOrCurrentValue("galvan.limbs.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_LIMBS_FIRST_PERSON_ENABLED);
            this.limbsStandingXOffset = manager.getPendingOrCurrentValue("galvan.limbs.standingXOffset", AlienFirstPersonConfig.GALVAN_LIMBS_STANDING_X_OFFSET);
            this.limbsSneakingXOffset = manager.getPendingOrCurrentValue("galvan.limbs.sneakingXOffset", AlienFirstPersonConfig.GALVAN_LIMBS_SNEAKING_X_OFFSET);
            this.limbsFovScaler = manager.getPendingOrCurrentValue("galvan.limbs.fovScaler", AlienFirstPersonConfig.GALVAN_LIMBS_FOV_SCALER);
            this.limbsFovAffectsHands = manager.getPendingOrCurrentValue("galvan.limbs.fovAffectsHands", AlienFirstPersonConfig.GALVAN_LIMBS_FOV_AFFECTS_HANDS);
            this.limbsDynamicMode = manager.getPendingOrCurrentValue("galvan.limbs.dynamicMode", AlienFirstPersonConfig.GALVAN_LIMBS_DYNAMIC_MODE);
            this.limbsVanillaHandsMode = manager.getPendingOrCurrentValue("galvan.limbs.vanillaHandsMode", AlienFirstPersonConfig.GALVAN_LIMBS_VANILLA_HANDS_MODE);
            this.limbsDropdownOpen = this.limbsFirstPersonEnabled;
        }
        
        /**
         * Unlike the main screen, it does not re-read the manager here and builds purely from the
         * fields. Enabled layout: toggle 20, dynamic 50, hands 75, standing 105, sneaking 130, FOV
         * 155, FOV-on-hands 185, reset 215, content height 265. Disabled layout: toggle 20, FOV
         * 50, FOV-on-hands 80, reset 110, height 160.
         */
        @Override
        protected void initScrollableContent() {
            int centerX = this.f_96543_ / 2;
            int startY = 20;
            int spacing = 30;
            int sliderWidth = 200;
            
            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            
            // Flips the flag, stores it, keeps the dropdown flag in step and rebuilds. The live
            // model is switched on only when enabling while inLimbsMode holds.
            Button limbsToggle = Button.m_253074_(
                Component.m_237113_("Limbs First Person: " + (limbsFirstPersonEnabled ? "ENABLED" : "DISABLED")),
                button -> {
                    limbsFirstPersonEnabled = !limbsFirstPersonEnabled;
                    manager.setPendingValue("galvan.limbs.firstPersonEnabled", limbsFirstPersonEnabled, AlienFirstPersonConfig.GALVAN_LIMBS_FIRST_PERSON_ENABLED);
                    button.m_93666_(Component.m_237113_("Limbs First Person: " + (limbsFirstPersonEnabled ? "ENABLED" : "DISABLED")));
                    limbsDropdownOpen = limbsFirstPersonEnabled;
                    
                    if (limbsFirstPersonEnabled && inLimbsMode() &&
                        FirstPersonModelCore.instance != null &&
                        FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.setEnabled(true);
                        FirstPersonModelCore.instance.getConfig().dynamicMode = this.limbsDynamicMode;
                        try {
                            VanillaHands vanillaHandsEnum = 
                                VanillaHands.valueOf(this.limbsVanillaHandsMode);
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                            AlienFirstPersonMod.LOGGER.debug("galvan limbs synced");
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", this.limbsVanillaHandsMode);
                        }
                    }
                    
                    onConfigChanged();
                    rebuildScrollableContent();
                }
            ).m_252987_(centerX - 100, startY, 200, 20).m_253136_();
            addScrollableWidget(limbsToggle);
            startY += spacing;
            
            // Both flags are checked. In every path shown they end up equal, so this behaves like
            // checking limbsFirstPersonEnabled alone.
            if (limbsDropdownOpen && limbsFirstPersonEnabled) {
                // Previews only in the limbs form. The field and pending value are updated in
                // every form, and there is no rebuild.
                addScrollableWidget(Button.m_253074_(
                    Component.m_237113_("  Dynamic Mode: " + (limbsDynamicMode ? "ON" : "OFF")),
                    button -> {
                        limbsDynamicMode = !limbsDynamicMode;
                        manager.setPendingValue("galvan.limbs.dynamicMode", limbsDynamicMode, AlienFirstPersonConfig.GALVAN_LIMBS_DYNAMIC_MODE);
                        button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (limbsDynamicMode ? "ON" : "OFF")));
                        
                        if (inLimbsMode() &&
                            FirstPersonModelCore.instance != null &&
                            FirstPersonModelCore.instance.getConfig() != null) {
                            FirstPersonModelCore.instance.getConfig().dynamicMode = this.limbsDynamicMode;
                            AlienFirstPersonMod.LOGGER.debug("galvan limbs dyn preview");
                        }
                        
                        onConfigChanged();
                    }
                ).m_252987_(centerX - 90, startY, 180, 20).m_253136_());
                startY += 25;
                
                // Uses this class's own cycle: OFF, ITEMS, ALL, ALL_DOUBLE, then OFF. The live
                // config receives the enum only while in the limbs form, and an invalid name is
                // logged instead of thrown.
                addScrollableWidget(Button.m_253074_(
                    Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(limbsVanillaHandsMode)),
                    button -> {
                        limbsVanillaHandsMode = getNextVanillaHandsMode(limbsVanillaHandsMode);
                        manager.setPendingValue("galvan.limbs.vanillaHandsMode", limbsVanillaHandsMode, AlienFirstPersonConfig.GALVAN_LIMBS_VANILLA_HANDS_MODE);
                        button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(limbsVanillaHandsMode)));
                        
                        if (inLimbsMode() &&
                            FirstPersonModelCore.instance != null &&
                            FirstPersonModelCore.instance.getConfig() != null) {
                            try {
                                VanillaHands vanillaHandsEnum = 
                                    VanillaHands.valueOf(this.limbsVanillaHandsMode);
                                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                                AlienFirstPersonMod.LOGGER.debug("galvan limbs vh preview");
                            } catch (IllegalArgumentException e) {
                                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", this.limbsVanillaHandsMode);
                            }
                        }
                        
                        onConfigChanged();
                    }
                ).m_252987_(centerX - 90, startY, 180, 20).m_253136_());
                startY += 30;
                
                // Indented sliders start at centerX - 100 + 20 with width 200 - 40. That gives
                // centerX - 80 and 160, so they stay centred while narrower than the full-width
                // FOV slider.
                addScrollableWidget(new SafeIntSlider(
                    centerX - sliderWidth / 2 + 20, startY, sliderWidth - 40, 20,
                    Component.m_237113_("Standing X: "), Component.m_237113_(""), -60, 60, limbsStandingXOffset,
                    (value) -> {
                        limbsStandingXOffset = value;
                        manager.setPendingValue("galvan.limbs.standingXOffset", value, AlienFirstPersonConfig.GALVAN_LIMBS_STANDING_X_OFFSET);
                        onConfigChanged();
                    }, true
                ));
                startY += 25;
                
                addScrollableWidget(new SafeIntSlider(
                    centerX - sliderWidth / 2 + 20, startY, sliderWidth - 40, 20,
                    Component.m_237113_("Sneaking X: "), Component.m_237113_(""), -60, 60, limbsSneakingXOffset,
                    (value) -> {
                        limbsSneakingXOffset = value;
                        manager.setPendingValue("galvan.limbs.sneakingXOffset", value, AlienFirstPersonConfig.GALVAN_LIMBS_SNEAKING_X_OFFSET);
                        onConfigChanged();
                    }, true
                ));
                startY += 25;
            }
            
            // Always shown. Its y depends on whether the four sub-option rows were added above it.
            addScrollableWidget(new SafeIntSlider(
                centerX - sliderWidth / 2, startY, sliderWidth, 20,
                Component.m_237113_("Limbs FOV: "), Component.m_237113_(""), -60, 60, limbsFovScaler,
                (value) -> {
                    limbsFovScaler = value;
                    manager.setPendingValue("galvan.limbs.fovScaler", value, AlienFirstPersonConfig.GALVAN_LIMBS_FOV_SCALER);
                    onConfigChanged();
                }, true
            ));
            startY += 30;
            
            // Stores only a pending value and has no live preview.
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("Limbs FOV on Hands: " + (limbsFovAffectsHands ? "ENABLED" : "DISABLED")),
                button -> {
                    limbsFovAffectsHands = !limbsFovAffectsHands;
                    manager.setPendingValue("galvan.limbs.fovAffectsHands", limbsFovAffectsHands, AlienFirstPersonConfig.GALVAN_LIMBS_FOV_AFFECTS_HANDS);
                    button.m_93666_(Component.m_237113_("Limbs FOV on Hands: " + (limbsFovAffectsHands ? "ENABLED" : "DISABLED")));
                    onConfigChanged();
                }
            ).m_252987_(centerX - 100, startY, 200, 20).m_253136_());
            startY += spacing;
            
            // Writes the same hard-coded defaults as the main screen's reset, under the limbs
            // keys. It forces the dropdown open before the rebuild so the sub-options and zeroed
            // sliders are shown.
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("Reset All"),
                button -> {
                    limbsFirstPersonEnabled = true;
                    limbsStandingXOffset = 0;
                    limbsSneakingXOffset = 0;
                    limbsFovScaler = 0;
                    limbsFovAffectsHands = true;
                    limbsDynamicMode = true;
                    limbsVanillaHandsMode = "OFF";
                    
                    manager.setPendingValue("galvan.limbs.firstPersonEnabled", true, AlienFirstPersonConfig.GALVAN_LIMBS_FIRST_PERSON_ENABLED);
                    manager.setPendingValue("galvan.limbs.standingXOffset", 0, AlienFirstPersonConfig.GALVAN_LIMBS_STANDING_X_OFFSET);
                    manager.setPendingValue("galvan.limbs.sneakingXOffset", 0, AlienFirstPersonConfig.GALVAN_LIMBS_SNEAKING_X_OFFSET);
                    manager.setPendingValue("galvan.limbs.fovScaler", 0, AlienFirstPersonConfig.GALVAN_LIMBS_FOV_SCALER);
                    manager.setPendingValue("galvan.limbs.fovAffectsHands", true, AlienFirstPersonConfig.GALVAN_LIMBS_FOV_AFFECTS_HANDS);
                    manager.setPendingValue("galvan.limbs.dynamicMode", true, AlienFirstPersonConfig.GALVAN_LIMBS_DYNAMIC_MODE);
                    manager.setPendingValue("galvan.limbs.vanillaHandsMode", "OFF", AlienFirstPersonConfig.GALVAN_LIMBS_VANILLA_HANDS_MODE);
                    
                    if (inLimbsMode() &&
                        FirstPersonModelCore.instance != null &&
                        FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                        try {
                            VanillaHands vanillaHandsEnum = 
                                VanillaHands.valueOf("OFF");
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                            AlienFirstPersonMod.LOGGER.debug("galvan limbs reset");
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                        }
                    }
                    
                    limbsDropdownOpen = true;
                    onConfigChanged();
                    rebuildScrollableContent();
                    AlienFirstPersonMod.LOGGER.debug("galvan defaults");
                }
            ).m_252987_(centerX - 50, startY, 100, 20).m_253136_());
            
            setContentHeight(startY + 50);
        }
        
        // Limbs form: limbs ability active without the suit
        private boolean inLimbsMode() {
            if (Minecraft.m_91087_().f_91074_ == null) return false;
            
            String alien = AlienOffsetManager.getAlienForm();
            if (!"galvan".equals(alien)) return false;
            
            try {
                Collection<AbilityInstance> allAbilities = 
                    AbilityUtil.getInstances(Minecraft.m_91087_().f_91074_);
                
                boolean hasLimbs = false;
                boolean hasSuit = false;
                
                if (allAbilities != null) {
                    for (AbilityInstance ability : allAbilities) {
                        if (ability == null || !ability.isEnabled()) continue;
                        String abilityId = ability.getConfiguration().getId();
                        if ("galvan_limbs".equals(abilityId)) hasLimbs = true;
                        if ("galvan_suit".equals(abilityId)) hasSuit = true;
                    }
                }
                
                return hasLimbs && !hasSuit;
            } catch (Exception e) {
                AlienFirstPersonMod.LOGGER.debug("Error checking if in limbs mode: {}", e.getMessage());
            }
            
            return false;
        }
        
        /**
         * Same mapping as the outer screen's method. A static nested class cannot call its
         * enclosing class's private instance methods without an outer instance, hence the copy.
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
         * Same cycle as the outer screen. Changing the order in only one copy would make the
         * screens step through modes differently.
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
    
    /**
     * Suit sub-screen with the same layout, rules and y positions as the limbs screen, under
     * "galvan.suit.*" keys. Its preview is gated by inSuitMode.
     */
    @OnlyIn(Dist.CLIENT)
    public static class GalvanSuitConfigScreen extends ScrollableScreen {
        private boolean suitFirstPersonEnabled;
        private int suitStandingXOffset;
        private int suitSneakingXOffset;
        private int suitFovScaler;
        private boolean suitFovAffectsHands;
        private boolean suitDynamicMode;
        private String suitVanillaHandsMode;
        /**
         * Mirrors suitFirstPersonEnabled. It is set in reload, the constructor and the toggle, and
         * forced true in Reset All.
         */
        private boolean suitDropdownOpen = false;
        
        /**
         * Reads stored config values directly and, unlike the limbs screen's reload, also resyncs
         * suitDropdownOpen to the enabled flag.
         */
        @Override
        protected void reload() {
            this.suitFirstPersonEnabled = AlienFirstPersonConfig.GALVAN_SUIT_FIRST_PERSON_ENABLED.get();
            this.suitStandingXOffset = AlienFirstPersonConfig.GALVAN_SUIT_STANDING_X_OFFSET.get();
            this.suitSneakingXOffset = AlienFirstPersonConfig.GALVAN_SUIT_SNEAKING_X_OFFSET.get();
            this.suitFovScaler = AlienFirstPersonConfig.GALVAN_SUIT_FOV_SCALER.get();
            this.suitFovAffectsHands = AlienFirstPersonConfig.GALVAN_SUIT_FOV_AFFECTS_HANDS.get();
            this.suitDynamicMode = AlienFirstPersonConfig.GALVAN_SUIT_DYNAMIC_MODE.get();
            this.suitVanillaHandsMode = AlienFirstPersonConfig.GALVAN_SUIT_VANILLA_HANDS_MODE.get();
            this.suitDropdownOpen = this.suitFirstPersonEnabled;
        }
        
        /**
         * Seeds from the pending-or-current values under the "galvan.suit.*" keys and opens the
         * sub-options exactly when suit first person is enabled.
         */
        public GalvanSuitConfigScreen(Screen previousScreen) {
            super(Component.m_237113_("Galvan Suit Configuration"), previousScreen);
            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            this.suitFirstPersonEnabled = manager.getPendingOrCurrentValue("galvan.suit.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_SUIT_FIRST_PERSON_ENABLED);
            this.suitStandingXOffset = manager.getPendingOrCurrentValue("galvan.suit.standingXOffset", AlienFirstPersonConfig.GALVAN_SUIT_STANDING_X_OFFSET);
            this.suitSneakingXOffset = manager.getPendingOrCurrentValue("galvan.suit.sneakingXOffset", AlienFirstPersonConfig.GALVAN_SUIT_SNEAKING_X_OFFSET);
            this.suitFovScaler = manager.getPendingOrCurrentValue("galvan.suit.fovScaler", AlienFirstPersonConfig.GALVAN_SUIT_FOV_SCALER);
            this.suitFovAffectsHands = manager.getPendingOrCurrentValue("galvan.suit.fovAffectsHands", AlienFirstPersonConfig.GALVAN_SUIT_FOV_AFFECTS_HANDS);
            this.suitDynamicMode = manager.getPendingOrCurrentValue("galvan.suit.dynamicMode", AlienFirstPersonConfig.GALVAN_SUIT_DYNAMIC_MODE);
            this.suitVanillaHandsMode = manager.getPendingOrCurrentValue("galvan.suit.vanillaHandsMode", AlienFirstPersonConfig.GALVAN_SUIT_VANILLA_HANDS_MODE);
            this.suitDropdownOpen = this.suitFirstPersonEnabled;
        }
        
        /**
         * Builds from the fields alone. With the sub-options shown, rows sit at y 20, 50, 75, 105,
         * 130, 155, 185 and 215 and the content height is 265; without them, 20, 50, 80 and 110
         * with height 160.
         */
        @Override
        protected void initScrollableContent() {
            int centerX = this.f_96543_ / 2;
            int startY = 20;
            int spacing = 30;
            int sliderWidth = 200;
            
            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            
            // Enables the live model and pushes dynamic mode and hands only when switching on
            // while inSuitMode holds, then rebuilds to show or hide the sub-options.
            Button suitToggle = Button.m_253074_(
                Component.m_237113_("Suit First Person: " + (suitFirstPersonEnabled ? "ENABLED" : "DISABLED")),
                button -> {
                    suitFirstPersonEnabled = !suitFirstPersonEnabled;
                    manager.setPendingValue("galvan.suit.firstPersonEnabled", suitFirstPersonEnabled, AlienFirstPersonConfig.GALVAN_SUIT_FIRST_PERSON_ENABLED);
                    button.m_93666_(Component.m_237113_("Suit First Person: " + (suitFirstPersonEnabled ? "ENABLED" : "DISABLED")));
                    suitDropdownOpen = suitFirstPersonEnabled;
                    
                    if (suitFirstPersonEnabled && inSuitMode() &&
                        FirstPersonModelCore.instance != null &&
                        FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.setEnabled(true);
                        FirstPersonModelCore.instance.getConfig().dynamicMode = this.suitDynamicMode;
                        try {
                            VanillaHands vanillaHandsEnum = 
                                VanillaHands.valueOf(this.suitVanillaHandsMode);
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                            AlienFirstPersonMod.LOGGER.debug("galvan suit synced");
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", this.suitVanillaHandsMode);
                        }
                    }
                    
                    onConfigChanged();
                    rebuildScrollableContent();
                }
            ).m_252987_(centerX - 100, startY, 200, 20).m_253136_();
            addScrollableWidget(suitToggle);
            startY += spacing;
            
            // Sub-options require both the dropdown flag and the enabled flag. The paths shown
            // keep the two equal.
            if (suitDropdownOpen && suitFirstPersonEnabled) {
                // Live preview of dynamic mode happens only in the suit form. There is no rebuild,
                // because the layout does not depend on this value.
                addScrollableWidget(Button.m_253074_(
                    Component.m_237113_("  Dynamic Mode: " + (suitDynamicMode ? "ON" : "OFF")),
                    button -> {
                        suitDynamicMode = !suitDynamicMode;
                        manager.setPendingValue("galvan.suit.dynamicMode", suitDynamicMode, AlienFirstPersonConfig.GALVAN_SUIT_DYNAMIC_MODE);
                        button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (suitDynamicMode ? "ON" : "OFF")));
                        
                        if (inSuitMode() &&
                            FirstPersonModelCore.instance != null &&
                            FirstPersonModelCore.instance.getConfig() != null) {
                            FirstPersonModelCore.instance.getConfig().dynamicMode = this.suitDynamicMode;
                            AlienFirstPersonMod.LOGGER.debug("galvan suit dyn preview");
                        }
                        
                        onConfigChanged();
                    }
                ).m_252987_(centerX - 90, startY, 180, 20).m_253136_());
                startY += 25;
                
                // Cycles the suit's mode string, stores it as pending and relabels. It converts to
                // VanillaHands for the live config only in the suit form, logging names that do
                // not match a constant.
                addScrollableWidget(Button.m_253074_(
                    Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(suitVanillaHandsMode)),
                    button -> {
                        suitVanillaHandsMode = getNextVanillaHandsMode(suitVanillaHandsMode);
                        manager.setPendingValue("galvan.suit.vanillaHandsMode", suitVanillaHandsMode, AlienFirstPersonConfig.GALVAN_SUIT_VANILLA_HANDS_MODE);
                        button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(suitVanillaHandsMode)));
                        
                        if (inSuitMode() &&
                            FirstPersonModelCore.instance != null &&
                            FirstPersonModelCore.instance.getConfig() != null) {
                            try {
                                VanillaHands vanillaHandsEnum = 
                                    VanillaHands.valueOf(this.suitVanillaHandsMode);
                                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                                AlienFirstPersonMod.LOGGER.debug("galvan suit vh preview");
                            } catch (IllegalArgumentException e) {
                                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", this.suitVanillaHandsMode);
                            }
                        }
                        
                        onConfigChanged();
                    }
                ).m_252987_(centerX - 90, startY, 180, 20).m_253136_());
                startY += 30;
                
                // Indented 160-wide slider covering -60 to 60. Each value the slider reports
                // updates the field and pending value without a rebuild.
                addScrollableWidget(new SafeIntSlider(
                    centerX - sliderWidth / 2 + 20, startY, sliderWidth - 40, 20,
                    Component.m_237113_("Standing X: "), Component.m_237113_(""), -60, 60, suitStandingXOffset,
                    (value) -> {
                        suitStandingXOffset = value;
                        manager.setPendingValue("galvan.suit.standingXOffset", value, AlienFirstPersonConfig.GALVAN_SUIT_STANDING_X_OFFSET);
                        onConfigChanged();
                    }, true
                ));
                startY += 25;
                
                addScrollableWidget(new SafeIntSlider(
                    centerX - sliderWidth / 2 + 20, startY, sliderWidth - 40, 20,
                    Component.m_237113_("Sneaking X: "), Component.m_237113_(""), -60, 60, suitSneakingXOffset,
                    (value) -> {
                        suitSneakingXOffset = value;
                        manager.setPendingValue("galvan.suit.sneakingXOffset", value, AlienFirstPersonConfig.GALVAN_SUIT_SNEAKING_X_OFFSET);
                        onConfigChanged();
                    }, true
                ));
                startY += 25;
            }
            
            // Always-visible FOV slider, placed right below the sub-options or the toggle.
            addScrollableWidget(new SafeIntSlider(
                centerX - sliderWidth / 2, startY, sliderWidth, 20,
                Component.m_237113_("Suit FOV: "), Component.m_237113_(""), -60, 60, suitFovScaler,
                (value) -> {
                    suitFovScaler = value;
                    manager.setPendingValue("galvan.suit.fovScaler", value, AlienFirstPersonConfig.GALVAN_SUIT_FOV_SCALER);
                    onConfigChanged();
                }, true
            ));
            startY += 30;
            
            // Pending-only toggle with no live preview.
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("Suit FOV on Hands: " + (suitFovAffectsHands ? "ENABLED" : "DISABLED")),
                button -> {
                    suitFovAffectsHands = !suitFovAffectsHands;
                    manager.setPendingValue("galvan.suit.fovAffectsHands", suitFovAffectsHands, AlienFirstPersonConfig.GALVAN_SUIT_FOV_AFFECTS_HANDS);
                    button.m_93666_(Component.m_237113_("Suit FOV on Hands: " + (suitFovAffectsHands ? "ENABLED" : "DISABLED")));
                    onConfigChanged();
                }
            ).m_252987_(centerX - 100, startY, 200, 20).m_253136_());
            startY += spacing;
            
            // Restores the hard-coded defaults under the suit keys, previews in the suit form,
            // forces the dropdown open and rebuilds.
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("Reset All"),
                button -> {
                    suitFirstPersonEnabled = true;
                    suitStandingXOffset = 0;
                    suitSneakingXOffset = 0;
                    suitFovScaler = 0;
                    suitFovAffectsHands = true;
                    suitDynamicMode = true;
                    suitVanillaHandsMode = "OFF";
                    
                    manager.setPendingValue("galvan.suit.firstPersonEnabled", true, AlienFirstPersonConfig.GALVAN_SUIT_FIRST_PERSON_ENABLED);
                    manager.setPendingValue("galvan.suit.standingXOffset", 0, AlienFirstPersonConfig.GALVAN_SUIT_STANDING_X_OFFSET);
                    manager.setPendingValue("galvan.suit.sneakingXOffset", 0, AlienFirstPersonConfig.GALVAN_SUIT_SNEAKING_X_OFFSET);
                    manager.setPendingValue("galvan.suit.fovScaler", 0, AlienFirstPersonConfig.GALVAN_SUIT_FOV_SCALER);
                    manager.setPendingValue("galvan.suit.fovAffectsHands", true, AlienFirstPersonConfig.GALVAN_SUIT_FOV_AFFECTS_HANDS);
                    manager.setPendingValue("galvan.suit.dynamicMode", true, AlienFirstPersonConfig.GALVAN_SUIT_DYNAMIC_MODE);
                    manager.setPendingValue("galvan.suit.vanillaHandsMode", "OFF", AlienFirstPersonConfig.GALVAN_SUIT_VANILLA_HANDS_MODE);
                    
                    if (inSuitMode() &&
                        FirstPersonModelCore.instance != null &&
                        FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                        try {
                            VanillaHands vanillaHandsEnum = 
                                VanillaHands.valueOf("OFF");
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                            AlienFirstPersonMod.LOGGER.debug("galvan suit reset");
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                        }
                    }
                    
                    suitDropdownOpen = true;
                    onConfigChanged();
                    rebuildScrollableContent();
                    AlienFirstPersonMod.LOGGER.debug("galvan defaults");
                }
            ).m_252987_(centerX - 50, startY, 100, 20).m_253136_());
            
            setContentHeight(startY + 50);
        }
        
        // Suit form: suit ability active, regardless of limbs
        private boolean inSuitMode() {
            if (Minecraft.m_91087_().f_91074_ == null) return false;
            
            String alien = AlienOffsetManager.getAlienForm();
            if (!"galvan".equals(alien)) return false;
            
            try {
                Collection<AbilityInstance> allAbilities = 
                    AbilityUtil.getInstances(Minecraft.m_91087_().f_91074_);
                
                if (allAbilities != null) {
                    for (AbilityInstance ability : allAbilities) {
                        if (ability == null || !ability.isEnabled()) continue;
                        String abilityId = ability.getConfiguration().getId();
                        if ("galvan_suit".equals(abilityId)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                AlienFirstPersonMod.LOGGER.debug("Error checking if in suit mode: {}", e.getMessage());
            }
            
            return false;
        }
        
        private String getVanillaHandsDisplayName(String mode) {
            return switch (mode) {
                case "OFF" -> "OFF";
                case "ITEMS" -> "Only Items";
                case "ALL" -> "One Hand";
                case "ALL_DOUBLE" -> "Both Hands";
                default -> "OFF";
            };
        }
        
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
    
    /**
     * Flight sub-screen with just two values under "galvan.flight.*" keys. It has no live preview
     * and no form check, and the lean slider appears only while flight first person is enabled.
     * Enabled layout: toggle 20, slider 50, reset 80, height 130. Disabled layout: toggle 20,
     * reset 50, height 100.
     */
    @OnlyIn(Dist.CLIENT)
    public static class GalvanFlightConfigScreen extends ScrollableScreen {
        private boolean flightFirstPersonEnabled;
        private int flightSprintOffset;
        
        @Override
        protected void reload() {
            // Reads stored config directly, bypassing pending values, like the other screens'
            // reload methods.
            this.flightFirstPersonEnabled = AlienFirstPersonConfig.GALVAN_FLIGHT_FIRST_PERSON_ENABLED.get();
            this.flightSprintOffset = AlienFirstPersonConfig.GALVAN_FLIGHT_SPRINT_OFFSET.get();
        }
        
        /**
         * Seeds both values from the pending-or-current store, so an unsaved edit shows again when
         * the screen is reopened.
         */
        public GalvanFlightConfigScreen(Screen previousScreen) {
            super(Component.m_237113_("Galvan Flight Configuration"), previousScreen);
            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            this.flightFirstPersonEnabled = manager.getPendingOrCurrentValue("galvan.flight.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_FLIGHT_FIRST_PERSON_ENABLED);
            this.flightSprintOffset = manager.getPendingOrCurrentValue("galvan.flight.sprintOffset", AlienFirstPersonConfig.GALVAN_FLIGHT_SPRINT_OFFSET);
        }
        
        @Override
        protected void initScrollableContent() {
            int centerX = this.f_96543_ / 2;
            int startY = 20;
            int spacing = 30;
            int sliderWidth = 200;
            
            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            
            // Rebuilds after every flip, because the slider below exists only while the flag is
            // true.
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("First Person Flight: " + (flightFirstPersonEnabled ? "ENABLED" : "DISABLED")),
                button -> {
                    flightFirstPersonEnabled = !flightFirstPersonEnabled;
                    manager.setPendingValue("galvan.flight.firstPersonEnabled", flightFirstPersonEnabled, AlienFirstPersonConfig.GALVAN_FLIGHT_FIRST_PERSON_ENABLED);
                    button.m_93666_(Component.m_237113_("First Person Flight: " + (flightFirstPersonEnabled ? "ENABLED" : "DISABLED")));
                    onConfigChanged();
                    rebuildScrollableContent();
                }
            ).m_252987_(centerX - 100, startY, 200, 20).m_253136_());
            startY += spacing;
            
            if (flightFirstPersonEnabled) {
                // Lean offset slider covering -60 to 60. Its values go to the field and to the
                // "galvan.flight.sprintOffset" pending key; the key does not match the label
                // wording.
                addScrollableWidget(new SafeIntSlider(
                    centerX - sliderWidth / 2, startY, sliderWidth, 20,
                    Component.m_237113_("Flight Lean Offset: "), Component.m_237113_(""), -60, 60, flightSprintOffset,
                    (value) -> {
                        flightSprintOffset = value;
                        manager.setPendingValue("galvan.flight.sprintOffset", value, AlienFirstPersonConfig.GALVAN_FLIGHT_SPRINT_OFFSET);
                        onConfigChanged();
                    }, true
                ));
                startY += spacing;
            }
            
            // Resets to enabled with offset 0 and rebuilds, so the slider reappears at 0 even if
            // flight first person was off.
            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("Reset to Defaults"),
                button -> {
                    flightFirstPersonEnabled = true;
                    flightSprintOffset = 0;
                    
                    manager.setPendingValue("galvan.flight.firstPersonEnabled", true, AlienFirstPersonConfig.GALVAN_FLIGHT_FIRST_PERSON_ENABLED);
                    manager.setPendingValue("galvan.flight.sprintOffset", 0, AlienFirstPersonConfig.GALVAN_FLIGHT_SPRINT_OFFSET);
                    
                    onConfigChanged();
                    rebuildScrollableContent();
                }
            ).m_252987_(centerX - 75, startY, 150, 20).m_253136_());
            
            setContentHeight(startY + 50);
        }
    }
}
