/*
 * Two client-side settings screens and a custom icon button for the Galvanic Mechamorph, one
 * screen for its base form and a nested one for its rod form, which is reached through that
 * button. Each screen keeps a working copy of its settings in fields and records every edit in
 * ConfigChangeManager as a pending value under a "galvanic_mechamorph." or
 * "galvanic_mechamorph.rod." key. Some edits are also pushed straight into FirstPersonModelCore's
 * live config as a preview, but only while the player is in the matching form. Changes that alter
 * which widgets exist call rebuildScrollableContent, which runs initScrollableContent again.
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
 * Base-form settings screen; every widget is added through addScrollableWidget, and the final
 * content height is set from the last y position used in the layout.
 */
@OnlyIn(Dist.CLIENT)
public class GalvanicMechamorphConfigScreen extends ScrollableScreen {

    /**
     * Icon drawn by RodFormButton; its path is resolved under the "alien_first_person" namespace.
     */
    private static final ResourceLocation ROD_FORM_ICON =
            new ResourceLocation("alien_first_person", "textures/gui/rodform.png");

    /**
     * Working copies of the base-form settings; each one is paired with a pending key and an
     * AlienFirstPersonConfig entry, and the widget lambdas update the field and the pending value
     * together so the two stay equal.
     */
    private boolean firstPersonEnabled;
    private int standingXOffset;
    private int sneakingXOffset;
    private int fovScaler;
    private boolean fovAffectsHands;
    private boolean dynamicMode;
    private String vanillaHandsMode;
    private boolean glideFirstPersonEnabled;

    /**
     * Reads the saved config entries directly through get(), so any pending values held by
     * ConfigChangeManager are ignored here, unlike in the constructor and initScrollableContent.
     */
    @Override
    protected void reload() {
        firstPersonEnabled = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED.get();
        standingXOffset = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_STANDING_X_OFFSET.get();
        sneakingXOffset = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_SNEAKING_X_OFFSET.get();
        fovScaler = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_SCALER.get();
        fovAffectsHands = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_AFFECTS_HANDS.get();
        dynamicMode = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_DYNAMIC_MODE.get();
        vanillaHandsMode = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_VANILLA_HANDS_MODE.get();
        glideFirstPersonEnabled = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_GLIDE_FIRST_PERSON_ENABLED.get();
    }

