/*
 * Client-only configuration GUI pieces for the mod: a row-height helper, an integer slider, a
 * scrollable alien selection screen and an icon button used by that screen. The selection screen
 * reads LAYOUT_MODE and builds either a classic grid of AlienIconButton entries or a plain
 * vertical list of text buttons. It registers them through addScrollableWidget and then sets a
 * content height. Each entry opens the matching alien config screen with the selection screen as
 * its parent. When the selection screen is opened from MainConfigScreen, its render method plays a
 * green flash that waits for a delay and then fades by measured frame time. The grid reads icon
 * size, spacing, text offset and text scale through ConfigChangeManager.getPendingOrCurrentValue,
 * and passes the text values on to each icon button.
 */
package com.almero.alienfirstperson.config;

import com.mojang.blaze3d.systems.RenderSystem;
import com.almero.alienfirstperson.config.aliens.ArburianPelarotaConfigScreen;
import com.almero.alienfirstperson.config.aliens.EctonuriteConfigScreen;
import com.almero.alienfirstperson.config.aliens.GalvanConfigScreen;
import com.almero.alienfirstperson.config.aliens.GalvanicMechamorphConfigScreen;
import com.almero.alienfirstperson.config.aliens.KineceleranConfigScreen;
import com.almero.alienfirstperson.config.aliens.LepidopterranConfigScreen;
import com.almero.alienfirstperson.config.aliens.PetrosapienConfigScreen;
import com.almero.alienfirstperson.config.aliens.PisccissVolannConfigScreen;
import com.almero.alienfirstperson.config.aliens.PyroniteConfigScreen;
import com.almero.alienfirstperson.config.aliens.TetramandConfigScreen;
import com.almero.alienfirstperson.config.aliens.VulpimancerConfigScreen;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Main class containing all alien configuration screen implementations
 */
@OnlyIn(Dist.CLIENT)
public class AlienConfigScreens {
    /**
     * Calculate appropriate button size based on screen height
     *
     * @param availableHeight Screen height
     * @param numberOfRows    Number of rows to display
     * @param maxSize         Maximum button height
     * @return Calculated button size
     */
    public static int calcButtonSize(int availableHeight, int numberOfRows, int maxSize) {
        // Subtracts 120 from the height, splits the rest evenly per row less a 30-pixel gap, caps
        // the result at maxSize and floors it at 32. For example, height 480 with 4 rows and max
        // 60 gives 360/4-30 = 60, while height 240 gives 0, which is raised to 32. numberOfRows
        // must be nonzero or the integer division throws ArithmeticException.
        int usableHeight = availableHeight - 120;
        int buttonHeight = Math.min(usableHeight / numberOfRows - 30, maxSize);
        return Math.max(buttonHeight, 32);
    }

    /**
     * Integer slider showing a signed value between a prefix and a suffix
     */
    @OnlyIn(Dist.CLIENT)
    public static class IntSlider extends AbstractSliderButton {
        /**
         * Components placed before and after the value text in the slider label.
         */
        private final Component prefix;
        private final Component suffix;
        private final int minValue;
        private final int maxValue;
        /**
         * When true, a value of zero is labelled Default instead of 0.
         */
        private final boolean showDefault;
        /**
         * Receives the new integer each time the slider position is applied; it may be null, and
         * it is called even when the integer did not change.
         */
        private final Consumer<Integer> onValueChange;
        /**
         * Current integer derived from the slider position; the label text is built from it.
         */
        private int intValue;

        public IntSlider(int x, int y, int width, int height,
                         Component prefix, Component suffix,
                         int minValue, int maxValue, int value,
                         Consumer<Integer> onValueChange, boolean showDefault) {
            // Starts with an empty message and fraction 0.0; both are overwritten below once the
            // fields are set.
            super(x, y, width, height, Component.m_237119_(), 0.0D);
            this.prefix = prefix;
            this.suffix = suffix;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.intValue = value;
            this.onValueChange = onValueChange;
            this.showDefault = showDefault;

            // Set initial slider value
            this.f_93577_ = (double) (value - minValue) / (maxValue - minValue);
            // The fraction assigned just above maps value into 0..1, and this needs maxValue above
            // minValue; with min -10, max 10 and value 5 it is 15/20 = 0.75. The label is then
            // rebuilt so the first frame shows the value.
            this.m_5695_(); // Update display text
        }

