/*
 * Builds two client-side settings screens for the Kineceleran form: a main page for the base form,
 * and a sub-page for the speed and skate ability states that is reached through an animated icon
 * button. Each control keeps a screen field and the change manager in step. It calls
 * setPendingValue with a dotted key and its config entry, then onConfigChanged. When the player is
 * in the matching state, some toggles also write dynamicMode and vanillaHandsMode into
 * FirstPersonModelCore's live config as a preview. Toggles that show or hide rows call
 * rebuildScrollableContent, and initScrollableContent lays the rows out top-down with a running y
 * value.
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
 * Main page for the base form, built on ScrollableScreen. The option fields are filled twice: in
 * the constructor and again at the top of initScrollableContent. Both times they are read through
 * the change manager under keys prefixed "kineceleran.".
 */
@OnlyIn(Dist.CLIENT)
public class KineceleranConfigScreen extends ScrollableScreen {

    /**
     * Icon drawn by the SpeedUpButton that opens the speed and skate sub-page.
     */
    private static final ResourceLocation SPEED_UP_ICON = new ResourceLocation("alien_first_person", "textures/gui/speed_up.png");

    /**
     * Fills every option field straight from its config entry's get(), not through the change
     * manager. It sets the same seven fields that the constructor and initScrollableContent set.
     */
    @Override
    protected void reload() {
        this.firstPersonEnabled = AlienFirstPersonConfig.KINECELERAN_FIRST_PERSON_ENABLED.get();
        this.standingXOffset = AlienFirstPersonConfig.KINECELERAN_STANDING_X_OFFSET.get();
        this.sneakingXOffset = AlienFirstPersonConfig.KINECELERAN_SNEAKING_X_OFFSET.get();
        this.fovScaler = AlienFirstPersonConfig.KINECELERAN_FOV_SCALER.get();
        this.fovAffectsHands = AlienFirstPersonConfig.KINECELERAN_FOV_AFFECTS_HANDS.get();

        this.dynamicMode = AlienFirstPersonConfig.KINECELERAN_DYNAMIC_MODE.get();
        this.vanillaHandsMode = AlienFirstPersonConfig.KINECELERAN_VANILLA_HANDS_MODE.get();
    }

    /**
     * Screen-side copies of the base-form options. Button and slider callbacks read and flip
     * these, so each must match the value last sent to setPendingValue under the same key.
     */
    private boolean firstPersonEnabled;
    private int standingXOffset;
    private int sneakingXOffset;
    private int fovScaler;
    private boolean fovAffectsHands;

    /**
     * vanillaHandsMode holds an enum constant name such as "OFF" or "ITEMS". It is turned into a
     * VanillaHands with valueOf only when it is pushed to the live model.
     */
    private boolean dynamicMode;
    private String vanillaHandsMode;

    /**
     * Each field is loaded with the value the change manager returns for its key and config entry.
     * The key strings must match those used by setPendingValue in initScrollableContent, or edits
     * would be stored under one key and read back from another.
     */
    public KineceleranConfigScreen(Screen previousScreen) {
        super(Component.m_237113_("Kineceleran Configuration"), previousScreen);

        // Every lookup passes both a string key and the config entry. The manager can then fall
        // back on the entry when nothing is recorded under the key.
        ConfigChangeManager changeManager = ConfigChangeManager.getInstance();
        this.firstPersonEnabled = changeManager.getPendingOrCurrentValue("kineceleran.firstPersonEnabled", AlienFirstPersonConfig.KINECELERAN_FIRST_PERSON_ENABLED);
        this.standingXOffset = changeManager.getPendingOrCurrentValue("kineceleran.standingXOffset", AlienFirstPersonConfig.KINECELERAN_STANDING_X_OFFSET);
        this.sneakingXOffset = changeManager.getPendingOrCurrentValue("kineceleran.sneakingXOffset", AlienFirstPersonConfig.KINECELERAN_SNEAKING_X_OFFSET);
        this.fovScaler = changeManager.getPendingOrCurrentValue("kineceleran.fovScaler", AlienFirstPersonConfig.KINECELERAN_FOV_SCALER);
        this.fovAffectsHands = changeManager.getPendingOrCurrentValue("kineceleran.fovAffectsHands", AlienFirstPersonConfig.KINECELERAN_FOV_AFFECTS_HANDS);

        this.dynamicMode = changeManager.getPendingOrCurrentValue("kineceleran.dynamicMode", AlienFirstPersonConfig.KINECELERAN_DYNAMIC_MODE);
        this.vanillaHandsMode = changeManager.getPendingOrCurrentValue("kineceleran.vanillaHandsMode", AlienFirstPersonConfig.KINECELERAN_VANILLA_HANDS_MODE);
    }