    /**
     * Seeds the fields from pending values where they exist, so reopening the screen before the
     * changes are saved shows the edits the user already made.
     */
    public GalvanicMechamorphConfigScreen(Screen previousScreen) {
        super(Component.m_237113_("Galvanic Mechamorph Configuration"), previousScreen);

        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        firstPersonEnabled = manager.getPendingOrCurrentValue("galvanic_mechamorph.firstPersonEnabled", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED);
        standingXOffset = manager.getPendingOrCurrentValue("galvanic_mechamorph.standingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_STANDING_X_OFFSET);
        sneakingXOffset = manager.getPendingOrCurrentValue("galvanic_mechamorph.sneakingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_SNEAKING_X_OFFSET);
        fovScaler = manager.getPendingOrCurrentValue("galvanic_mechamorph.fovScaler", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_SCALER);
        fovAffectsHands = manager.getPendingOrCurrentValue("galvanic_mechamorph.fovAffectsHands", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_AFFECTS_HANDS);
        dynamicMode = manager.getPendingOrCurrentValue("galvanic_mechamorph.dynamicMode", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_DYNAMIC_MODE);
        vanillaHandsMode = manager.getPendingOrCurrentValue("galvanic_mechamorph.vanillaHandsMode", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_VANILLA_HANDS_MODE);
        glideFirstPersonEnabled = manager.getPendingOrCurrentValue("galvanic_mechamorph.glideFirstPersonEnabled", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_GLIDE_FIRST_PERSON_ENABLED);
    }

    /**
     * Rebuilds the whole widget list from top to bottom; it is re-run after the first-person
     * toggle and after a reset, so the layout must depend only on the fields.
     */
    @Override
    protected void initScrollableContent() {
        // The fields are re-read from the manager on every build, so a rebuild always reflects
        // what is pending, including values written by the reset button.
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        firstPersonEnabled = manager.getPendingOrCurrentValue("galvanic_mechamorph.firstPersonEnabled", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED);
        standingXOffset = manager.getPendingOrCurrentValue("galvanic_mechamorph.standingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_STANDING_X_OFFSET);
        sneakingXOffset = manager.getPendingOrCurrentValue("galvanic_mechamorph.sneakingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_SNEAKING_X_OFFSET);
        fovScaler = manager.getPendingOrCurrentValue("galvanic_mechamorph.fovScaler", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_SCALER);
        fovAffectsHands = manager.getPendingOrCurrentValue("galvanic_mechamorph.fovAffectsHands", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_AFFECTS_HANDS);
        dynamicMode = manager.getPendingOrCurrentValue("galvanic_mechamorph.dynamicMode", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_DYNAMIC_MODE);
        vanillaHandsMode = manager.getPendingOrCurrentValue("galvanic_mechamorph.vanillaHandsMode", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_VANILLA_HANDS_MODE);
        glideFirstPersonEnabled = manager.getPendingOrCurrentValue("galvanic_mechamorph.glideFirstPersonEnabled", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_GLIDE_FIRST_PERSON_ENABLED);

        // Layout with first person enabled: toggle at y 20, dynamic mode at 60, vanilla hands at
        // 90, the two offset sliders at 130 and 170, then FOV 210, FOV on hands 250, glide 290,
        // reset 330 and the rod button at 370, giving content height 460. With it disabled,
        // everything from the FOV slider up moves 150 higher.
        int cx = this.f_96543_ / 2;
        int y = 20;
        int spacing = 40;

        int sliderW = 200;

        // Full-width rows are 200 wide at cx - 100, centred on cx; the indented sub-options below
        // are 180 wide at cx - 90.
        Button toggleButton = Button.m_253074_(
                Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
                button -> {
                    firstPersonEnabled = !firstPersonEnabled;
                    manager.setPendingValue("galvanic_mechamorph.firstPersonEnabled", firstPersonEnabled, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED);
                    button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));

                    // Only enabling triggers a live preview: dynamic mode and the vanilla hands
                    // mode are copied into the core config when the player is in base form.
                    // Turning the option off only records the pending value and sends nothing to
                    // the core.
                    if (firstPersonEnabled && this.inBaseGalvanicMechamorph() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.setEnabled(true);
                        FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;

                        // valueOf throws IllegalArgumentException when the string is not one of
                        // the constant names; the error is logged and the core keeps its previous
                        // hands mode, while the dynamicMode assigned just above stays applied.
                        try {
                            VanillaHands vanillaHands = VanillaHands.valueOf(vanillaHandsMode);
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHands;
                            AlienFirstPersonMod.LOGGER.debug("mecha synced");
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                        }
                    }

                    // A rebuild is required here because the dynamic mode, vanilla hands and
                    // offset widgets exist only while firstPersonEnabled is true.
                    onConfigChanged();
                    this.rebuildScrollableContent();
                }).m_252987_(cx - 100, y, 200, 20).m_253136_();
        addScrollableWidget(toggleButton);
        y += spacing;

        // Sub-options shown only while first person is on; their values stay pending even when
        // they are hidden.
        if (firstPersonEnabled) {
            addScrollableWidget(
                    Button.m_253074_(
                            Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")),
                            button -> {
                                // No rebuild after this toggle, because the layout does not
                                // change; only the label is refreshed.
                                dynamicMode = !dynamicMode;
                                manager.setPendingValue("galvanic_mechamorph.dynamicMode", dynamicMode, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_DYNAMIC_MODE);
                                button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));

                                // Preview is gated on base form, so tweaking this while rod form
                                // is active changes only the pending value and not the live model.
                                if (this.inBaseGalvanicMechamorph() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                                    FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                                    AlienFirstPersonMod.LOGGER.debug("mecha base dyn preview");
                                }

                                onConfigChanged();
                            }).m_252987_(cx - 90, y, 180, 20).m_253136_()
            );
            y += 30;

            addScrollableWidget(
                    Button.m_253074_(
                            Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)),
                            button -> {
                                // Cycles OFF, ITEMS, ALL, ALL_DOUBLE and back to OFF; any
                                // unrecognised stored value moves to OFF on the first press.
                                vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);
                                manager.setPendingValue("galvanic_mechamorph.vanillaHandsMode", vanillaHandsMode, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_VANILLA_HANDS_MODE);
                                button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));