        @Override
        protected void m_5695_() {
            // Picks the value text: Default only when showDefault is set and the value is zero, a
            // leading plus for positives (5 becomes +5), and plain String.valueOf otherwise (0
            // without showDefault, or -3).
            String valueText;
            if (showDefault && intValue == 0) {
                valueText = "Default";
            } else if (intValue > 0) {
                valueText = "+" + intValue;
            } else {
                valueText = String.valueOf(intValue);
            }

            // Joins prefix, value text and suffix in that order into the slider's message.
            this.m_93666_(Component.m_237113_("").m_7220_(prefix).m_130946_(valueText).m_7220_(suffix));
        }

        /**
         * Turns the 0..1 fraction back into an integer by scaling it to the range and adding
         * minValue. The int cast truncates toward zero: with -10..10, fraction 0.75 gives 5, and
         * 0.24 gives -5.2, which is stored as -5.
         */
        @Override
        protected void m_5697_() {
            // Calculate new int value from slider position
            this.intValue = (int) (this.f_93577_ * (maxValue - minValue) + minValue);

            // Notify the callback of the change
            if (onValueChange != null) {
                onValueChange.accept(this.intValue);
            }
        }
    }

    /**
     * Config screen for alien selection with scrollable support
     */
    @OnlyIn(Dist.CLIENT)
    public static class AlienSelectionScreen extends ScrollableScreen {
        /**
         * Textures for the first four grid icons; the other seven are built inline at their
         * buttons.
         */
        private static final ResourceLocation ALIEN_1_ICON =
                new ResourceLocation("alien_first_person", "textures/gui/alien_1.png");
        private static final ResourceLocation ALIEN_2_ICON =
                new ResourceLocation("alien_first_person", "textures/gui/alien_2.png");
        private static final ResourceLocation ALIEN_3_ICON =
                new ResourceLocation("alien_first_person", "textures/gui/alien_3.png");
        private static final ResourceLocation ALIEN_4_ICON =
                new ResourceLocation("alien_first_person", "textures/gui/alien_4.png");

        /**
         * Alpha of the green flash over the screen; it is only drawn while above zero and is
         * lowered during render.
         */
        private float fadeInAlpha = 0.0f;
        /**
         * Counted down in seconds by the measured frame time before alpha starts to fall.
         */
        private float fadeDelayTimer = 0.0f; // Delay before the fade starts
        /**
         * Time of the previous classic-mode render, used to measure frame time; it starts at
         * construction.
         */
        private long lastFrameTime = System.nanoTime();


        public AlienSelectionScreen(Screen lastScreen) {
            super(Component.m_237113_("Alien Selection"), lastScreen);
            this.showApplyCancelButtons = false;  // Don't show Apply/Cancel on alien selection

            // Only a MainConfigScreen parent starts the flash fully opaque, with a delay; any
            // other parent leaves alpha at zero, so no flash is drawn.
            if (lastScreen instanceof AlienFirstPersonConfigScreen.MainConfigScreen) {
                this.fadeInAlpha = 1.0f;
                this.fadeDelayTimer = ConfigScreenEffects.FADE_DELAY; // 300ms delay before fading starts
            }

        }

