/*
 * Builds the client-side custom alien menus: a hub screen with two icon buttons, a scrollable
 * settings screen, a selection screen holding one button, and a greyed-out icon button variant.
 * The hub's first icon opens CustomAlienSettingsScreen with the hub as its previous screen. The
 * second icon is a LockedAlienIconButton, and pressing it only plays the FEATURE_LOCKED sound. The
 * settings screen copies five AlienFirstPersonConfig values into fields when it is constructed.
 * Each widget change then writes the field and the config entry and saves CLIENT_SPEC. Closing the
 * hub clears the transition fields of a MainConfigScreen parent before switching back to it.
 */
package com.almero.alienfirstperson.config;

import com.mojang.blaze3d.systems.RenderSystem;
import com.almero.alienfirstperson.AlienFirstPersonMod;
import com.almero.alienfirstperson.AlienSoundEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CustomAlienConfigScreens {

    // Custom Aliens main screen
    @OnlyIn(Dist.CLIENT)
    public static class CustomAliensScreen extends Screen {
        /**
         * Screen restored by m_7379_. It can be any Screen, but only a MainConfigScreen gets its
         * transition fields cleared.
         */
        private final Screen previousScreen;
        /**
         * Starts at 1 and drops by 0.01 each m_88315_ call, so the green overlay fades out over
         * about 100 rendered frames, not over a fixed time.
         */
        private float fadeInAlpha = 1.0F;
        /**
         * Set by m_7379_. Once true, m_88315_ stops drawing the overlay.
         */
        private boolean closing = false;
        private static final ResourceLocation CUSTOM_SETTINGS_ICON = new ResourceLocation("alien_first_person", "textures/gui/custom_settings.png");
        private static final ResourceLocation CUSTOM_SELECTION_ICON = new ResourceLocation("alien_first_person", "textures/gui/custom_selection.png");

        public CustomAliensScreen(Screen previousScreen) {
            super(Component.m_237113_("Custom Aliens"));
            this.previousScreen = previousScreen;
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();
            int centerX = this.f_96543_ / 2;

            int iconStartY = 60;
            int iconSize = 64;
            int iconSpacing = 80;

            // The two icons' left edges sit iconSpacing apart, so the pair spans iconSize +
            // iconSpacing = 144 and startX centres that span. For example, f_96543_ 400 gives
            // centerX 200 and startX 128, so the icons sit at 128 and 208 and end at 272.
            int totalIconsWidth = iconSize + iconSpacing;
            int startX = centerX - (totalIconsWidth / 2);

            this.m_142416_(new AlienConfigScreens.AlienIconButton(
                    startX, iconStartY, iconSize, iconSize,
                    CUSTOM_SETTINGS_ICON,
                    Component.m_237113_("Settings"),
                    button -> openCustomSettings()
            ));

            // Drawn greyed with a lock, but a press still runs openCustomSelection.
            this.m_142416_(new LockedAlienIconButton(
                    startX + iconSpacing, iconStartY, iconSize, iconSize,
                    CUSTOM_SELECTION_ICON,
                    Component.m_237113_("Selection"),
                    button -> openCustomSelection()
            ));

            // The Back button is 200 wide, centred, and 27 above f_96544_. It goes through m_7379_
            // so the parent's fields are still reset.
            this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> this.m_7379_())
                    .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 27, 200, 20)
                    .m_253136_());
        }

        private void openCustomSettings() {
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new CustomAlienSettingsScreen(this));
            }
        }

        private void openCustomSelection() {
            // For now only plays a locked sound
            if (this.f_96541_ != null) {
                // Plays FEATURE_LOCKED through the sound manager. No screen is opened.
                this.f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(
                        AlienSoundEvents.FEATURE_LOCKED.get(), 1.0F));
            }
        }

        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Draw order is background, the title centred at y 20, then the widgets through super,
            // and the overlay last so the green tint covers everything.
            this.m_280273_(guiGraphics);
            guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

            // Green fadein animation
            if (fadeInAlpha > 0.0F && !closing) {
                // Clamped at 0 so the condition above turns false once the overlay has fully
                // faded.
                fadeInAlpha = Math.max(fadeInAlpha - 0.01F, 0.0F);

                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                // Depth testing is off so the fill covers the widgets. Depth testing is then
                // turned back on and blending off, so later draws see the usual state.
                RenderSystem.disableDepthTest();

                // The alpha byte is fadeInAlpha * 0.8 * 255, truncated, and the RGB is pure green.
                // On the first frame alpha is 0.99, which gives 201.96 → 201, so the colour is
                // 0xC900FF00.
                int overlayColor = ((int)(fadeInAlpha * 0.8f * 255) << 24) | 0x00FF00;

                guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, overlayColor);

                RenderSystem.enableDepthTest();
                RenderSystem.disableBlend();
            }
        }

        @Override
        public void m_7379_() {
            closing = true;

            // A MainConfigScreen parent gets transitioning, transitionAlpha and rotating cleared
            // before it is shown again.
            if (previousScreen instanceof AlienFirstPersonConfigScreen.MainConfigScreen) {
                AlienFirstPersonConfigScreen.MainConfigScreen mainScreen =
                        (AlienFirstPersonConfigScreen.MainConfigScreen) previousScreen;
                mainScreen.transitioning = false;
                mainScreen.transitionAlpha = 0.0F;
                mainScreen.rotating = false;
            }

            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(previousScreen);
            }
        }

        @Override
        public boolean m_7043_() {
            return false;
        }
    }

    // Custom Aliens settings screen
    @OnlyIn(Dist.CLIENT)
    public static class CustomAlienSettingsScreen extends ScrollableScreen {
        /**
         * Working copies of the config entries, loaded in the constructor. Each rebuild reads them
         * for widget labels and starting values.
         */
        private boolean firstPersonEnabled;
        private int standingXOffset, sneakingXOffset, fovScaler;
        private boolean fovAffectsHands;

        public CustomAlienSettingsScreen(Screen previousScreen) {
            super(Component.m_237113_("Custom Alien Settings"), previousScreen);

            this.firstPersonEnabled = AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED.get();
            this.standingXOffset = AlienFirstPersonConfig.CUSTOM_ALIENS_STANDING_X_OFFSET.get();
            this.sneakingXOffset = AlienFirstPersonConfig.CUSTOM_ALIENS_SNEAKING_X_OFFSET.get();
            this.fovScaler = AlienFirstPersonConfig.CUSTOM_ALIENS_FOV_SCALER.get();
            this.fovAffectsHands = AlienFirstPersonConfig.CUSTOM_ALIENS_FOV_AFFECTS_HANDS.get();
        }

        @Override
        protected void initScrollableContent() {
            // Rows stack from y 20 in 40-pixel steps. With the model enabled, the rows are the
            // toggle at 20, the offset sliders at 60 and 100, FOV at 140, hands at 180 and Reset
            // at 220, for a content height of 270. With it disabled, Reset lands at 140 and the
            // height is 190.
            int centerX = this.f_96543_ / 2;
            int currentY = 20;
            int spacing = 40;
            int sliderWidth = 200;

            Button firstPersonToggle = Button.m_253074_(
                Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
                button -> {
                    // Flip the value, store it, save it, then relabel. The content is rebuilt so
                    // the two offset sliders appear or disappear to match.
                    this.firstPersonEnabled = !this.firstPersonEnabled;
                    AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED.set(this.firstPersonEnabled);
                    saveConfig();
                    button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));
                    rebuildScrollableContent();
                })
                .m_252987_(centerX - 100, currentY, 200, 20)
                .m_253136_();
            addScrollableWidget(firstPersonToggle);
            currentY += spacing;

            // The offset sliders exist only while the first person model is enabled.
            if (firstPersonEnabled) {
                addScrollableWidget(new AlienConfigScreens.IntSlider(
                    centerX - sliderWidth / 2, currentY, sliderWidth, 20,
                    Component.m_237113_("Standing X Offset: "), Component.m_237113_(""),
                    -60, 60, standingXOffset,
                    value -> {
                        // Each slider callback writes the field first, so a later rebuild starts
                        // from the current value. It then sets the config entry and saves on every
                        // change.
                        this.standingXOffset = value;
                        AlienFirstPersonConfig.CUSTOM_ALIENS_STANDING_X_OFFSET.set(value);
                        saveConfig();
                    },
                    true
                ));
                currentY += spacing;

                addScrollableWidget(new AlienConfigScreens.IntSlider(
                    centerX - sliderWidth / 2, currentY, sliderWidth, 20,
                    Component.m_237113_("Sneaking X Offset: "), Component.m_237113_(""),
                    -60, 60, sneakingXOffset,
                    value -> {
                        this.sneakingXOffset = value;
                        AlienFirstPersonConfig.CUSTOM_ALIENS_SNEAKING_X_OFFSET.set(value);
                        saveConfig();
                    },
                    true
                ));
                currentY += spacing;
            }

            addScrollableWidget(new AlienConfigScreens.IntSlider(
                centerX - sliderWidth / 2, currentY, sliderWidth, 20,
                Component.m_237113_("FOV Scaler: "), Component.m_237113_(""),
                -60, 60, fovScaler,
                value -> {
                    this.fovScaler = value;
                    AlienFirstPersonConfig.CUSTOM_ALIENS_FOV_SCALER.set(value);
                    saveConfig();
                },
                true
            ));
            currentY += spacing;

            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
                button -> {
                    // No rebuild here, because the layout does not depend on this flag. Only the
                    // label is updated.
                    this.fovAffectsHands = !this.fovAffectsHands;
                    AlienFirstPersonConfig.CUSTOM_ALIENS_FOV_AFFECTS_HANDS.set(this.fovAffectsHands);
                    saveConfig();
                    button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
                })
                .m_252987_(centerX - 100, currentY, 200, 20)
                .m_253136_());
            currentY += spacing;

            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("Reset All"),
                button -> {
                    // Reset All restores the two offsets, the FOV scaler and the hands flag, but
                    // leaves firstPersonEnabled alone. The rebuild then recreates the sliders at
                    // 0.
                    this.standingXOffset = 0;
                    this.sneakingXOffset = 0;
                    this.fovScaler = 0;
                    this.fovAffectsHands = true;

                    AlienFirstPersonConfig.CUSTOM_ALIENS_STANDING_X_OFFSET.set(0);
                    AlienFirstPersonConfig.CUSTOM_ALIENS_SNEAKING_X_OFFSET.set(0);
                    AlienFirstPersonConfig.CUSTOM_ALIENS_FOV_SCALER.set(0);
                    AlienFirstPersonConfig.CUSTOM_ALIENS_FOV_AFFECTS_HANDS.set(true);
                    saveConfig();
                    rebuildScrollableContent();
                })
                .m_252987_(centerX - 50, currentY, 100, 20)
                .m_253136_());

            // Adds 50 below the last row's top edge to give the scroll height.
            setContentHeight(currentY + 50);
        }

        private void saveConfig() {
            // Save failures are logged and not rethrown, so the widget callback finishes. The
            // field and config entry keep the new value even if writing fails.
            try {
                AlienFirstPersonConfig.CLIENT_SPEC.save();
            } catch (Exception e) {
                AlienFirstPersonMod.LOGGER.error("Failed to save config", e);
            }
        }
    }

    // Custom Aliens selection screen (placeholder)
    @OnlyIn(Dist.CLIENT)
    public static class CustomAlienSelectionScreen extends ScrollableScreen {
        /**
         * Lays out one 150-wide centred button at y 50 whose press does nothing, with content
         * height 100.
         */
        public CustomAlienSelectionScreen(Screen previousScreen) {
            super(Component.m_237113_("Custom Alien Selection"), previousScreen);
        }

        @Override
        protected void initScrollableContent() {
            int centerX = this.f_96543_ / 2;
            int currentY = 50;

            addScrollableWidget(Button.m_253074_(
                Component.m_237113_("Coming Soon"),
                button -> {
                    // No action yet
                })
                .m_252987_(centerX - 75, currentY, 150, 20)
                .m_253136_());

            setContentHeight(currentY + 50);
        }
    }

    // Locked alien button with lock overlay
    @OnlyIn(Dist.CLIENT)
    public static class LockedAlienIconButton extends AlienConfigScreens.AlienIconButton {
        private static final ResourceLocation LOCK_OVERLAY =
                new ResourceLocation("alien_first_person", "textures/gui/lock_overlay.png");
        /**
         * Set to false if the constructor's lookup of LOCK_OVERLAY throws. The lock image is then
         * skipped in m_87963_.
         */
        private boolean hasLockTexture = true;
        /**
         * This class keeps its own reference to the icon, since m_87963_ draws it tinted without
         * calling super.
         */
        private final ResourceLocation lockedIconTexture;

        public LockedAlienIconButton(int x, int y, int width, int height,
                                     ResourceLocation iconTexture, Component message,
                                     Button.OnPress onPress) {
            super(x, y, width, height, iconTexture, message, onPress);
            this.lockedIconTexture = iconTexture;

            try {
                // Any exception during this lookup marks the overlay as unavailable. The check
                // runs once for each button created.
                Minecraft.m_91087_().m_91098_().m_213713_(LOCK_OVERLAY);
            } catch (Exception e) {
                this.hasLockTexture = false;
            }
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            // A translucent dark backdrop extending 2 pixels beyond the button on every side.
            int overlayColor = 0x60000000;
            guiGraphics.m_280509_(this.m_252754_() - 2, this.m_252907_() - 2,
                            this.m_252754_() + this.f_93618_ + 2, this.m_252907_() + this.f_93619_ + 2, overlayColor);

            int borderColor = 0xFF666666;
            // Four 1-pixel strips for the top, bottom, left and right form a border in the outer
            // ring of that 2-pixel margin.
            guiGraphics.m_280509_(this.m_252754_() - 2, this.m_252907_() - 2, this.m_252754_() + this.f_93618_ + 2, this.m_252907_() - 1, borderColor);
            guiGraphics.m_280509_(this.m_252754_() - 2, this.m_252907_() + this.f_93619_ + 1, this.m_252754_() + this.f_93618_ + 2, this.m_252907_() + this.f_93619_ + 2, borderColor);
            guiGraphics.m_280509_(this.m_252754_() - 2, this.m_252907_() - 2, this.m_252754_() - 1, this.m_252907_() + this.f_93619_ + 2, borderColor);
            guiGraphics.m_280509_(this.m_252754_() + this.f_93618_ + 1, this.m_252907_() - 2, this.m_252754_() + this.f_93618_ + 2, this.m_252907_() + this.f_93619_ + 2, borderColor);

            // Halves RGB and sets 0.6 alpha to grey the icon. The whole 16×16 texture is stretched
            // to the button size.
            RenderSystem.setShaderColor(0.5F, 0.5F, 0.5F, 0.6F);
            guiGraphics.m_280411_(lockedIconTexture, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, 0.0F, 0.0F, 16, 16, 16, 16);

            if (hasLockTexture) {
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.8F);
                // The lock is a third of the width, inset 2 from the bottom-right corner. A
                // 64-pixel button gives lockSize 21 at offset 41, 41.
                int lockSize = this.f_93618_ / 3;
                int lockX = this.m_252754_() + this.f_93618_ - lockSize - 2;
                int lockY = this.m_252907_() + this.f_93619_ - lockSize - 2;
                guiGraphics.m_280411_(LOCK_OVERLAY, lockX, lockY, lockSize, lockSize, 0.0F, 0.0F, 16, 16, 16, 16);
            }

            // Reset to opaque white so the label and later draws are not tinted.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

            double guiScale = Minecraft.m_91087_().m_91268_().m_85449_();
            float textScale = 0.85F;
            int textYOffset = 6;

            // GUI scale 4 or more gives scale 0.6 and offset 8, scale 3 gives 0.65 and 7, and
            // anything lower keeps 0.85 and 6.
            if (guiScale >= 4.0) {
                textYOffset = 8;
                textScale = 0.6F;
            } else if (guiScale >= 3.0) {
                textYOffset = 7;
                textScale = 0.65F;
            }

            guiGraphics.m_280168_().m_85836_();

            int textX = this.m_252754_() + this.f_93618_ / 2;
            int textY = this.m_252907_() + this.f_93619_ + textYOffset;

            // Translate, scale, then translate back, so the label shrinks around (textX, textY)
            // and stays centred under the icon. The push and pop keep this transform from leaking
            // into later draws.
            guiGraphics.m_280168_().m_252880_(textX, textY, 0.0F);
            guiGraphics.m_280168_().m_85841_(textScale, textScale, 1.0F);
            guiGraphics.m_280168_().m_252880_(-textX, -textY, 0.0F);

            // The button's message plus " (Locked)", drawn in grey.
            Component lockedMessage = Component.m_237113_(m_6035_().getString() + " (Locked)");
            guiGraphics.m_280653_(
                    Minecraft.m_91087_().f_91062_,
                    lockedMessage,
                    textX, textY,
                    0xFF888888
            );

            guiGraphics.m_280168_().m_85849_();

            RenderSystem.disableBlend();
        }

    }
}