                                if (this.inBaseGalvanicMechamorph() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                                    try {
                                        VanillaHands vanillaHandsEnum = VanillaHands.valueOf(vanillaHandsMode);
                                        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                                        AlienFirstPersonMod.LOGGER.debug("mecha base vh preview");
                                    } catch (IllegalArgumentException e) {
                                        AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                                    }
                                }

                                onConfigChanged();
                            }).m_252987_(cx - 90, y, 180, 20).m_253136_()
            );
            y += spacing;

            // Offsets are limited to the range -60 to 60; the slider x of cx - sliderW / 2, which
            // is cx - 100, centres the 200-wide slider.
            SafeIntSlider standingSlider = new SafeIntSlider(
                    cx - sliderW / 2, y, sliderW, 20,
                    Component.m_237113_("Standing X Offset: "),
                    Component.m_237113_(""),
                    -60, 60, standingXOffset,
                    value -> {
                        standingXOffset = value;
                        // Each slider move writes a pending value, so dragging across several
                        // positions records only the last value it lands on.
                        manager.setPendingValue("galvanic_mechamorph.standingXOffset", value, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_STANDING_X_OFFSET);
                        onConfigChanged();
                    }, true);
            addScrollableWidget(standingSlider);
            y += spacing;

            SafeIntSlider sneakingSlider = new SafeIntSlider(
                    cx - sliderW / 2, y, sliderW, 20,
                    Component.m_237113_("Sneaking X Offset: "),
                    Component.m_237113_(""),
                    -60, 60, sneakingXOffset,
                    value -> {
                        sneakingXOffset = value;
                        manager.setPendingValue("galvanic_mechamorph.sneakingXOffset", value, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_SNEAKING_X_OFFSET);
                        onConfigChanged();
                    }, true);
            addScrollableWidget(sneakingSlider);
            y += spacing;
        }

        // The FOV slider and the two toggles below it are always shown, whatever the state of
        // firstPersonEnabled, and none of them sends a live preview to FirstPersonModelCore.
        SafeIntSlider fovSlider = new SafeIntSlider(
                cx - sliderW / 2, y, sliderW, 20,
                Component.m_237113_("FOV Scaler: "),
                Component.m_237113_(""),
                -60, 60, fovScaler,
                value -> {
                    fovScaler = value;
                    manager.setPendingValue("galvanic_mechamorph.fovScaler", value, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_SCALER);
                    onConfigChanged();
                }, true);
        addScrollableWidget(fovSlider);
        y += spacing;

        // Changes only the field and its pending value; the button label is updated in place.
        Button fovHandsToggle = Button.m_253074_(
                Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
                button -> {
                    fovAffectsHands = !fovAffectsHands;
                    manager.setPendingValue("galvanic_mechamorph.fovAffectsHands", fovAffectsHands, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_AFFECTS_HANDS);
                    button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
                    onConfigChanged();
                }).m_252987_(cx - 100, y, 200, 20).m_253136_();
        addScrollableWidget(fovHandsToggle);
        y += spacing;

        // Glide first person exists only for the base form; the rod screen has no matching
        // setting.
        Button glideFirstPersonToggle = Button.m_253074_(
                Component.m_237113_("Glide First Person: " + (glideFirstPersonEnabled ? "ENABLED" : "DISABLED")),
                button -> {
                    glideFirstPersonEnabled = !glideFirstPersonEnabled;
                    manager.setPendingValue("galvanic_mechamorph.glideFirstPersonEnabled", glideFirstPersonEnabled, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_GLIDE_FIRST_PERSON_ENABLED);
                    button.m_93666_(Component.m_237113_("Glide First Person: " + (glideFirstPersonEnabled ? "ENABLED" : "DISABLED")));
                    onConfigChanged();
                }).m_252987_(cx - 100, y, 200, 20).m_253136_();
        addScrollableWidget(glideFirstPersonToggle);
        y += spacing;

        // Restores all eight base-form settings: first person on, both offsets and the FOV scaler
        // at 0, FOV on hands on, dynamic mode on, hands OFF and glide on. Only base-form keys are
        // touched; rod-form values are left as they are.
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
                    glideFirstPersonEnabled = true;

                    manager.setPendingValue("galvanic_mechamorph.firstPersonEnabled", true, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED);
                    manager.setPendingValue("galvanic_mechamorph.standingXOffset", 0, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_STANDING_X_OFFSET);
                    manager.setPendingValue("galvanic_mechamorph.sneakingXOffset", 0, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_SNEAKING_X_OFFSET);
                    manager.setPendingValue("galvanic_mechamorph.fovScaler", 0, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_SCALER);
                    manager.setPendingValue("galvanic_mechamorph.fovAffectsHands", true, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_AFFECTS_HANDS);
                    manager.setPendingValue("galvanic_mechamorph.dynamicMode", true, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_DYNAMIC_MODE);
                    manager.setPendingValue("galvanic_mechamorph.vanillaHandsMode", "OFF", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_VANILLA_HANDS_MODE);
                    manager.setPendingValue("galvanic_mechamorph.glideFirstPersonEnabled", true, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_GLIDE_FIRST_PERSON_ENABLED);

                    // The reset preview does not call setEnabled, unlike the first-person toggle;
                    // it only pushes dynamicMode true and the OFF hands mode when the player is in
                    // base form.
                    if (this.inBaseGalvanicMechamorph() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                        try {
                            VanillaHands vanillaHands = VanillaHands.valueOf("OFF");
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHands;
                            AlienFirstPersonMod.LOGGER.debug("mecha base reset");
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                        }
                    }

                    onConfigChanged();
                    // The rebuild brings back the sub-options if first person had been off and
                    // redraws every label and slider from the pending defaults.
                    this.rebuildScrollableContent();
                    AlienFirstPersonMod.LOGGER.debug("mecha defaults reset");
                }).m_252987_(cx - 75, y, 150, 20).m_253136_();
        addScrollableWidget(resetButton);
        y += spacing;

        // The 64 by 64 button is centred at cx - 32. The label it draws below itself is why the
        // content height adds 90 after this row instead of the usual spacing.
        RodFormButton rodFormButton = new RodFormButton(
                cx - 32, y, 64, 64,
                ROD_FORM_ICON,
                Component.m_237113_("Lightning Rod Form"),
                button -> {
                    // Passes this screen as the previous screen, so the rod screen can return
                    // here.
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91152_(new GalvanicMechamorphRodConfigScreen(this));
                    }
                }
        );
        addScrollableWidget(rodFormButton);

        // Adds 90 to the last y: 64 for the icon, plus room for its label and a bottom margin.
        setContentHeight(y + 90);
    }

    // Base form means Galvanic Mechamorph without the "lightningpro" (rod form) ability active.
    private boolean inBaseGalvanicMechamorph() {
        // Returns false when f_91074_ is null, so no preview is sent when that value is absent.
        if (Minecraft.m_91087_().f_91074_ == null) {
            return false;
        }

        String alien = AlienOffsetManager.getAlienForm();
        if (!"galvanic_mechamorph".equals(alien)) {
            return false;
        }

        // Any enabled ability with the id "lightningpro" means rod form; disabled or null entries
        // are skipped.
        try {
            Collection<AbilityInstance> allAbilities =
                    AbilityUtil.getInstances(Minecraft.m_91087_().f_91074_);

            if (allAbilities != null) {
                for (AbilityInstance ability : allAbilities) {
                    if (ability != null && ability.isEnabled()) {
                        String abilityId = ability.getConfiguration().getId();
                        if ("lightningpro".equals(abilityId)) {
                            return false;
                        }
                    }
                }
                // When the list holds no enabled "lightningpro" entry, the player counts as being
                // in base form.
                return true;
            }
        } catch (Exception e) {
            AlienFirstPersonMod.LOGGER.debug("Error checking if in base Galvanic Mechamorph: {}", e.getMessage());
        }

        // Reached when the ability list is null or the lookup throws; base form is then assumed.
        // inRodForm returns false in these same cases, so previews go to the base screen only.
        return true;
    }

    /**
     * Maps stored mode names to labels; an unknown name shows "OFF". The argument must not be
     * null, because a switch on a null String throws NullPointerException.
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
     * Next mode in the four-step cycle; an unknown value resets to "OFF". Like the display method,
     * it throws NullPointerException on null.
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
     * Image button whose icon grows and gains a green glow while f_93622_ is set, with its message
     * drawn beneath the icon.
     */
    @OnlyIn(Dist.CLIENT)
    public static class RodFormButton extends Button {
        private final ResourceLocation iconTexture;
        /**
         * Animation state kept per instance, from 0.0 up to 1.0; it moves once per render call
         * instead of by elapsed time.
         */
        private float hoverAnimation = 0.0F;
        private static final float HOVER_SPEED = 0.2F;

        /**
         * The last super argument, Button.f_252438_, is passed through as it stands.
         */
        public RodFormButton(int x, int y, int width, int height, ResourceLocation iconTexture, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, Button.f_252438_);
            this.iconTexture = iconTexture;
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Each render call moves hoverAnimation by 0.2 toward 1.0 or toward 0.0, so a full
            // fade in or fade out takes five calls; min and max hold it within that range.
            if (this.f_93622_) {
                hoverAnimation = Math.min(hoverAnimation + HOVER_SPEED, 1.0F);
            } else {
                hoverAnimation = Math.max(hoverAnimation - HOVER_SPEED, 0.0F);
            }

            // Blending is enabled so the glow's alpha takes effect; it is disabled again at the
            // end of the method.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            if (hoverAnimation > 0.0F) {
                // Alpha scales up to 64. At hoverAnimation 0.4, 64 * 0.4 = 25.6, which truncates
                // to 25 (0x19), giving glowColor 0x1900FF00: green at about a tenth opacity.
                int glowAlpha = (int) (64 * hoverAnimation);
                int glowColor = (glowAlpha << 24) | 0x00FF00;

                // The glow rectangle reaches 4 pixels beyond each edge of the button.
                guiGraphics.m_280509_(
                        this.m_252754_() - 4,
                        this.m_252907_() - 4,
                        this.m_252754_() + this.f_93618_ + 4,
                        this.m_252907_() + this.f_93619_ + 4,
                        glowColor
                );
            }

            // Scale runs from 1.0 to 1.1. Translating to the button's centre point, scaling, then
            // translating back makes the icon grow around its centre and not from its top-left
            // corner.
            float scale = 1.0F + (hoverAnimation * 0.1F);
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(
                    this.m_252754_() + this.f_93618_ / 2.0F,
                    this.m_252907_() + this.f_93619_ / 2.0F,
                    0
            );
            guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
            guiGraphics.m_280168_().m_252880_(
                    -(this.m_252754_() + this.f_93618_ / 2.0F),
                    -(this.m_252907_() + this.f_93619_ / 2.0F),
                    0
            );

            // The icon fills the full width and height of the button from a 16 by 16 source
            // region.
            guiGraphics.m_280411_(
                    iconTexture,
                    this.m_252754_(), this.m_252907_(),
                    this.f_93618_, this.f_93619_,
                    0.0F, 0.0F,
                    16, 16, 16, 16
            );

            // Closes the transform opened before the scaling, so the label below is drawn
            // unscaled.
            guiGraphics.m_280168_().m_85849_();

            // The label is placed at the horizontal midpoint, 6 pixels below the bottom edge and
            // in colour 0xFFFFFF, which is outside the button's own height.
            guiGraphics.m_280653_(
                    Minecraft.m_91087_().f_91062_,
                    this.m_6035_(),
                    this.m_252754_() + this.f_93618_ / 2,
                    this.m_252907_() + this.f_93619_ + 6,
                    0xFFFFFF
            );

            // Turns off the blending enabled at the start of this method.
            RenderSystem.disableBlend();
        }
    }

    /**
     * Rod-form settings screen, opened from the base screen's RodFormButton. It mirrors the base
     * screen under "galvanic_mechamorph.rod." keys but has no glide setting and uses a tighter
     * layout.
     */
    @OnlyIn(Dist.CLIENT)
    public static class GalvanicMechamorphRodConfigScreen extends ScrollableScreen {

        /**
         * Working copies of the rod-form settings, each paired with a rod pending key and a rod
         * config entry.
         */
        private boolean rodFirstPersonEnabled;
        private int rodStandingXOffset;
        private int rodSneakingXOffset;
        private int rodFovScaler;
        private boolean rodFovAffectsHands;
        private boolean rodDynamicMode;
        private String rodVanillaHandsMode;

        /**
         * Tracks rodFirstPersonEnabled in reload, the constructor and the toggle; only the reset
         * sets it to true on its own. The sub-options appear only when it and
         * rodFirstPersonEnabled are both true.
         */
        private boolean rodDropdownOpen = false;

        /**
         * Reads the saved rod entries directly, so pending rod values are ignored, and re-syncs
         * the dropdown flag with the first-person value.
         */
        @Override
        protected void reload() {
            rodFirstPersonEnabled = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FIRST_PERSON_ENABLED.get();
            rodStandingXOffset = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_STANDING_X_OFFSET.get();
            rodSneakingXOffset = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_SNEAKING_X_OFFSET.get();
            rodFovScaler = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FOV_SCALER.get();
            rodFovAffectsHands = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FOV_AFFECTS_HANDS.get();
            rodDynamicMode = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_DYNAMIC_MODE.get();
            rodVanillaHandsMode = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_VANILLA_HANDS_MODE.get();
            rodDropdownOpen = rodFirstPersonEnabled;
        }

        /**
         * Seeds the fields from pending values first, falling back to the saved config, as the
         * base screen does.
         */
        public GalvanicMechamorphRodConfigScreen(Screen previousScreen) {
            super(Component.m_237113_("Lightning Rod Form Configuration"), previousScreen);

            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            rodFirstPersonEnabled = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.firstPersonEnabled", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FIRST_PERSON_ENABLED);
            rodStandingXOffset = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.standingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_STANDING_X_OFFSET);
            rodSneakingXOffset = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.sneakingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_SNEAKING_X_OFFSET);
            rodFovScaler = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.fovScaler", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FOV_SCALER);
            rodFovAffectsHands = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.fovAffectsHands", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FOV_AFFECTS_HANDS);
            rodDynamicMode = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.dynamicMode", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_DYNAMIC_MODE);
            rodVanillaHandsMode = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.vanillaHandsMode", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_VANILLA_HANDS_MODE);

            // The dropdown starts open exactly when rod first person is enabled.
            rodDropdownOpen = rodFirstPersonEnabled;
        }

        /**
         * Unlike the base screen, this build does not re-read the manager; it lays out from the
         * fields, which the constructor, reload and the widget lambdas keep current.
         */
        @Override
        protected void initScrollableContent() {
            // Layout when expanded: toggle at y 20, dynamic mode at 50, hands at 75, the two
            // offset sliders at 105 and 130, FOV at 155, FOV on hands at 185 and reset at 215,
            // giving height 265. When collapsed: FOV at 50, FOV on hands at 80, reset at 110,
            // height 160.
            int cx = this.f_96543_ / 2;
            int y = 20;
            int spacing = 30;

            int sliderW = 200;

            ConfigChangeManager manager = ConfigChangeManager.getInstance();

            Button rodToggle = Button.m_253074_(
                    Component.m_237113_("Rod Form First Person: " + (rodFirstPersonEnabled ? "ENABLED" : "DISABLED")),
                    button -> {
                        rodFirstPersonEnabled = !rodFirstPersonEnabled;
                        manager.setPendingValue("galvanic_mechamorph.rod.firstPersonEnabled", rodFirstPersonEnabled, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FIRST_PERSON_ENABLED);
                        button.m_93666_(Component.m_237113_("Rod Form First Person: " + (rodFirstPersonEnabled ? "ENABLED" : "DISABLED")));

                        // Keeps the dropdown in step with the toggle before the rebuild below
                        // reads it.
                        rodDropdownOpen = rodFirstPersonEnabled;

                        // The live preview fires only when enabling while rod form is active, and
                        // it calls setEnabled as the base toggle does.
                        if (rodFirstPersonEnabled && this.inRodForm() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                            FirstPersonModelCore.instance.setEnabled(true);
                            FirstPersonModelCore.instance.getConfig().dynamicMode = rodDynamicMode;

                            try {
                                VanillaHands vanillaHands = VanillaHands.valueOf(rodVanillaHandsMode);
                                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHands;
                                AlienFirstPersonMod.LOGGER.debug("mecha rod synced");
                            } catch (IllegalArgumentException e) {
                                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", rodVanillaHandsMode);
                            }
                        }

                        onConfigChanged();
                        // A rebuild is needed because the indented rod sub-options depend on
                        // rodDropdownOpen.
                        this.rebuildScrollableContent();
                    }).m_252987_(cx - 100, y, 200, 20).m_253136_();
            addScrollableWidget(rodToggle);
            y += spacing;

            // Both flags must hold; after a reset, both are true.
            if (rodDropdownOpen && rodFirstPersonEnabled) {
                addScrollableWidget(
                        Button.m_253074_(
                                Component.m_237113_("  Dynamic Mode: " + (rodDynamicMode ? "ON" : "OFF")),
                                button -> {
                                    rodDynamicMode = !rodDynamicMode;
                                    manager.setPendingValue("galvanic_mechamorph.rod.dynamicMode", rodDynamicMode, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_DYNAMIC_MODE);
                                    button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (rodDynamicMode ? "ON" : "OFF")));

                                    if (this.inRodForm() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                                        FirstPersonModelCore.instance.getConfig().dynamicMode = rodDynamicMode;
                                        AlienFirstPersonMod.LOGGER.debug("mecha rod dyn preview");
                                    }

                                    onConfigChanged();
                                }).m_252987_(cx - 80, y, 160, 20).m_253136_()
                );
                // Sub-option rows use smaller steps of 25 and 30 than the 30 held in spacing.
                y += 25;

                addScrollableWidget(
                        Button.m_253074_(
                                Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(rodVanillaHandsMode)),
                                button -> {
                                    rodVanillaHandsMode = getNextVanillaHandsMode(rodVanillaHandsMode);
                                    manager.setPendingValue("galvanic_mechamorph.rod.vanillaHandsMode", rodVanillaHandsMode, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_VANILLA_HANDS_MODE);
                                    button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(rodVanillaHandsMode)));

                                    if (this.inRodForm() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                                        try {
                                            VanillaHands vanillaHandsEnum = VanillaHands.valueOf(rodVanillaHandsMode);
                                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
                                            AlienFirstPersonMod.LOGGER.debug("mecha rod vh preview");
                                        } catch (IllegalArgumentException e) {
                                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", rodVanillaHandsMode);
                                        }
                                    }

                                    onConfigChanged();
                                }).m_252987_(cx - 80, y, 160, 20).m_253136_()
                );
                y += 30;

                // Indented sliders start at cx - 100 + 20 = cx - 80 and are 160 wide, lining up
                // with the 160-wide buttons above at cx - 80.
                SafeIntSlider standingSlider = new SafeIntSlider(
                        cx - sliderW / 2 + 20, y, sliderW - 40, 20,
                        Component.m_237113_("Standing X: "),
                        Component.m_237113_(""),
                        -60, 60, rodStandingXOffset,
                        value -> {
                            rodStandingXOffset = value;
                            manager.setPendingValue("galvanic_mechamorph.rod.standingXOffset", value, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_STANDING_X_OFFSET);
                            onConfigChanged();
                        }, true);
                addScrollableWidget(standingSlider);
                y += 25;

                SafeIntSlider sneakingSlider = new SafeIntSlider(
                        cx - sliderW / 2 + 20, y, sliderW - 40, 20,
                        Component.m_237113_("Sneaking X: "),
                        Component.m_237113_(""),
                        -60, 60, rodSneakingXOffset,
                        value -> {
                            rodSneakingXOffset = value;
                            manager.setPendingValue("galvanic_mechamorph.rod.sneakingXOffset", value, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_SNEAKING_X_OFFSET);
                            onConfigChanged();
                        }, true);
                addScrollableWidget(sneakingSlider);
                y += 25;
            }

            // The FOV slider and the hands toggle always show, use the full 200 width, and send no
            // live preview.
            SafeIntSlider fovSlider = new SafeIntSlider(
                    cx - sliderW / 2, y, sliderW, 20,
                    Component.m_237113_("Rod FOV: "),
                    Component.m_237113_(""),
                    -60, 60, rodFovScaler,
                    value -> {
                        rodFovScaler = value;
                        manager.setPendingValue("galvanic_mechamorph.rod.fovScaler", value, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FOV_SCALER);
                        onConfigChanged();
                    }, true);
            addScrollableWidget(fovSlider);
            y += spacing;

            Button fovHandsToggle = Button.m_253074_(
                    Component.m_237113_("Rod FOV on Hands: " + (rodFovAffectsHands ? "ENABLED" : "DISABLED")),
                    button -> {
                        rodFovAffectsHands = !rodFovAffectsHands;
                        manager.setPendingValue("galvanic_mechamorph.rod.fovAffectsHands", rodFovAffectsHands, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FOV_AFFECTS_HANDS);
                        button.m_93666_(Component.m_237113_("Rod FOV on Hands: " + (rodFovAffectsHands ? "ENABLED" : "DISABLED")));
                        onConfigChanged();
                    }).m_252987_(cx - 100, y, 200, 20).m_253136_();
            addScrollableWidget(fovHandsToggle);
            y += spacing;

            // Resets only the seven rod-form settings to their defaults; base-form values are left
            // untouched.
            Button resetButton = Button.m_253074_(
                    Component.m_237113_("Reset All"),
                    button -> {
                        rodFirstPersonEnabled = true;
                        rodStandingXOffset = 0;
                        rodSneakingXOffset = 0;
                        rodFovScaler = 0;
                        rodFovAffectsHands = true;
                        rodDynamicMode = true;
                        rodVanillaHandsMode = "OFF";

                        manager.setPendingValue("galvanic_mechamorph.rod.firstPersonEnabled", true, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FIRST_PERSON_ENABLED);
                        manager.setPendingValue("galvanic_mechamorph.rod.standingXOffset", 0, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_STANDING_X_OFFSET);
                        manager.setPendingValue("galvanic_mechamorph.rod.sneakingXOffset", 0, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_SNEAKING_X_OFFSET);
                        manager.setPendingValue("galvanic_mechamorph.rod.fovScaler", 0, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FOV_SCALER);
                        manager.setPendingValue("galvanic_mechamorph.rod.fovAffectsHands", true, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FOV_AFFECTS_HANDS);
                        manager.setPendingValue("galvanic_mechamorph.rod.dynamicMode", true, AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_DYNAMIC_MODE);
                        manager.setPendingValue("galvanic_mechamorph.rod.vanillaHandsMode", "OFF", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_VANILLA_HANDS_MODE);

                        // Previews dynamic mode on and hands OFF only while rod form is active;
                        // setEnabled is not called.
                        if (this.inRodForm() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                            FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                            try {
                                VanillaHands vanillaHands = VanillaHands.valueOf("OFF");
                                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHands;
                                AlienFirstPersonMod.LOGGER.debug("mecha rod reset");
                            } catch (IllegalArgumentException e) {
                                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                            }
                        }

                        // Opened explicitly because rodFirstPersonEnabled has just been set to
                        // true, so the rebuild shows the sub-options.
                        rodDropdownOpen = true;

                        onConfigChanged();
                        // The rebuild lays out from the fields set above, not from the manager, so
                        // the new widgets show the defaults.
                        this.rebuildScrollableContent();
                        AlienFirstPersonMod.LOGGER.debug("mecha defaults");
                    }).m_252987_(cx - 50, y, 100, 20).m_253136_();
            addScrollableWidget(resetButton);

            // Adds 50 below the reset row, which is 20 high, to leave a bottom margin.
            setContentHeight(y + 50);
        }

        // Rod form is active when the "lightningpro" ability is enabled.
        private boolean inRodForm() {
            // Returns false when f_91074_ is null, so no rod preview is sent when that value is
            // absent.
            if (Minecraft.m_91087_().f_91074_ == null) {
                return false;
            }

            String alien = AlienOffsetManager.getAlienForm();
            if (!"galvanic_mechamorph".equals(alien)) {
                return false;
            }

            try {
                Collection<AbilityInstance> allAbilities =
                        AbilityUtil.getInstances(Minecraft.m_91087_().f_91074_);

                // Returns true as soon as an enabled entry with id "lightningpro" is found.
                if (allAbilities != null) {
                    for (AbilityInstance ability : allAbilities) {
                        if (ability != null && ability.isEnabled()) {
                            String abilityId = ability.getConfiguration().getId();
                            if ("lightningpro".equals(abilityId)) {
                                return true;
                            }
                        }
                    }
                    // When no enabled "lightningpro" entry is found, the player is not in rod
                    // form.
                    return false;
                }
            } catch (Exception e) {
                AlienFirstPersonMod.LOGGER.debug("Error checking if in rod form: {}", e.getMessage());
            }

            // A null list or an exception leads here, and rod form is then reported as inactive.
            return false;
        }

        /**
         * Same mapping as the outer method. The outer methods are instance methods and this static
         * nested class holds no outer instance, so it keeps its own copies, which must stay in
         * step with them.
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
         * Same four-step cycle as the outer screen; null input throws NullPointerException and
         * unknown input returns "OFF".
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
}