        @Override
        protected void initScrollableContent() {
            // Horizontal center, used by both layouts to center rows and buttons.
            int centerX = this.f_96543_ / 2;

            // Check layout mode
            if ("OPTIMIZED".equals(AlienFirstPersonConfig.LAYOUT_MODE.get())) {
                // Use OPTIMIZED layout (vertical list)
                initOptimizedContent();
                // The OPTIMIZED path adds its own widgets and content height, so the grid code
                // below must not also run.
                return;
            }

            // CLASSIC layout: icon grid
            // Get values from pending or current config
            ConfigChangeManager configManager = ConfigChangeManager.getInstance();

            // Use the UI customization values
            double iconSizeMultiplier = configManager.getPendingOrCurrentValue(
                    "ui_customization.iconSizeMultiplier",
                    AlienFirstPersonConfig.UI_ICON_SIZE_MULTIPLIER);
            double iconSpacingMultiplier = configManager.getPendingOrCurrentValue(
                    "ui_customization.iconSpacingMultiplier",
                    AlienFirstPersonConfig.UI_ICON_SPACING_MULTIPLIER);
            int textOffsetFromIcons = configManager.getPendingOrCurrentValue(
                    "ui_customization.textOffsetFromIcons",
                    AlienFirstPersonConfig.UI_TEXT_OFFSET_FROM_ICONS);
            double textScaleMultiplier = configManager.getPendingOrCurrentValue(
                    "ui_customization.textScaleMultiplier",
                    AlienFirstPersonConfig.UI_TEXT_SCALE_MULTIPLIER);

            // Calculate responsive dimensions
            double guiScale = this.f_96541_.m_91268_().m_85449_();
            // Caps the icon at a sixth of the usable width (screen width minus 40, at most 800),
            // so five icons and their gaps fit in a row.
            int maxIconsPerRow = 5;
            int maxScreenWidth = Math.min(this.f_96543_ - 40, 800);
            int maxIconSize = maxScreenWidth / (maxIconsPerRow + 1);

            // Base icon size with responsive scaling
            int baseIconSize = 56; // Default

            // Higher GUI scales get smaller base icons: 40 at scale 4 and above, 48 at scale 3,
            // and 56 otherwise.
            if (guiScale >= 4.0) {
                baseIconSize = 40;
            } else if (guiScale >= 3.0) {
                baseIconSize = 48;
            }

            // Apply icon size multiplier
            int iconSize = (int)(Math.min(maxIconSize, baseIconSize) * iconSizeMultiplier);

            // Calculate spacing based on multiplier
            int baseSpacing = Math.max(iconSize / 2, 30);
            // Spacing is half the icon size but at least 30, then scaled by the user multiplier.
            // For example, an 854-wide screen at GUI scale 2 with multipliers of 1.0 gives icon
            // 56, spacing 30, row width 400 and startX 227.
            int spacing = (int)(baseSpacing * iconSpacingMultiplier);

            // Start Y position
            int startY = 20;

            // First row (icons 1-5)
            int firstRowCount = 5;
            int totalWidth = iconSize * firstRowCount + spacing * (firstRowCount - 1);
            int startX = centerX - totalWidth / 2;

            // Ensure we don't go off screen
            if (startX < 20) {
                // A centered row that would start left of 20 pixels is pinned at 20, and its
                // spacing is spread over the remaining width with a floor of 15. For example,
                // width 320 at scale 2 gives icon 46, spacing 30 and startX -15, so spacing
                // becomes max((320-40-230)/4, 15) = 15.
                startX = 20;
                int availableWidth = this.f_96543_ - 40 - iconSize * firstRowCount;
                spacing = Math.max(availableWidth / (firstRowCount - 1), 15);
            }

            // Create icon buttons for first row with text offset support
            this.addScrollableWidget(new AlienIconButton(startX, startY, iconSize, iconSize,
                    ALIEN_1_ICON, Component.m_237113_("Pyronite"),
                    button -> openPyroniteConfig(), textOffsetFromIcons, textScaleMultiplier));

            // Each following icon sits one icon width plus one spacing further right of startX.
            this.addScrollableWidget(new AlienIconButton(startX + iconSize + spacing, startY,
                    iconSize, iconSize, ALIEN_2_ICON, Component.m_237113_("Vulpimancer"),
                    button -> openVulpimancerConfig(), textOffsetFromIcons, textScaleMultiplier));

            this.addScrollableWidget(new AlienIconButton(startX + (iconSize + spacing) * 2, startY,
                    iconSize, iconSize, ALIEN_3_ICON, Component.m_237113_("Petrosapien"),
                    button -> openPetrosapienConfig(), textOffsetFromIcons, textScaleMultiplier));

            this.addScrollableWidget(new AlienIconButton(startX + (iconSize + spacing) * 3, startY,
                    iconSize, iconSize, ALIEN_4_ICON, Component.m_237113_("Kineceleran"),
                    button -> openKineceleranConfig(), textOffsetFromIcons, textScaleMultiplier));

            // Add fifth alien in first row
            this.addScrollableWidget(new AlienIconButton(startX + (iconSize + spacing) * 4, startY,
                    iconSize, iconSize, new ResourceLocation("alien_first_person", "textures/gui/alien_5.png"),
                    Component.m_237113_("Galvan"),
                    button -> openGalvanConfig(), textOffsetFromIcons, textScaleMultiplier));

            // Second row
            int rowVerticalSpacing = iconSize + 50;
            // Rows are iconSize + 50 apart, which leaves room for the label drawn under each icon.
            int secondRowY = startY + rowVerticalSpacing;
            // The second row is centered from its own width using the spacing as adjusted above;
            // it does not reuse the pinned startX.
            int secondRowTotalWidth = iconSize * 5 + spacing * 4; // 5 aliens
            int secondRowStartX = centerX - secondRowTotalWidth / 2;

            // Add 5 aliens in second row
            this.addScrollableWidget(new AlienIconButton(secondRowStartX, secondRowY,
                    iconSize, iconSize, new ResourceLocation("alien_first_person", "textures/gui/alien_6.png"),
                    Component.m_237113_("Tetramand"),
                    button -> openTetramandConfig(), textOffsetFromIcons, textScaleMultiplier));

            this.addScrollableWidget(new AlienIconButton(secondRowStartX + iconSize + spacing, secondRowY,
                    iconSize, iconSize, new ResourceLocation("alien_first_person", "textures/gui/alien_7.png"),
                    Component.m_237113_("Lepidopterran"),
                    button -> openLepidopterranConfig(), textOffsetFromIcons, textScaleMultiplier));

            this.addScrollableWidget(new AlienIconButton(secondRowStartX + (iconSize + spacing) * 2, secondRowY,
                    iconSize, iconSize, new ResourceLocation("alien_first_person", "textures/gui/alien_8.png"),
                    Component.m_237113_("Piscciss Volann"),
                    button -> openPisccissVolannConfig(), textOffsetFromIcons, textScaleMultiplier));

            this.addScrollableWidget(new AlienIconButton(secondRowStartX + (iconSize + spacing) * 3, secondRowY,
                    iconSize, iconSize, new ResourceLocation("alien_first_person", "textures/gui/alien_9.png"),
                    Component.m_237113_("Galvanic Mechamorph"),
                    button -> openGalvanicMechamorphConfig(), textOffsetFromIcons, textScaleMultiplier));

            this.addScrollableWidget(new AlienIconButton(secondRowStartX + (iconSize + spacing) * 4, secondRowY,
                    iconSize, iconSize, new ResourceLocation("alien_first_person", "textures/gui/alien_10.png"),
                    Component.m_237113_("Ectonurite"),
                    button -> openEctonuriteConfig(), textOffsetFromIcons, textScaleMultiplier));

            // Third row
            int thirdRowY = secondRowY + rowVerticalSpacing;
            // The eleventh entry sits alone on the third row, centered on the screen.
            int thirdRowStartX = centerX - iconSize / 2; // Center single button
            // After this button, content height is set to the third row's bottom plus 70, for
            // example 232 + 56 + 70 = 358 for 56-pixel icons.
            this.addScrollableWidget(new AlienIconButton(thirdRowStartX, thirdRowY,
                    iconSize, iconSize, new ResourceLocation("alien_first_person", "textures/gui/alien_11.png"),
                    Component.m_237113_("Arburian Pelarota"),
                    button -> openArburianPelarotaConfig(), textOffsetFromIcons, textScaleMultiplier));

            // Content ends below the third row
            this.setContentHeight(thirdRowY + iconSize + 70);
        }