    /**
     * Lays out the base-form rows from y = 20 downward. With first person enabled the rows sit at
     * y 20, 60, 90, 130, 170, 210, 250 and 290, the icon button at 330, and the content height is
     * 330 + 40 + 50 = 420. With it disabled, the four option rows are skipped and FOV lands at 60,
     * giving a height of 270.
     */
    @Override
    protected void initScrollableContent() {
        ConfigChangeManager changeManager = ConfigChangeManager.getInstance();

        // The fields are re-read here because this method also runs on every rebuild. Each rebuild
        // therefore starts from what the change manager reports, not from whatever the fields held
        // before.
        this.firstPersonEnabled = changeManager.getPendingOrCurrentValue("kineceleran.firstPersonEnabled", AlienFirstPersonConfig.KINECELERAN_FIRST_PERSON_ENABLED);
        this.standingXOffset = changeManager.getPendingOrCurrentValue("kineceleran.standingXOffset", AlienFirstPersonConfig.KINECELERAN_STANDING_X_OFFSET);
        this.sneakingXOffset = changeManager.getPendingOrCurrentValue("kineceleran.sneakingXOffset", AlienFirstPersonConfig.KINECELERAN_SNEAKING_X_OFFSET);
        this.fovScaler = changeManager.getPendingOrCurrentValue("kineceleran.fovScaler", AlienFirstPersonConfig.KINECELERAN_FOV_SCALER);
        this.fovAffectsHands = changeManager.getPendingOrCurrentValue("kineceleran.fovAffectsHands", AlienFirstPersonConfig.KINECELERAN_FOV_AFFECTS_HANDS);

        this.dynamicMode = changeManager.getPendingOrCurrentValue("kineceleran.dynamicMode", AlienFirstPersonConfig.KINECELERAN_DYNAMIC_MODE);
        this.vanillaHandsMode = changeManager.getPendingOrCurrentValue("kineceleran.vanillaHandsMode", AlienFirstPersonConfig.KINECELERAN_VANILLA_HANDS_MODE);

        // x positions below are offsets from this midpoint. Each offset is half the widget width:
        // for example, centerX - 100 with width 200 centers a full-width button, and centerX - 90
        // with width 180 centers an indented one.
        int centerX = this.f_96543_ / 2;
        int startY = 20;
        int buttonSpacing = 40;

        int sliderWidth = 200;

        Button firstPersonButton = Button.m_253074_(
                Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
                button -> {
                    // The field is flipped first so the pending value, the new label and the live
                    // push below all use the new state.
                    firstPersonEnabled = !firstPersonEnabled;
                    changeManager.setPendingValue("kineceleran.firstPersonEnabled", firstPersonEnabled, AlienFirstPersonConfig.KINECELERAN_FIRST_PERSON_ENABLED);

                    button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));

                    // The live model is changed only when switching on, while the player is in the
                    // base form and FirstPersonModelCore and its config both exist. Switching off
                    // only records the pending value. Only the base form's dynamicMode and
                    // vanillaHandsMode are copied across.
                    if (firstPersonEnabled && inBaseKineceleran() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.setEnabled(true);
                        FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                        try {
                            // valueOf throws IllegalArgumentException for a string that names no
                            // VanillaHands constant. That case is logged and the live hands mode
                            // is left unchanged, while dynamicMode has already been applied.
                            VanillaHands mode = VanillaHands.valueOf(vanillaHandsMode);
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                            AlienFirstPersonMod.LOGGER.debug("kin base synced");
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                        }
                    }
                    // Runs after the live push, so any listener sees both the pending value and
                    // the preview already in place.
                    onConfigChanged();

                    // A rebuild is needed because the four option rows below exist only while
                    // firstPersonEnabled is true. Relabeling this button alone would not add or
                    // remove them.
                    rebuildScrollableContent();
                }
        ).m_252987_(centerX - 100, startY, 200, 20).m_253136_();
        this.addScrollableWidget(firstPersonButton);

        // The gap after a full-width row is 40. The two indented toggles inside the block use 30
        // between them.
        startY += buttonSpacing;

        // The dynamic-mode, vanilla-hands and two offset rows appear only when first person is
        // enabled. Their presence is decided once per build from the field.
        if (firstPersonEnabled) {
            Button dynamicModeButton = Button.m_253074_(
                    Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")),
                    button -> {
                        // This toggle changes only its own label and does not rebuild, because no
                        // other row depends on dynamicMode.
                        dynamicMode = !dynamicMode;
                        changeManager.setPendingValue("kineceleran.dynamicMode", dynamicMode, AlienFirstPersonConfig.KINECELERAN_DYNAMIC_MODE);

                        button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));

                        // Unlike the master toggle, this preview applies in both directions, so
                        // turning dynamic mode off also updates the live config while the player
                        // is in the base form.
                        if (inBaseKineceleran() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                            FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                            AlienFirstPersonMod.LOGGER.debug("kin base dyn preview");
                        }
                        onConfigChanged();
                    }
            ).m_252987_(centerX - 90, startY, 180, 20).m_253136_();
            this.addScrollableWidget(dynamicModeButton);

            // Smaller step so the vanilla-hands row sits 30 below the dynamic-mode row, visually
            // grouping the two indented toggles.
            startY += 30;

            Button vanillaHandsButton = Button.m_253074_(
                    Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)),
                    button -> {
                        // Advances the mode one step, for example "ITEMS" becomes "ALL". An
                        // unrecognised stored string restarts the cycle at "OFF".
                        vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);
                        changeManager.setPendingValue("kineceleran.vanillaHandsMode", vanillaHandsMode, AlienFirstPersonConfig.KINECELERAN_VANILLA_HANDS_MODE);

                        button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));

                        // Same live preview rule as the dynamic-mode toggle. The new name is
                        // converted with valueOf, and a failed conversion is only logged.
                        if (inBaseKineceleran() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                            try {
                                VanillaHands mode = VanillaHands.valueOf(vanillaHandsMode);
                                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                                AlienFirstPersonMod.LOGGER.debug("kin base vh preview");
                            } catch (IllegalArgumentException e) {
                                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
                            }
                        }
                        onConfigChanged();
                    }
            ).m_252987_(centerX - 90, startY, 180, 20).m_253136_();
            this.addScrollableWidget(vanillaHandsButton);

            // The sliders below take a minimum of -60, a maximum of 60 and the current field as
            // the start value. Their callback receives the new int.
            startY += buttonSpacing;

            // Each move stores the value in the field and in the change manager. Nothing is pushed
            // to the live model, unlike the dynamic-mode and vanilla-hands toggles.
            SafeIntSlider standingSlider = new SafeIntSlider(centerX - sliderWidth / 2, startY, sliderWidth, 20,
                    Component.m_237113_("Standing X Offset: "), Component.m_237113_(""),
                    -60, 60, standingXOffset,
                    (value) -> {
                        standingXOffset = value;
                        changeManager.setPendingValue("kineceleran.standingXOffset", value, AlienFirstPersonConfig.KINECELERAN_STANDING_X_OFFSET);
                        onConfigChanged();
                    }, true);
            this.addScrollableWidget(standingSlider);

            startY += buttonSpacing;

            SafeIntSlider sneakingSlider = new SafeIntSlider(centerX - sliderWidth / 2, startY, sliderWidth, 20,
                    Component.m_237113_("Sneaking X Offset: "), Component.m_237113_(""),
                    -60, 60, sneakingXOffset,
                    (value) -> {
                        sneakingXOffset = value;
                        changeManager.setPendingValue("kineceleran.sneakingXOffset", value, AlienFirstPersonConfig.KINECELERAN_SNEAKING_X_OFFSET);
                        onConfigChanged();
                    }, true);
            this.addScrollableWidget(sneakingSlider);

            startY += buttonSpacing;
        }

        // The FOV slider sits outside the enabled-only block, so it is shown whether or not first
        // person is enabled.
        SafeIntSlider fovSlider = new SafeIntSlider(centerX - sliderWidth / 2, startY, sliderWidth, 20,
                Component.m_237113_("FOV Scaler: "), Component.m_237113_(""),
                -60, 60, fovScaler,
                (value) -> {
                    fovScaler = value;
                    changeManager.setPendingValue("kineceleran.fovScaler", value, AlienFirstPersonConfig.KINECELERAN_FOV_SCALER);
                    onConfigChanged();
                }, true);
        this.addScrollableWidget(fovSlider);

        startY += buttonSpacing;

        // Flips fovAffectsHands and relabels in place. No rebuild or live push is done, because no
        // other row depends on it.
        Button fovHandsButton = Button.m_253074_(
                Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
                button -> {
                    fovAffectsHands = !fovAffectsHands;
                    changeManager.setPendingValue("kineceleran.fovAffectsHands", fovAffectsHands, AlienFirstPersonConfig.KINECELERAN_FOV_AFFECTS_HANDS);

                    button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
                    onConfigChanged();
                }
        ).m_252987_(centerX - 100, startY, 200, 20).m_253136_();
        this.addScrollableWidget(fovHandsButton);

        startY += buttonSpacing;

        // Restores the base-form defaults: enabled, offsets 0, FOV scaler 0, FOV on hands on,
        // dynamic mode on, and vanilla hands "OFF". These literals must stay in step with the
        // pending values sent just below.
        Button defaultsButton = Button.m_253074_(
                Component.m_237113_("Reset to Defaults"),
                button -> {
                    // The fields are set before the pending values. The rebuild at the end
                    // re-reads through the manager and redraws sliders and labels at the defaults.
                    firstPersonEnabled = true;
                    standingXOffset = 0;
                    sneakingXOffset = 0;
                    fovScaler = 0;
                    fovAffectsHands = true;

                    dynamicMode = true;
                    vanillaHandsMode = "OFF";

                    // Each default is recorded under the same key the matching control uses, so a
                    // later read in initScrollableContent returns it.
                    changeManager.setPendingValue("kineceleran.firstPersonEnabled", true, AlienFirstPersonConfig.KINECELERAN_FIRST_PERSON_ENABLED);
                    changeManager.setPendingValue("kineceleran.standingXOffset", 0, AlienFirstPersonConfig.KINECELERAN_STANDING_X_OFFSET);
                    changeManager.setPendingValue("kineceleran.sneakingXOffset", 0, AlienFirstPersonConfig.KINECELERAN_SNEAKING_X_OFFSET);
                    changeManager.setPendingValue("kineceleran.fovScaler", 0, AlienFirstPersonConfig.KINECELERAN_FOV_SCALER);
                    changeManager.setPendingValue("kineceleran.fovAffectsHands", true, AlienFirstPersonConfig.KINECELERAN_FOV_AFFECTS_HANDS);
                    changeManager.setPendingValue("kineceleran.dynamicMode", true, AlienFirstPersonConfig.KINECELERAN_DYNAMIC_MODE);
                    changeManager.setPendingValue("kineceleran.vanillaHandsMode", "OFF", AlienFirstPersonConfig.KINECELERAN_VANILLA_HANDS_MODE);

                    // Only dynamicMode and the hands mode are pushed live, and only in the base
                    // form. setEnabled is not called here even though firstPersonEnabled was set
                    // to true.
                    if (inBaseKineceleran() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                        FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                        try {
                            VanillaHands mode = VanillaHands.valueOf("OFF");
                            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                            AlienFirstPersonMod.LOGGER.debug("kin base reset");
                        } catch (IllegalArgumentException e) {
                            AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                        }
                    }

                    // onConfigChanged runs before the rebuild, matching the order used by the
                    // master toggle.
                    onConfigChanged();
                    // Required because reset may re-enable first person, which brings back the
                    // hidden option rows. It also repositions the slider handles at 0.
                    rebuildScrollableContent();

                    AlienFirstPersonMod.LOGGER.debug("kin defaults reset");
                }
        ).m_252987_(centerX - 75, startY, 150, 20).m_253136_();
        this.addScrollableWidget(defaultsButton);

        startY += buttonSpacing;

        // A 64-by-64 icon button centered with x = centerX - 32. Its label is drawn 6 px below the
        // icon, which is why the content height adds 40 + 50 beyond this row's y.
        SpeedUpButton speedUpButton = new SpeedUpButton(
                centerX - 32, startY, 64, 64,
                SPEED_UP_ICON,
                Component.m_237113_("Speed & Skate"),
                button -> {
                    // Opening the sub-page is skipped if this screen field is null. This screen is
                    // passed as the sub-page's previous screen.
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91152_(new KineceleranAbilitiesScreen(this));
                    }
                }
        );
        this.addScrollableWidget(speedUpButton);

        // Adds room below the icon button's top edge for the icon and its label, so the last row
        // can be scrolled fully into view.
        setContentHeight(startY + 40 + 50);
    }

    // Base form: Kineceleran with no speed or skate ability currently active.
    private boolean inBaseKineceleran() {
        // No local player means there is no form or abilities to inspect, so it reports false.
        if (Minecraft.m_91087_().f_91074_ == null) return false;

        String currentForm = AlienOffsetManager.getAlienForm();
        // Any other form, or a null form, fails this check because the literal is on the left of
        // equals.
        if (!"kineceleran".equals(currentForm)) return false;

        // Any exception while reading abilities is logged at debug level. The method then returns
        // true, so base form is assumed, whereas inSpeedMode and inSkateMode fall back to false.
        try {
            Collection<AbilityInstance> abilities = AbilityUtil.getInstances(Minecraft.m_91087_().f_91074_);

            if (abilities != null) {
                // Null entries and abilities that are not enabled are skipped. One enabled ability
                // with a blocked id is enough to return false.
                for (AbilityInstance ability : abilities) {
                    if (ability != null && ability.isEnabled()) {
                        String abilityId = ability.getConfiguration().getId();
                        // The ids blocked here are exactly the union of those checked by
                        // inSkateMode ("skate") and inSpeedMode ("speed_1" to "speed_5"). Adding a
                        // speed tier means updating both lists.
                        if ("skate".equals(abilityId) ||
                                "speed_1".equals(abilityId) || "speed_2".equals(abilityId) ||
                                "speed_3".equals(abilityId) || "speed_4".equals(abilityId) ||
                                "speed_5".equals(abilityId)) {
                            return false;
                        }
                    }
                }
            }

            // Reached when the ability collection is null, empty, or holds no enabled speed or
            // skate ability.
            return true;
        } catch (Exception e) {
            AlienFirstPersonMod.LOGGER.debug("Error checking if in base Kineceleran: {}", e.getMessage());
            return true;
        }
    }

    /**
     * Maps a stored mode name to its button text: "ALL" shows "One Hand" and "ALL_DOUBLE" shows
     * "Both Hands". Any unknown name shows "OFF". mode must be non-null, since a switch on a
     * String dereferences it.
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
     * Cycles OFF, ITEMS, ALL, ALL_DOUBLE and back to OFF, so four presses return to the start. An
     * unknown name resets to "OFF". These strings must match the VanillaHands constant names or
     * the live push's valueOf fails.
     */
    private String getNextVanillaHandsMode(String currentMode) {
        switch (currentMode) {
            case "OFF": return "ITEMS";
            case "ITEMS": return "ALL";
            case "ALL": return "ALL_DOUBLE";
            case "ALL_DOUBLE": return "OFF";
            default: return "OFF";
        }
    }

    /**
     * Image button whose hover effect ramps in and out over successive render calls. It draws a
     * green glow behind a scaled icon, with its message centered underneath. The ramp value
     * persists in the instance between frames.
     */
    @OnlyIn(Dist.CLIENT)
    public static class SpeedUpButton extends Button {
        /**
         * Texture drawn across the button's full width and height in place of a normal button
         * face.
         */
        private final ResourceLocation iconTexture;
        /**
         * Ramp between 0 and 1, advanced once per render call rather than by elapsed time, so its
         * speed follows the frame rate.
         */
        private float hoverAnimation = 0.0f;
        /**
         * With a step of 0.2, the ramp goes from 0 to 1 in five render calls and back in five.
         */
        private static final float HOVER_SPEED = 0.2f;

        /**
         * The icon is stored. Position, size, message and press action go to the Button
         * constructor along with f_252438_ as given.
         */
        public SpeedUpButton(int x, int y, int width, int height, ResourceLocation iconTexture, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, f_252438_);
            this.iconTexture = iconTexture;
        }

        /**
         * Render override. The hover state is read from f_93622_ each frame. The ramp is clamped
         * to 0..1 with min and max, so it never overshoots.
         */
        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            if (this.f_93622_) {
                hoverAnimation = Math.min(hoverAnimation + HOVER_SPEED, 1.0f);
            } else {
                hoverAnimation = Math.max(hoverAnimation - HOVER_SPEED, 0.0f);
            }

            // Blending stays enabled from here until the end of the method so the translucent glow
            // and the icon can mix with what is already drawn.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            // The glow is skipped entirely once the ramp is back at 0, which avoids a fully
            // transparent fill.
            if (hoverAnimation > 0.0f) {
                // Glow alpha scales up to 64 of 255. For example, at ramp 0.6 it is (int)(64 *
                // 0.6) = 38, and at 1 it is 64.
                int glowAlpha = (int)(64 * hoverAnimation);
                // Alpha goes in the top byte over pure green: at full hover the color is
                // 0x4000FF00.
                int glowColor = glowAlpha << 24 | 0x00FF00;
                // The fill reaches 4 px past each edge, so a 64-by-64 button gets a 72-by-72 glow.
                guiGraphics.m_280509_(m_252754_() - 4, m_252907_() - 4,
                        m_252754_() + this.f_93618_ + 4, m_252907_() + this.f_93619_ + 4,
                        glowColor);
            }

            // The icon grows by up to 10%: at full hover a 64 px icon is drawn about 70.4 px wide.
            float scale = 1.0f + hoverAnimation * 0.1f;

            guiGraphics.m_280168_().m_85836_();
            // Moving the origin to the button center, scaling, then moving back makes the scale
            // pivot on the center, so the icon grows evenly on all sides instead of from its
            // top-left corner.
            guiGraphics.m_280168_().m_252880_(m_252754_() + this.f_93618_/2f, m_252907_() + this.f_93619_/2f, 0);
            guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
            guiGraphics.m_280168_().m_252880_(-(m_252754_() + this.f_93618_/2f), -(m_252907_() + this.f_93619_/2f), 0);

            // The icon is drawn at the button's unscaled position and size, and the transform set
            // up above applies the hover growth.
            guiGraphics.m_280411_(
                    iconTexture,
                    m_252754_(), m_252907_(),
                    this.f_93618_, this.f_93619_,
                    0, 0, 16, 16, 16, 16
            );

            guiGraphics.m_280168_().m_85849_();

            // The message is centered horizontally on the button and placed 6 px below its bottom
            // edge, outside the hit area, in white.
            guiGraphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(),
                    m_252754_() + this.f_93618_ / 2, m_252907_() + this.f_93619_ + 6, 0xFFFFFF);

            // Turns blending back off so later drawing is not left with blending enabled by this
            // button.
            RenderSystem.disableBlend();
        }
    }

    /**
     * Sub-page with two parallel sections, speed boost and skate, each holding seven options under
     * keys prefixed "kineceleran.speed." or "kineceleran.skate.". A section's detail rows show
     * only while both its dropdown flag and its first-person flag are true. Live previews are
     * gated by inSpeedMode or inSkateMode instead of the base-form check.
     */
    @OnlyIn(Dist.CLIENT)
    public static class KineceleranAbilitiesScreen extends ScrollableScreen {

        /**
         * Loads all fourteen option fields straight from their config entries. Each dropdown flag
         * is then set to match its first-person flag, so sections start expanded exactly when
         * enabled.
         */
        @Override
        protected void reload() {
            this.speedFirstPersonEnabled = AlienFirstPersonConfig.KINECELERAN_SPEED_FIRST_PERSON_ENABLED.get();
            this.speedStandingXOffset = AlienFirstPersonConfig.KINECELERAN_SPEED_STANDING_X_OFFSET.get();
            this.speedSneakingXOffset = AlienFirstPersonConfig.KINECELERAN_SPEED_SNEAKING_X_OFFSET.get();
            this.speedFovScaler = AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_SCALER.get();
            this.speedFovAffectsHands = AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_AFFECTS_HANDS.get();
            this.speedDynamicMode = AlienFirstPersonConfig.KINECELERAN_SPEED_DYNAMIC_MODE.get();
            this.speedVanillaHandsMode = AlienFirstPersonConfig.KINECELERAN_SPEED_VANILLA_HANDS_MODE.get();

            this.skateFirstPersonEnabled = AlienFirstPersonConfig.KINECELERAN_SKATE_FIRST_PERSON_ENABLED.get();
            this.skateStandingXOffset = AlienFirstPersonConfig.KINECELERAN_SKATE_STANDING_X_OFFSET.get();
            this.skateSneakingXOffset = AlienFirstPersonConfig.KINECELERAN_SKATE_SNEAKING_X_OFFSET.get();
            this.skateFovScaler = AlienFirstPersonConfig.KINECELERAN_SKATE_FOV_SCALER.get();
            this.skateFovAffectsHands = AlienFirstPersonConfig.KINECELERAN_SKATE_FOV_AFFECTS_HANDS.get();
            this.skateDynamicMode = AlienFirstPersonConfig.KINECELERAN_SKATE_DYNAMIC_MODE.get();
            this.skateVanillaHandsMode = AlienFirstPersonConfig.KINECELERAN_SKATE_VANILLA_HANDS_MODE.get();
            // These two lines must come after the first-person fields are loaded, since they copy
            // them.
            this.speedDropdownOpen = speedFirstPersonEnabled;
            this.skateDropdownOpen = skateFirstPersonEnabled;
        }

        /**
         * Speed-section fields. Callbacks flip and read these, and they must match the values last
         * sent to the change manager under the "kineceleran.speed." keys.
         */
        private boolean speedFirstPersonEnabled;
        private int speedStandingXOffset;
        private int speedSneakingXOffset;
        private int speedFovScaler;
        private boolean speedFovAffectsHands;
        private boolean speedDynamicMode;
        private String speedVanillaHandsMode;

        /**
         * Skate-section fields, kept in step with the "kineceleran.skate." keys in the same way.
         */
        private boolean skateFirstPersonEnabled;
        private int skateStandingXOffset;
        private int skateSneakingXOffset;
        private int skateFovScaler;
        private boolean skateFovAffectsHands;
        private boolean skateDynamicMode;
        private String skateVanillaHandsMode;

        /**
         * Whether each section's detail rows are shown. Every assignment shown sets them equal to
         * their first-person flag, except Reset All, which forces them true alongside setting
         * those flags true.
         */
        private boolean speedDropdownOpen = false;
        private boolean skateDropdownOpen = false;

        /**
         * Loads every option through the change manager with the same keys the controls write.
         * Unlike the base page, initScrollableContent here uses the fields as they stand instead
         * of re-reading them.
         */
        public KineceleranAbilitiesScreen(Screen previousScreen) {
            super(Component.m_237113_("Kineceleran Speed & Skate Configuration"), previousScreen);

            ConfigChangeManager changeManager = ConfigChangeManager.getInstance();

            this.speedFirstPersonEnabled = changeManager.getPendingOrCurrentValue("kineceleran.speed.firstPersonEnabled", AlienFirstPersonConfig.KINECELERAN_SPEED_FIRST_PERSON_ENABLED);
            this.speedStandingXOffset = changeManager.getPendingOrCurrentValue("kineceleran.speed.standingXOffset", AlienFirstPersonConfig.KINECELERAN_SPEED_STANDING_X_OFFSET);
            this.speedSneakingXOffset = changeManager.getPendingOrCurrentValue("kineceleran.speed.sneakingXOffset", AlienFirstPersonConfig.KINECELERAN_SPEED_SNEAKING_X_OFFSET);
            this.speedFovScaler = changeManager.getPendingOrCurrentValue("kineceleran.speed.fovScaler", AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_SCALER);
            this.speedFovAffectsHands = changeManager.getPendingOrCurrentValue("kineceleran.speed.fovAffectsHands", AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_AFFECTS_HANDS);
            this.speedDynamicMode = changeManager.getPendingOrCurrentValue("kineceleran.speed.dynamicMode", AlienFirstPersonConfig.KINECELERAN_SPEED_DYNAMIC_MODE);
            this.speedVanillaHandsMode = changeManager.getPendingOrCurrentValue("kineceleran.speed.vanillaHandsMode", AlienFirstPersonConfig.KINECELERAN_SPEED_VANILLA_HANDS_MODE);

            this.skateFirstPersonEnabled = changeManager.getPendingOrCurrentValue("kineceleran.skate.firstPersonEnabled", AlienFirstPersonConfig.KINECELERAN_SKATE_FIRST_PERSON_ENABLED);
            this.skateStandingXOffset = changeManager.getPendingOrCurrentValue("kineceleran.skate.standingXOffset", AlienFirstPersonConfig.KINECELERAN_SKATE_STANDING_X_OFFSET);
            this.skateSneakingXOffset = changeManager.getPendingOrCurrentValue("kineceleran.skate.sneakingXOffset", AlienFirstPersonConfig.KINECELERAN_SKATE_SNEAKING_X_OFFSET);
            this.skateFovScaler = changeManager.getPendingOrCurrentValue("kineceleran.skate.fovScaler", AlienFirstPersonConfig.KINECELERAN_SKATE_FOV_SCALER);
            this.skateFovAffectsHands = changeManager.getPendingOrCurrentValue("kineceleran.skate.fovAffectsHands", AlienFirstPersonConfig.KINECELERAN_SKATE_FOV_AFFECTS_HANDS);
            this.skateDynamicMode = changeManager.getPendingOrCurrentValue("kineceleran.skate.dynamicMode", AlienFirstPersonConfig.KINECELERAN_SKATE_DYNAMIC_MODE);
            this.skateVanillaHandsMode = changeManager.getPendingOrCurrentValue("kineceleran.skate.vanillaHandsMode", AlienFirstPersonConfig.KINECELERAN_SKATE_VANILLA_HANDS_MODE);

            // Mirrors the first-person flags into the dropdown flags, so an enabled section opens
            // expanded.
            this.speedDropdownOpen = speedFirstPersonEnabled;
            this.skateDropdownOpen = skateFirstPersonEnabled;
        }

        /**
         * Lays the page out with a running y. When both sections are expanded, the rows sit at 20,
         * 50, 75, 105, 130, 155, 185, then 225, 255, 280, 310, 335, 360, 390, with the reset
         * button at 420 and a height of 470. With both collapsed the y values are 20, 50, 80, 120,
         * 150, 180 and 210, with a height of 260.
         */
        @Override
        protected void initScrollableContent() {
            // Spacing differs by row kind: 30 after a master toggle, 25 between indented rows, and
            // an extra 10 before the skate section to separate it visually.
            int centerX = this.f_96543_ / 2;
            int startY = 20;
            int sectionSpacing = 30;
            int dropdownSpacing = 25;

            int sliderWidth = 200;

            ConfigChangeManager changeManager = ConfigChangeManager.getInstance();

            // The speed master toggle records the new flag, relabels itself and sets the dropdown
            // flag. When enabling while in speed mode, it also pushes the speed section's dynamic
            // and hands modes live, then rebuilds to show or hide the detail rows.
            Button speedMasterButton = Button.m_253074_(
                    Component.m_237113_("Speed Boost First Person: " + (speedFirstPersonEnabled ? "ENABLED" : "DISABLED")),
                    button -> {
                        speedFirstPersonEnabled = !speedFirstPersonEnabled;
                        changeManager.setPendingValue("kineceleran.speed.firstPersonEnabled", speedFirstPersonEnabled, AlienFirstPersonConfig.KINECELERAN_SPEED_FIRST_PERSON_ENABLED);

                        button.m_93666_(Component.m_237113_("Speed Boost First Person: " + (speedFirstPersonEnabled ? "ENABLED" : "DISABLED")));

                        // Keeping the dropdown flag equal to the master flag means disabling hides
                        // the detail rows and enabling shows them after the rebuild below.
                        speedDropdownOpen = speedFirstPersonEnabled;

                        // As on the base page, only the switch to enabled touches the live model.
                        // It additionally requires an enabled speed_1 to speed_5 ability.
                        if (speedFirstPersonEnabled && inSpeedMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                            FirstPersonModelCore.instance.setEnabled(true);
                            FirstPersonModelCore.instance.getConfig().dynamicMode = speedDynamicMode;
                            try {
                                VanillaHands mode = VanillaHands.valueOf(speedVanillaHandsMode);
                                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                                AlienFirstPersonMod.LOGGER.debug("kin speed synced");
                            } catch (IllegalArgumentException e) {
                                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", speedVanillaHandsMode);
                            }
                        }
                        onConfigChanged();

                        // Needed because the detail block below depends on speedDropdownOpen,
                        // which just changed.
                        rebuildScrollableContent();
                    }
            ).m_252987_(centerX - 100, startY, 200, 20).m_253136_();
            this.addScrollableWidget(speedMasterButton);

            startY += sectionSpacing;

            // Both flags are checked, so the block stays hidden if first person is off even when
            // the dropdown flag is true.
            if (speedDropdownOpen && speedFirstPersonEnabled) {
                Button speedDynamicButton = Button.m_253074_(
                        Component.m_237113_("  Dynamic Mode: " + (speedDynamicMode ? "ON" : "OFF")),
                        button -> {
                            speedDynamicMode = !speedDynamicMode;
                            changeManager.setPendingValue("kineceleran.speed.dynamicMode", speedDynamicMode, AlienFirstPersonConfig.KINECELERAN_SPEED_DYNAMIC_MODE);

                            button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (speedDynamicMode ? "ON" : "OFF")));

                            // The speed dynamic-mode preview applies in both directions, but only
                            // while a speed ability is enabled. Outside speed mode it only records
                            // the pending value.
                            if (inSpeedMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                                FirstPersonModelCore.instance.getConfig().dynamicMode = speedDynamicMode;
                                AlienFirstPersonMod.LOGGER.debug("kin speed dyn preview");
                            }
                            onConfigChanged();
                        }
                ).m_252987_(centerX - 90, startY, 180, 20).m_253136_();
                this.addScrollableWidget(speedDynamicButton);

                startY += dropdownSpacing;

                Button speedVanillaButton = Button.m_253074_(
                        Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(speedVanillaHandsMode)),
                        button -> {
                            // Uses the shared cycle, so ALL_DOUBLE wraps to OFF and an unknown
                            // name restarts at OFF.
                            speedVanillaHandsMode = getNextVanillaHandsMode(speedVanillaHandsMode);
                            changeManager.setPendingValue("kineceleran.speed.vanillaHandsMode", speedVanillaHandsMode, AlienFirstPersonConfig.KINECELERAN_SPEED_VANILLA_HANDS_MODE);

                            button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(speedVanillaHandsMode)));

                            // A mode name that VanillaHands.valueOf rejects is logged and leaves
                            // the live hands mode unchanged.
                            if (inSpeedMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                                try {
                                    VanillaHands mode = VanillaHands.valueOf(speedVanillaHandsMode);
                                    FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                                    AlienFirstPersonMod.LOGGER.debug("kin speed vh preview");
                                } catch (IllegalArgumentException e) {
                                    AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", speedVanillaHandsMode);
                                }
                            }
                            onConfigChanged();
                        }
                ).m_252987_(centerX - 90, startY, 180, 20).m_253136_();
                this.addScrollableWidget(speedVanillaButton);

                startY += 30;

                // Indented slider: x = centerX - 80 with width 160, which is 20 px narrower on
                // each side than the section-wide sliders and marks it as part of the dropdown.
                // The range is -60 to 60.
                SafeIntSlider speedStandingSlider = new SafeIntSlider(
                        centerX - sliderWidth / 2 + 20, startY,
                        sliderWidth - 40, 20,
                        Component.m_237113_("Standing X: "), Component.m_237113_(""),
                        -60, 60, speedStandingXOffset,
                        (value) -> {
                            speedStandingXOffset = value;
                            changeManager.setPendingValue("kineceleran.speed.standingXOffset", value, AlienFirstPersonConfig.KINECELERAN_SPEED_STANDING_X_OFFSET);
                            onConfigChanged();
                        }, true
                );
                this.addScrollableWidget(speedStandingSlider);

                startY += 25;

                SafeIntSlider speedSneakingSlider = new SafeIntSlider(
                        centerX - sliderWidth / 2 + 20, startY,
                        sliderWidth - 40, 20,
                        Component.m_237113_("Sneaking X: "), Component.m_237113_(""),
                        -60, 60, speedSneakingXOffset,
                        (value) -> {
                            speedSneakingXOffset = value;
                            changeManager.setPendingValue("kineceleran.speed.sneakingXOffset", value, AlienFirstPersonConfig.KINECELERAN_SPEED_SNEAKING_X_OFFSET);
                            onConfigChanged();
                        }, true
                );
                this.addScrollableWidget(speedSneakingSlider);

                startY += 25;
            }

            // The FOV slider and the FOV-on-hands toggle below sit outside the dropdown, so they
            // show even when speed first person is disabled.
            SafeIntSlider speedFovSlider = new SafeIntSlider(
                    centerX - sliderWidth / 2, startY,
                    sliderWidth, 20,
                    Component.m_237113_("Speed Boost FOV: "), Component.m_237113_(""),
                    -60, 60, speedFovScaler,
                    (value) -> {
                        speedFovScaler = value;
                        changeManager.setPendingValue("kineceleran.speed.fovScaler", value, AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_SCALER);
                        onConfigChanged();
                    }, true
            );
            this.addScrollableWidget(speedFovSlider);

            startY += 30;

            Button speedFovHandsButton = Button.m_253074_(
                    Component.m_237113_("Speed FOV on Hands: " + (speedFovAffectsHands ? "ENABLED" : "DISABLED")),
                    button -> {
                        speedFovAffectsHands = !speedFovAffectsHands;
                        changeManager.setPendingValue("kineceleran.speed.fovAffectsHands", speedFovAffectsHands, AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_AFFECTS_HANDS);

                        button.m_93666_(Component.m_237113_("Speed FOV on Hands: " + (speedFovAffectsHands ? "ENABLED" : "DISABLED")));
                        onConfigChanged();
                    }
            ).m_252987_(centerX - 100, startY, 200, 20).m_253136_();
            this.addScrollableWidget(speedFovHandsButton);

            // The 40 px gap (30 + 10) separates the speed section from the skate section.
            startY += sectionSpacing + 10;

            // The skate master toggle follows the same steps as the speed master, with the skate
            // fields and keys and the inSkateMode check.
            Button skateMasterButton = Button.m_253074_(
                    Component.m_237113_("Skate First Person: " + (skateFirstPersonEnabled ? "ENABLED" : "DISABLED")),
                    button -> {
                        skateFirstPersonEnabled = !skateFirstPersonEnabled;
                        changeManager.setPendingValue("kineceleran.skate.firstPersonEnabled", skateFirstPersonEnabled, AlienFirstPersonConfig.KINECELERAN_SKATE_FIRST_PERSON_ENABLED);

                        button.m_93666_(Component.m_237113_("Skate First Person: " + (skateFirstPersonEnabled ? "ENABLED" : "DISABLED")));

                        // Setting the dropdown flag before the rebuild decides whether the skate
                        // detail rows appear.
                        skateDropdownOpen = skateFirstPersonEnabled;

                        // Only applied when enabling while an enabled "skate" ability is found. It
                        // copies the skate section's dynamic and hands modes into the live config.
                        if (skateFirstPersonEnabled && inSkateMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                            FirstPersonModelCore.instance.setEnabled(true);
                            FirstPersonModelCore.instance.getConfig().dynamicMode = skateDynamicMode;
                            try {
                                VanillaHands mode = VanillaHands.valueOf(skateVanillaHandsMode);
                                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                                AlienFirstPersonMod.LOGGER.debug("kin skate synced");
                            } catch (IllegalArgumentException e) {
                                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", skateVanillaHandsMode);
                            }
                        }
                        onConfigChanged();

                        rebuildScrollableContent();
                    }
            ).m_252987_(centerX - 100, startY, 200, 20).m_253136_();
            this.addScrollableWidget(skateMasterButton);

            startY += sectionSpacing;

            // The skate detail block uses the same two-flag rule and the same 25/30 spacing as the
            // speed block, so the two sections line up.
            if (skateDropdownOpen && skateFirstPersonEnabled) {
                Button skateDynamicButton = Button.m_253074_(
                        Component.m_237113_("  Dynamic Mode: " + (skateDynamicMode ? "ON" : "OFF")),
                        button -> {
                            skateDynamicMode = !skateDynamicMode;
                            changeManager.setPendingValue("kineceleran.skate.dynamicMode", skateDynamicMode, AlienFirstPersonConfig.KINECELERAN_SKATE_DYNAMIC_MODE);

                            button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (skateDynamicMode ? "ON" : "OFF")));

                            if (inSkateMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                                FirstPersonModelCore.instance.getConfig().dynamicMode = skateDynamicMode;
                                AlienFirstPersonMod.LOGGER.debug("kin skate dyn preview");
                            }
                            onConfigChanged();
                        }
                ).m_252987_(centerX - 90, startY, 180, 20).m_253136_();
                this.addScrollableWidget(skateDynamicButton);

                startY += dropdownSpacing;

                Button skateVanillaButton = Button.m_253074_(
                        Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(skateVanillaHandsMode)),
                        button -> {
                            // Advances the skate hands mode through the same four-step cycle used
                            // elsewhere.
                            skateVanillaHandsMode = getNextVanillaHandsMode(skateVanillaHandsMode);
                            changeManager.setPendingValue("kineceleran.skate.vanillaHandsMode", skateVanillaHandsMode, AlienFirstPersonConfig.KINECELERAN_SKATE_VANILLA_HANDS_MODE);

                            button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(skateVanillaHandsMode)));

                            if (inSkateMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                                try {
                                    VanillaHands mode = VanillaHands.valueOf(skateVanillaHandsMode);
                                    FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                                    AlienFirstPersonMod.LOGGER.debug("kin skate vh preview");
                                } catch (IllegalArgumentException e) {
                                    AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", skateVanillaHandsMode);
                                }
                            }
                            onConfigChanged();
                        }
                ).m_252987_(centerX - 90, startY, 180, 20).m_253136_();
                this.addScrollableWidget(skateVanillaButton);

                startY += 30;

                // Skate offset sliders use the same indented geometry and -60 to 60 range as the
                // speed ones.
                SafeIntSlider skateStandingSlider = new SafeIntSlider(
                        centerX - sliderWidth / 2 + 20, startY,
                        sliderWidth - 40, 20,
                        Component.m_237113_("Standing X: "), Component.m_237113_(""),
                        -60, 60, skateStandingXOffset,
                        (value) -> {
                            skateStandingXOffset = value;
                            changeManager.setPendingValue("kineceleran.skate.standingXOffset", value, AlienFirstPersonConfig.KINECELERAN_SKATE_STANDING_X_OFFSET);
                            onConfigChanged();
                        }, true
                );
                this.addScrollableWidget(skateStandingSlider);

                startY += 25;

                SafeIntSlider skateSneakingSlider = new SafeIntSlider(
                        centerX - sliderWidth / 2 + 20, startY,
                        sliderWidth - 40, 20,
                        Component.m_237113_("Sneaking X: "), Component.m_237113_(""),
                        -60, 60, skateSneakingXOffset,
                        (value) -> {
                            skateSneakingXOffset = value;
                            changeManager.setPendingValue("kineceleran.skate.sneakingXOffset", value, AlienFirstPersonConfig.KINECELERAN_SKATE_SNEAKING_X_OFFSET);
                            onConfigChanged();
                        }, true
                );
                this.addScrollableWidget(skateSneakingSlider);

                startY += 25;
            }

            // The skate FOV slider and toggle are always shown, regardless of the skate dropdown.
            SafeIntSlider skateFovSlider = new SafeIntSlider(
                    centerX - sliderWidth / 2, startY,
                    sliderWidth, 20,
                    Component.m_237113_("Skate FOV: "), Component.m_237113_(""),
                    -60, 60, skateFovScaler,
                    (value) -> {
                        skateFovScaler = value;
                        changeManager.setPendingValue("kineceleran.skate.fovScaler", value, AlienFirstPersonConfig.KINECELERAN_SKATE_FOV_SCALER);
                        onConfigChanged();
                    }, true
            );
            this.addScrollableWidget(skateFovSlider);

            startY += 30;

            Button skateFovHandsButton = Button.m_253074_(
                    Component.m_237113_("Skate FOV on Hands: " + (skateFovAffectsHands ? "ENABLED" : "DISABLED")),
                    button -> {
                        skateFovAffectsHands = !skateFovAffectsHands;
                        changeManager.setPendingValue("kineceleran.skate.fovAffectsHands", skateFovAffectsHands, AlienFirstPersonConfig.KINECELERAN_SKATE_FOV_AFFECTS_HANDS);

                        button.m_93666_(Component.m_237113_("Skate FOV on Hands: " + (skateFovAffectsHands ? "ENABLED" : "DISABLED")));
                        onConfigChanged();
                    }
            ).m_252987_(centerX - 100, startY, 200, 20).m_253136_();
            this.addScrollableWidget(skateFovHandsButton);

            // The reset button sits 30 below the last toggle, and the content height adds 50 below
            // it.
            startY += sectionSpacing;

            // Resets both sections to the defaults: enabled, offsets and FOV 0, FOV on hands on,
            // dynamic mode on, hands "OFF". Fields and pending values are set in that order, then
            // the live model is previewed, the dropdowns are opened and the page is rebuilt.
            Button resetAllButton = Button.m_253074_(
                    Component.m_237113_("Reset All"),
                    button -> {
                        speedFirstPersonEnabled = true;
                        speedStandingXOffset = 0;
                        speedSneakingXOffset = 0;
                        speedFovScaler = 0;
                        speedFovAffectsHands = true;
                        speedDynamicMode = true;
                        speedVanillaHandsMode = "OFF";

                        skateFirstPersonEnabled = true;
                        skateStandingXOffset = 0;
                        skateSneakingXOffset = 0;
                        skateFovScaler = 0;
                        skateFovAffectsHands = true;
                        skateDynamicMode = true;
                        skateVanillaHandsMode = "OFF";

                        changeManager.setPendingValue("kineceleran.speed.firstPersonEnabled", true, AlienFirstPersonConfig.KINECELERAN_SPEED_FIRST_PERSON_ENABLED);
                        changeManager.setPendingValue("kineceleran.speed.standingXOffset", 0, AlienFirstPersonConfig.KINECELERAN_SPEED_STANDING_X_OFFSET);
                        changeManager.setPendingValue("kineceleran.speed.sneakingXOffset", 0, AlienFirstPersonConfig.KINECELERAN_SPEED_SNEAKING_X_OFFSET);
                        changeManager.setPendingValue("kineceleran.speed.fovScaler", 0, AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_SCALER);
                        changeManager.setPendingValue("kineceleran.speed.fovAffectsHands", true, AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_AFFECTS_HANDS);
                        changeManager.setPendingValue("kineceleran.speed.dynamicMode", true, AlienFirstPersonConfig.KINECELERAN_SPEED_DYNAMIC_MODE);
                        changeManager.setPendingValue("kineceleran.speed.vanillaHandsMode", "OFF", AlienFirstPersonConfig.KINECELERAN_SPEED_VANILLA_HANDS_MODE);

                        changeManager.setPendingValue("kineceleran.skate.firstPersonEnabled", true, AlienFirstPersonConfig.KINECELERAN_SKATE_FIRST_PERSON_ENABLED);
                        changeManager.setPendingValue("kineceleran.skate.standingXOffset", 0, AlienFirstPersonConfig.KINECELERAN_SKATE_STANDING_X_OFFSET);
                        changeManager.setPendingValue("kineceleran.skate.sneakingXOffset", 0, AlienFirstPersonConfig.KINECELERAN_SKATE_SNEAKING_X_OFFSET);
                        changeManager.setPendingValue("kineceleran.skate.fovScaler", 0, AlienFirstPersonConfig.KINECELERAN_SKATE_FOV_SCALER);
                        changeManager.setPendingValue("kineceleran.skate.fovAffectsHands", true, AlienFirstPersonConfig.KINECELERAN_SKATE_FOV_AFFECTS_HANDS);
                        changeManager.setPendingValue("kineceleran.skate.dynamicMode", true, AlienFirstPersonConfig.KINECELERAN_SKATE_DYNAMIC_MODE);
                        changeManager.setPendingValue("kineceleran.skate.vanillaHandsMode", "OFF", AlienFirstPersonConfig.KINECELERAN_SKATE_VANILLA_HANDS_MODE);

                        // The live preview runs separately for speed and then skate. If both
                        // states are active, both blocks write the same values, so the order does
                        // not change the result.
                        if (inSpeedMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                            FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                            try {
                                VanillaHands mode = VanillaHands.valueOf("OFF");
                                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                                AlienFirstPersonMod.LOGGER.debug("kin speed reset");
                            } catch (IllegalArgumentException e) {
                                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                            }
                        }

                        // Skate reset preview, written in the same form as the speed one above.
                        if (inSkateMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                            FirstPersonModelCore.instance.getConfig().dynamicMode = true;
                            try {
                                VanillaHands mode = VanillaHands.valueOf("OFF");
                                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                                AlienFirstPersonMod.LOGGER.debug("kin skate reset");
                            } catch (IllegalArgumentException e) {
                                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
                            }
                        }

                        // Forced open because both first-person flags were just set to true,
                        // keeping the flags equal to them for the rebuild.
                        speedDropdownOpen = true;
                        skateDropdownOpen = true;

                        onConfigChanged();
                        // Rebuilding after onConfigChanged redraws every label and slider at the
                        // default values from the fields.
                        rebuildScrollableContent();

                        AlienFirstPersonMod.LOGGER.debug("kin abilities defaults");
                    }
            ).m_252987_(centerX - 50, startY, 100, 20).m_253136_();
            this.addScrollableWidget(resetAllButton);

            // Leaves 50 px below the reset button's top edge as the scroll extent.
            setContentHeight(startY + 50);
        }

        /**
         * True only when a local player exists, the form is "kineceleran", and at least one
         * enabled ability has an id from "speed_1" to "speed_5".
         */
        private boolean inSpeedMode() {
            if (Minecraft.m_91087_().f_91074_ == null) return false;

            String currentForm = AlienOffsetManager.getAlienForm();
            if (!"kineceleran".equals(currentForm)) return false;

            try {
                // A null collection falls through to false. Any exception is logged at debug level
                // and also yields false, so no preview is applied.
                Collection<AbilityInstance> abilities = AbilityUtil.getInstances(Minecraft.m_91087_().f_91074_);

                if (abilities != null) {
                    for (AbilityInstance ability : abilities) {
                        if (ability != null && ability.isEnabled()) {
                            String abilityId = ability.getConfiguration().getId();
                            // The first match returns immediately. The list must stay in step with
                            // the ids that inBaseKineceleran treats as leaving the base form.
                            if ("speed_1".equals(abilityId) || "speed_2".equals(abilityId) ||
                                    "speed_3".equals(abilityId) || "speed_4".equals(abilityId) ||
                                    "speed_5".equals(abilityId)) {
                                return true;
                            }
                        }
                    }
                }

                // No enabled speed ability was found, for example when only "skate" is active.
                return false;
            } catch (Exception e) {
                AlienFirstPersonMod.LOGGER.debug("Error checking if in speed mode: {}", e.getMessage());
                return false;
            }
        }

        /**
         * True only when a local player exists, the form is "kineceleran", and some enabled
         * ability has id "skate". This is checked independently of speed, so both this and
         * inSpeedMode can be true together.
         */
        private boolean inSkateMode() {
            if (Minecraft.m_91087_().f_91074_ == null) return false;

            String currentForm = AlienOffsetManager.getAlienForm();
            if (!"kineceleran".equals(currentForm)) return false;

            try {
                Collection<AbilityInstance> abilities = AbilityUtil.getInstances(Minecraft.m_91087_().f_91074_);

                if (abilities != null) {
                    for (AbilityInstance ability : abilities) {
                        if (ability != null && ability.isEnabled()) {
                            String abilityId = ability.getConfiguration().getId();
                            // Exact, case-sensitive match on the ability's configuration id.
                            if ("skate".equals(abilityId)) {
                                return true;
                            }
                        }
                    }
                }

                // Returned for an empty or null ability collection too. On exception the method
                // also returns false, so skate previews are skipped.
                return false;
            } catch (Exception e) {
                AlienFirstPersonMod.LOGGER.debug("Error checking if in skate mode: {}", e.getMessage());
                return false;
            }
        }

        /**
         * Same labels as the outer screen's helper: for example "ITEMS" shows "Only Items", and
         * unknown names show "OFF". This static nested class keeps its own copy because it has no
         * outer instance to call. mode must be non-null.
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
         * Same four-step cycle as the outer helper. Any change to the order or names must be made
         * in both copies so the two pages agree.
         */
        private String getNextVanillaHandsMode(String currentMode) {
            switch (currentMode) {
                case "OFF": return "ITEMS";
                case "ITEMS": return "ALL";
                case "ALL": return "ALL_DOUBLE";
                case "ALL_DOUBLE": return "OFF";
                default: return "OFF";
            }
        }
    }
}