        /**
         * Places the same eleven entries as centered 200 by 20 text buttons on a 25-pixel pitch,
         * leaving 5 pixels between them; content height becomes 20 + 275 + 50 = 345.
         */
        private void initOptimizedContent() {
            int centerX = this.f_96543_ / 2;
            int buttonWidth = 200;
            int buttonHeight = 20;
            int startY = 20;
            int spacing = 25;

            // Create 11 buttons in vertical list
            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Pyronite"),
                            button -> openPyroniteConfig())
                    .m_252987_(centerX - buttonWidth/2, startY, buttonWidth, buttonHeight).m_253136_());

            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Vulpimancer"),
                            button -> openVulpimancerConfig())
                    .m_252987_(centerX - buttonWidth/2, startY + spacing, buttonWidth, buttonHeight).m_253136_());

            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Petrosapien"),
                            button -> openPetrosapienConfig())
                    .m_252987_(centerX - buttonWidth/2, startY + spacing * 2, buttonWidth, buttonHeight).m_253136_());

            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Kineceleran"),
                            button -> openKineceleranConfig())
                    .m_252987_(centerX - buttonWidth/2, startY + spacing * 3, buttonWidth, buttonHeight).m_253136_());

            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Galvan"),
                            button -> openGalvanConfig())
                    .m_252987_(centerX - buttonWidth/2, startY + spacing * 4, buttonWidth, buttonHeight).m_253136_());

            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Tetramand"),
                            button -> openTetramandConfig())
                    .m_252987_(centerX - buttonWidth/2, startY + spacing * 5, buttonWidth, buttonHeight).m_253136_());

            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Lepidopterran"),
                            button -> openLepidopterranConfig())
                    .m_252987_(centerX - buttonWidth/2, startY + spacing * 6, buttonWidth, buttonHeight).m_253136_());

            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Piscciss Volann"),
                            button -> openPisccissVolannConfig())
                    .m_252987_(centerX - buttonWidth/2, startY + spacing * 7, buttonWidth, buttonHeight).m_253136_());

            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Galvanic Mechamorph"),
                            button -> openGalvanicMechamorphConfig())
                    .m_252987_(centerX - buttonWidth/2, startY + spacing * 8, buttonWidth, buttonHeight).m_253136_());

            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Ectonurite"),
                            button -> openEctonuriteConfig())
                    .m_252987_(centerX - buttonWidth/2, startY + spacing * 9, buttonWidth, buttonHeight).m_253136_());

            this.addScrollableWidget(Button.m_253074_(Component.m_237113_("Arburian Pelarota"),
                            button -> openArburianPelarotaConfig())
                    .m_252987_(centerX - buttonWidth/2, startY + spacing * 10, buttonWidth, buttonHeight).m_253136_());

            this.setContentHeight(startY + spacing * 11 + 50);
        }

        /**
         * Open individual alien config screens with smooth transition
         */
        private void openPyroniteConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            // The Pyronite screen is only built and shown when f_96541_ is set, with this screen
            // as its parent; the other open methods follow the same pattern. Zeroing fadeInAlpha
            // first means the flash is not drawn again if this same instance is shown later.
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new PyroniteConfigScreen(this));
            }
        }

        /**
         * Same pattern as above, opening VulpimancerConfigScreen.
         */
        private void openVulpimancerConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new VulpimancerConfigScreen(this));
            }
        }

        private void openPetrosapienConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new PetrosapienConfigScreen(this));
            }
        }

        private void openKineceleranConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new KineceleranConfigScreen(this));
            }
        }

        private void openGalvanConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new GalvanConfigScreen(this));
            }
        }

        /**
         * Same pattern, opening TetramandConfigScreen from either layout.
         */
        private void openTetramandConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new TetramandConfigScreen(this));
            }
        }

        private void openLepidopterranConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new LepidopterranConfigScreen(this));
            }
        }

        private void openPisccissVolannConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new PisccissVolannConfigScreen(this));
            }
        }

        private void openGalvanicMechamorphConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new GalvanicMechamorphConfigScreen(this));
            }
        }

        private void openEctonuriteConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new EctonuriteConfigScreen(this));
            }
        }

        /**
         * Same pattern, for the single third-row entry.
         */
        private void openArburianPelarotaConfig() {
            // Reset fade for smooth transition
            this.fadeInAlpha = 0.0f;
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new ArburianPelarotaConfigScreen(this));
            }
        }

        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // The base screen is drawn first so that the flash is painted over it.
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

            // Skip fade animation in OPTIMIZED mode
            if ("OPTIMIZED".equals(AlienFirstPersonConfig.LAYOUT_MODE.get())) {
                // Returning here also skips updating lastFrameTime, so the fade state stays frozen
                // while OPTIMIZED is active.
                return;
            }

            long currentTime = System.nanoTime();
            float deltaTime = (currentTime - lastFrameTime) / 1_000_000_000.0f;
            lastFrameTime = currentTime;
            // Caps one frame at 50 ms, so a long gap cannot use up the delay or the fade in a
            // single step; this includes the first frame after construction or a stall.
            deltaTime = Math.min(deltaTime, 0.05f);

            // Handle delayed fade
            if (fadeInAlpha > 0.0f) {
                // The delay is used up before alpha falls, and the frame that takes the timer to
                // zero or below does not fade yet. The flash is drawn at the current alpha on
                // every frame until alpha reaches zero.
                if (fadeDelayTimer > 0.0f) {
                    fadeDelayTimer -= deltaTime;
                } else {
                    fadeInAlpha = Math.max(fadeInAlpha - deltaTime * ConfigScreenEffects.FADE_SPEED_PER_SECOND, 0.0f);
                }
                ConfigScreenEffects.renderGreenFlash(guiGraphics, this.f_96543_, this.f_96544_, fadeInAlpha);
            }
        }

        @Override
        protected void resetMainScreenState() {
            // Only a MainConfigScreen parent is touched: its transitioning and rotating flags are
            // cleared and its transitionAlpha is set to zero. Any other parent is left as is.
            if (this.previousScreen instanceof AlienFirstPersonConfigScreen.MainConfigScreen) {
                AlienFirstPersonConfigScreen.MainConfigScreen mainScreen =
                        (AlienFirstPersonConfigScreen.MainConfigScreen) this.previousScreen;
                mainScreen.transitioning = false;
                mainScreen.transitionAlpha = 0.0f;
                mainScreen.rotating = false;
            }
        }
    }

    /**
     * Custom button for alien icon selection with hover effects and text offset support
     */
    @OnlyIn(Dist.CLIENT)
    public static class AlienIconButton extends Button {
        private final ResourceLocation iconTexture;
        /**
         * Hover progress from 0 to 1, stepped by HOVER_SPEED on each render call, so going fully
         * in or out takes five frames whatever the frame time.
         */
        private float hoverAnimation = 0.0f;
        private static final float HOVER_SPEED = 0.2f;
        /**
         * Extra pixels below the icon for the label, added to the base offset chosen from the GUI
         * scale.
         */
        private final int textOffset;
        /**
         * Multiplier applied to the base text scale chosen from the GUI scale.
         */
        private final double textScale;

        public AlienIconButton(int x, int y, int width, int height, ResourceLocation iconTexture,
                               Component message, OnPress onPress, int textOffset, double textScale) {
            super(x, y, width, height, message, onPress, Button.f_252438_);
            this.iconTexture = iconTexture;
            this.textOffset = textOffset;
            this.textScale = textScale;
        }

        public AlienIconButton(int x, int y, int width, int height, ResourceLocation iconTexture,
                               Component message, OnPress onPress) {
            // Uses the defaults: no extra text offset and a text scale of 1.0.
            this(x, y, width, height, iconTexture, message, onPress, 0, 1.0);
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Hover animation
            if (this.f_93622_) {
                // Steps up while f_93622_ is set and down otherwise, clamped to 0..1.
                hoverAnimation = Math.min(hoverAnimation + HOVER_SPEED, 1.0f);
            } else {
                hoverAnimation = Math.max(hoverAnimation - HOVER_SPEED, 0.0f);
            }

            // Blending lets the translucent background and the fading border alpha show; it is
            // switched off at the end of this method.
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            // Background
            int bgColor = 0x40000000 | ((int)(hoverAnimation * 64) << 16) | ((int)(hoverAnimation * 64) << 8);
            // The background is 2 pixels larger than the button on each side. Its alpha stays 0x40
            // while red and green each rise toward 64 with hover, so half hover gives 0x40202000.
            guiGraphics.m_280509_(m_252754_() - 2, m_252907_() - 2,
                    m_252754_() + this.f_93618_ + 2, m_252907_() + this.f_93619_ + 2, bgColor);

            // Border effect
            if (hoverAnimation > 0) {
                // The border is four 1-pixel strips on the outer edge of the background, pure
                // green with alpha 255 times hover; hover 0.6 gives 153.
                int alpha = (int)(255 * hoverAnimation);
                int borderColor = (alpha << 24) | 0x00FF00;
                guiGraphics.m_280509_(m_252754_() - 2, m_252907_() - 2, m_252754_() + this.f_93618_ + 2, m_252907_() - 1, borderColor);
                guiGraphics.m_280509_(m_252754_() - 2, m_252907_() + this.f_93619_ + 1, m_252754_() + this.f_93618_ + 2, m_252907_() + this.f_93619_ + 2, borderColor);
                guiGraphics.m_280509_(m_252754_() - 2, m_252907_() - 2, m_252754_() - 1, m_252907_() + this.f_93619_ + 2, borderColor);
                guiGraphics.m_280509_(m_252754_() + this.f_93618_ + 1, m_252907_() - 2, m_252754_() + this.f_93618_ + 2, m_252907_() + this.f_93619_ + 2, borderColor);
            }

            // Icon rendering, scaled around its center while hovered
            float scale = 1.0f + (hoverAnimation * 0.1f);
            // Push and pop isolate this transform. Translating to the center, scaling and
            // translating back makes the enlargement, up to 1.1x, pivot on the icon's center
            // rather than its top-left corner.
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(
                    m_252754_() + this.f_93618_ / 2.0f,
                    m_252907_() + this.f_93619_ / 2.0f,
                    0.0f
            );
            guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
            guiGraphics.m_280168_().m_252880_(
                    -(m_252754_() + this.f_93618_ / 2.0f),
                    -(m_252907_() + this.f_93619_ / 2.0f),
                    0.0f
            );

            // Draws the full 16 by 16 texture stretched to the button's width and height.
            guiGraphics.m_280411_(iconTexture, m_252754_(), m_252907_(),
                    this.f_93618_, this.f_93619_, 0.0f, 0.0f, 16, 16, 16, 16);
            // The pose is restored before the label, so the text does not grow with the hover
            // scale.
            guiGraphics.m_280168_().m_85849_();

            // Text rendering with configurable offset and scale
            double guiScale = Minecraft.m_91087_().m_91268_().m_85449_();
            float baseTextScale = 0.85f;
            int baseTextYOffset = 6;

            // Base label placement depends on GUI scale: offset 6 and scale 0.85 by default, 7 and
            // 0.65 at scale 3, and 8 and 0.6 at scale 4 and above. User settings then add to the
            // offset and multiply the scale; for example, scale 3 with offset 4 and multiplier 1.2
            // gives offset 11 and scale 0.78.
            if (guiScale >= 4.0) {
                baseTextYOffset = 8;
                baseTextScale = 0.6f;
            } else if (guiScale >= 3.0) {
                baseTextYOffset = 7;
                baseTextScale = 0.65f;
            }

            // Apply user configuration
            int finalTextYOffset = baseTextYOffset + textOffset;
            float finalTextScale = (float)(baseTextScale * textScale);

            guiGraphics.m_280168_().m_85836_();
            int textX = m_252754_() + this.f_93618_ / 2;
            int textY = m_252907_() + this.f_93619_ + finalTextYOffset;

            // Scaling around (textX, textY) keeps the label anchored at the button's horizontal
            // center, just below the icon, while the glyphs shrink or grow.
            guiGraphics.m_280168_().m_252880_(textX, textY, 0);
            guiGraphics.m_280168_().m_85841_(finalTextScale, finalTextScale, 1.0f);
            guiGraphics.m_280168_().m_252880_(-textX, -textY, 0);

            // Draws the button's message in white with the client font at that anchor.
            guiGraphics.m_280653_(Minecraft.m_91087_().f_91062_, this.m_6035_(),
                    textX, textY, 0xFFFFFF);

            guiGraphics.m_280168_().m_85849_();
            // The pose stack was popped before this line, so neither transform carries over to
            // later widgets; blending is turned off again here.
            RenderSystem.disableBlend();
        }
    }
}
