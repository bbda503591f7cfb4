/*
 * Builds a client-only customisation screen in which four sliders edit icon size, icon spacing,
 * label offset and label scale for a two-row grid of ten alien icons, previewed live behind a
 * panel along the bottom edge. The screen's fields hold the working values; every slider callback
 * stores its value as a pending change in ConfigChangeManager under a "ui_customization." key and
 * pushes all four values into AlienSelectionScreenRenderer through updatePreview. Reset All writes
 * defaults as pending values, Cancel discards pending changes and reloads saved ones, and both
 * rerun m_7856_ to rebuild the sliders, while m_7379_ applies everything and returns to the
 * previous screen. m_86600_ eases panelOffset toward its target, moves the widgets by it and hands
 * it to the renderer, which hides labels that would reach the panel. ToggleMenuButton,
 * DoubleSlider and IntSlider are used by this screen; IconButton and CustomizationButton are
 * separate buttons with their own hover-animated drawing.
 */
package com.almero.alienfirstperson.config;

import com.mojang.blaze3d.systems.RenderSystem;
import com.almero.alienfirstperson.AlienSoundEvents;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Alien selection screen style UI customization implementation
 */
@OnlyIn(Dist.CLIENT)
public class UICustomizationScreens {

    /**
     * Main customization screen that appears like the alien selection screen
     */
    @OnlyIn(Dist.CLIENT)
    public static class UICustomizationScreen extends Screen {
        /**
         * Screen passed to m_91152_ by m_7379_ once all pending changes have been applied.
         */
        private final Screen previousScreen;
        private boolean closing = false;

        // Widget references for repositioning
        private Button resetButton;
        /**
         * Kept as fields so updateWidgetPositions can move them on every animation step; they stay
         * null until m_7856_ first runs, which is why each use there is null-checked.
         */
        private Button cancelButton;
        private Button doneButton;
        private ToggleMenuButton toggleButton;
        private AlienSelectionScreenRenderer backgroundRenderer;
        private DoubleSlider iconSizeSlider;
        private DoubleSlider iconSpacingSlider;
        private IntSlider textOffsetSlider;
        private DoubleSlider textScaleSlider;

        // Current settings (from pending changes)
        private double iconSizeMultiplier;
        /**
         * Working copies of the four settings. Each is mirrored into ConfigChangeManager as a
         * pending value whenever it changes and is copied into the renderer by updatePreview;
         * m_7856_ seeds the sliders from them, so they must already hold the new values before
         * m_7856_ is rerun.
         */
        private double iconSpacingMultiplier;
        private int textOffsetFromIcons;
        private double textScaleMultiplier;

        // Animation state
        private float panelOffset = 0;
        private static final float ANIMATION_SPEED = 12.0f;
        /**
         * Starts true so the first m_86600_ calls run the slide-in from offset 120 to 0 without
         * any toggle press; it is cleared together with toggleAnimating when the offset snaps to
         * its target.
         */
        private boolean animating = true;
        private boolean panelVisible = true;
        /**
         * Set by togglePanel and cleared on the snap; while it is true, further toggle presses are
         * ignored.
         */
        private boolean toggleAnimating = false;
        /**
         * 0 leaves the panel fully shown; 120, the panel height, pushes it entirely below the
         * bottom edge.
         */
        private float targetOffset = 0;

        // Layout positions
        private int baseSliderY;
        /**
         * Y positions laid out by m_7856_ as if panelOffset were 0; updateWidgetPositions adds the
         * current whole-pixel offset to them each step, so they must never be overwritten with
         * already-offset values.
         */
        private int baseButtonY;
        private int baseToggleY;

        /**
         * Reads each setting with getPendingOrCurrentValue, so reopening the screen before
         * applying shows the uncommitted edits. Each key string is paired with the same config
         * entry here, in the slider callbacks and in Reset All, and those pairs must stay
         * identical.
         */
        public UICustomizationScreen(Screen previousScreen) {
            super(Component.m_237113_("UI Customization"));
            this.previousScreen = previousScreen;

            // Load current settings (pending or saved)
            ConfigChangeManager manager = ConfigChangeManager.getInstance();
            this.iconSizeMultiplier = manager.getPendingOrCurrentValue("ui_customization.iconSizeMultiplier", AlienFirstPersonConfig.UI_ICON_SIZE_MULTIPLIER);
            this.iconSpacingMultiplier = manager.getPendingOrCurrentValue("ui_customization.iconSpacingMultiplier", AlienFirstPersonConfig.UI_ICON_SPACING_MULTIPLIER);
            this.textOffsetFromIcons = manager.getPendingOrCurrentValue("ui_customization.textOffsetFromIcons", AlienFirstPersonConfig.UI_TEXT_OFFSET_FROM_ICONS);
            this.textScaleMultiplier = manager.getPendingOrCurrentValue("ui_customization.textScaleMultiplier", AlienFirstPersonConfig.UI_TEXT_SCALE_MULTIPLIER);

            // Start with panel closed
            this.panelOffset = 120;
            // panelOffset 120 equals the panel height, so the panel starts fully off the bottom
            // and m_86600_ eases it up to the target of 0.
            this.targetOffset = 0;
        }

        /**
         * Builds the renderer and every widget from the current fields, using f_96543_ as the
         * panel width and f_96544_ as the panel's bottom edge. Reset All and Cancel call it again,
         * so all layout is recomputed from scratch on every call and nothing carries over from an
         * earlier run.
         */
        @Override
        protected void m_7856_() {
            super.m_7856_();

            // Create background renderer with current settings
            backgroundRenderer = new AlienSelectionScreenRenderer(
                    this.f_96543_, this.f_96544_,
                    iconSizeMultiplier, iconSpacingMultiplier,
                    textOffsetFromIcons, textScaleMultiplier
            );

            // Panel dimensions
            int panelWidth = this.f_96543_;
            // The panel height of 120 is repeated in the constructor, togglePanel, m_88315_ and
            // renderAlienIcon, so a change here must be made in all of them together.
            int panelHeight = 120;
            int panelX = 0;
            // baseToggleY places the 12-pixel toggle button with a 2-pixel gap directly above the
            // panel's top edge.
            int panelY = this.f_96544_ - panelHeight;

            // Calculate button positions
            baseToggleY = panelY - 12 - 2;

            // Layout parameters
            int absoluteMinMargin = 5;
            int minSliderWidth = 80;
            int maxSliderWidth = 160;
            int minSliderSpacing = 4;
            int preferredSliderSpacing = 8;

            // Calculate slider dimensions for 4 sliders
            int availableWidth = panelWidth - (absoluteMinMargin * 2);
            // The preferred layout is four 160-wide sliders with 8 pixels between them, 664 in
            // total; at width 800 the available 790 fits it, and the row starts at (800 - 664) / 2
            // = 68.
            int numSliders = 4;

            // Try preferred layout first
            int sliderWidth = maxSliderWidth;
            int sliderSpacing = preferredSliderSpacing;
            int totalWidth = (sliderWidth * numSliders) + (sliderSpacing * (numSliders - 1));

            // If it doesn't fit, use compressed layout
            if (totalWidth > availableWidth) {
                // Calculate total spacing needed with minimum spacing
                int totalMinSpacing = minSliderSpacing * (numSliders - 1);

                // Calculate width per slider
                int widthPerSlider = (availableWidth - totalMinSpacing) / numSliders;

                // Example at width 400: available 390, widthPerSlider = (390 - 12) / 4 = 94,
                // spacing = max(4, (390 - 376) / 3) = 4, total 388, so the row starts at (400 -
                // 388) / 2 = 6.
                if (widthPerSlider >= minSliderWidth) {
                    // We can fit 4 sliders with compression
                    sliderWidth = Math.min(maxSliderWidth, widthPerSlider);

                    // Recalculate spacing to use all available space
                    int totalSliderWidth = sliderWidth * numSliders;
                    int remainingSpace = availableWidth - totalSliderWidth;
                    sliderSpacing = Math.max(minSliderSpacing, remainingSpace / (numSliders - 1));

                    // Final check
                    totalWidth = (sliderWidth * numSliders) + (sliderSpacing * (numSliders - 1));
                } else {
                    // Not enough room even with compression, use absolute minimum
                    sliderWidth = minSliderWidth;
                    sliderSpacing = minSliderSpacing;

                    // If still doesn't fit, reduce proportionally
                    totalWidth = (sliderWidth * numSliders) + (sliderSpacing * (numSliders - 1));
                    // Example at width 300: 80-wide sliders need 332 of the available 290, so the
                    // width becomes max(60, 290 / 4 - 4) = 68 and the spacing max(2, (290 - 272) /
                    // 3) = 6, filling exactly 290.
                    if (totalWidth > availableWidth) {
                        // Calculate the smallest possible width
                        sliderWidth = Math.max(60, (availableWidth / numSliders) - minSliderSpacing);
                        sliderSpacing = Math.max(2, (availableWidth - (sliderWidth * numSliders)) / (numSliders - 1));
                        totalWidth = (sliderWidth * numSliders) + (sliderSpacing * (numSliders - 1));
                    }
                }
            }

            // Center the sliders horizontally within margins
            int slidersStartX = panelX + (panelWidth - totalWidth) / 2;

            // Ensure we start after the minimum margin
            slidersStartX = Math.max(absoluteMinMargin, slidersStartX);

            // Final verification that sliders fit within margins
            int slidersEndX = slidersStartX + totalWidth;
            // Reached when the chosen total is wider than the space between the 5-pixel margins,
            // which the 60-pixel floor above allows on very narrow widths. The row is first
            // right-aligned; only if that crosses the left margin is it pinned at 5, with the
            // width recomputed under a 50-pixel floor and the spacing set to 2.
            if (slidersEndX > panelWidth - absoluteMinMargin) {
                // Adjust to fit within margins
                slidersStartX = panelWidth - absoluteMinMargin - totalWidth;
                if (slidersStartX < absoluteMinMargin) {
                    // Still doesn't fit, use minimum possible
                    slidersStartX = absoluteMinMargin;
                    // Recalculate spacing to use remaining space
                    availableWidth = panelWidth - (absoluteMinMargin * 2);
                    sliderWidth = Math.max(50, (availableWidth - (2 * (numSliders - 1))) / numSliders);
                    sliderSpacing = 2;
                }
            }

            // Sliders sit 35 below the panel top, leaving room for the title that m_88315_ draws
            // at panelY + 10.
            int slidersY = panelY + 35;
            baseSliderY = slidersY;

            // Create sliders with proper spacing
            iconSizeSlider = new DoubleSlider(
                    slidersStartX, slidersY, sliderWidth, 20,
                    Component.m_237113_("Icon Size: "), Component.m_237113_("x"),
                    0.5, 2.0, iconSizeMultiplier,
                    value -> {
                        // Each slider callback keeps three things in step: the local field, the
                        // pending value under the same key the constructor read, and the preview.
                        iconSizeMultiplier = value;
                        ConfigChangeManager.getInstance().setPendingValue(
                                "ui_customization.iconSizeMultiplier", value,
                                AlienFirstPersonConfig.UI_ICON_SIZE_MULTIPLIER);
                        updatePreview();
                    }
            );
            this.m_142416_(iconSizeSlider);

            // Each slider starts one slider width plus one spacing further right, so slider k
            // starts at slidersStartX + k * (sliderWidth + sliderSpacing); at width 400 that is x
            // 6, 104, 202 and 300.
            iconSpacingSlider = new DoubleSlider(
                    slidersStartX + sliderWidth + sliderSpacing, slidersY, sliderWidth, 20,
                    Component.m_237113_("Spacing: "), Component.m_237113_("x"),
                    0.5, 3.0, iconSpacingMultiplier,
                    value -> {
                        iconSpacingMultiplier = value;
                        ConfigChangeManager.getInstance().setPendingValue(
                                "ui_customization.iconSpacingMultiplier", value,
                                AlienFirstPersonConfig.UI_ICON_SPACING_MULTIPLIER);
                        updatePreview();
                    }
            );
            this.m_142416_(iconSpacingSlider);

            // The trailing true makes this slider label a zero offset with the word Default
            // instead of a number.
            textOffsetSlider = new IntSlider(
                    slidersStartX + (sliderWidth + sliderSpacing) * 2, slidersY, sliderWidth, 20,
                    Component.m_237113_("Text Y: "), Component.m_237113_("px"),
                    -20, 40, textOffsetFromIcons,
                    value -> {
                        textOffsetFromIcons = value;
                        ConfigChangeManager.getInstance().setPendingValue(
                                "ui_customization.textOffsetFromIcons", value,
                                AlienFirstPersonConfig.UI_TEXT_OFFSET_FROM_ICONS);
                        updatePreview();
                    },
                    true
            );
            this.m_142416_(textOffsetSlider);

            // The lower bound of 0.0 lets finalTextScale in the renderer reach 0, while the
            // estimated label height there still keeps its 5-pixel padding.
            textScaleSlider = new DoubleSlider(
                    slidersStartX + (sliderWidth + sliderSpacing) * 3, slidersY, sliderWidth, 20,
                    Component.m_237113_("Text Size: "), Component.m_237113_("x"),
                    0.0, 2.0, textScaleMultiplier,
                    value -> {
                        textScaleMultiplier = value;
                        ConfigChangeManager.getInstance().setPendingValue(
                                "ui_customization.textScaleMultiplier", value,
                                AlienFirstPersonConfig.UI_TEXT_SCALE_MULTIPLIER);
                        updatePreview();
                    }
            );
            this.m_142416_(textScaleSlider);

            // Position buttons in panel - centered
            int buttonsY = slidersY + 35;
            // Buttons sit 35 below the sliders, 70 below the panel top, and their Y is stored so
            // it can be offset in the same way as the sliders.
            baseButtonY = buttonsY;
            int buttonSpacing = 10;
            int preferredButtonWidth = 80;
            int minButtonWidth = 60;
            int numButtons = 3;
            // Three 80-wide buttons with 10 between them need 260. On a 250-wide screen the
            // available 240 is too little, so each becomes (240 - 20) / 3 = 73 wide, 239 in total,
            // starting at (250 - 239) / 2 = 5.
            int totalButtonWidth = (preferredButtonWidth * numButtons) + (buttonSpacing * (numButtons - 1));

            // Calculate centered start position
            int buttonsStartX = panelX + (panelWidth - totalButtonWidth) / 2;

            // If buttons don't fit with margins, adjust width or position
            if (totalButtonWidth > availableWidth) {
                // Try to fit with minimum spacing
                int widthPerButton = (availableWidth - (buttonSpacing * (numButtons - 1))) / numButtons;
                preferredButtonWidth = Math.max(minButtonWidth, widthPerButton);
                totalButtonWidth = (preferredButtonWidth * numButtons) + (buttonSpacing * (numButtons - 1));
                buttonsStartX = panelX + (panelWidth - totalButtonWidth) / 2;
            }

            // Ensure we start after the minimum margin
            buttonsStartX = Math.max(absoluteMinMargin, buttonsStartX);

            // Final verification that buttons fit within margins
            if (buttonsStartX + totalButtonWidth > panelWidth - absoluteMinMargin) {
                // Adjust to fit within margins
                buttonsStartX = panelWidth - absoluteMinMargin - totalButtonWidth;
                if (buttonsStartX < absoluteMinMargin) {
                    // Still doesn't fit, use absolute minimum
                    buttonsStartX = absoluteMinMargin;
                    // Last resort when even the narrowed buttons overflow: they are pinned at the
                    // left margin with a 50-pixel minimum width.
                    preferredButtonWidth = Math.max(50, (availableWidth - (buttonSpacing * (numButtons - 1))) / numButtons);
                }
            }

            // Writes the defaults only as pending values; nothing is committed until m_7379_ calls
            // applyAllChanges, so Cancel can still discard a reset.
            resetButton = Button.m_253074_(
                            Component.m_237113_("Reset All"),
                            button -> {
                                // Reset all values to defaults
                                ConfigChangeManager manager = ConfigChangeManager.getInstance();
                                manager.setPendingValue("ui_customization.iconSizeMultiplier", 1.0, AlienFirstPersonConfig.UI_ICON_SIZE_MULTIPLIER);
                                manager.setPendingValue("ui_customization.iconSpacingMultiplier", 1.0, AlienFirstPersonConfig.UI_ICON_SPACING_MULTIPLIER);
                                manager.setPendingValue("ui_customization.textOffsetFromIcons", 0, AlienFirstPersonConfig.UI_TEXT_OFFSET_FROM_ICONS);
                                manager.setPendingValue("ui_customization.textScaleMultiplier", 1.0, AlienFirstPersonConfig.UI_TEXT_SCALE_MULTIPLIER);

                                // Update local values
                                iconSizeMultiplier = 1.0;
                                iconSpacingMultiplier = 1.0;
                                textOffsetFromIcons = 0;
                                textScaleMultiplier = 1.0;

                                // Update preview and recreate sliders
                                updatePreview();
                                // m_7856_ is run again after m_169413_ because the existing
                                // sliders still hold the old values; the rebuilt sliders read the
                                // fields set above, and updateWidgetPositions at the end of
                                // m_7856_ reapplies the current panelOffset.
                                this.m_169413_();
                                this.m_7856_();
                            })
                    .m_252987_(buttonsStartX, buttonsY, preferredButtonWidth, 20)
                    .m_253136_();
            this.m_142416_(resetButton);

            cancelButton = Button.m_253074_(
                            Component.m_237113_("Cancel"),
                            button -> {
                                // Discard all changes
                                ConfigChangeManager.getInstance().discardAllChanges();

                                // Reload original values
                                iconSizeMultiplier = AlienFirstPersonConfig.UI_ICON_SIZE_MULTIPLIER.get();
                                iconSpacingMultiplier = AlienFirstPersonConfig.UI_ICON_SPACING_MULTIPLIER.get();
                                textOffsetFromIcons = AlienFirstPersonConfig.UI_TEXT_OFFSET_FROM_ICONS.get();
                                textScaleMultiplier = AlienFirstPersonConfig.UI_TEXT_SCALE_MULTIPLIER.get();

                                // Update preview and recreate sliders
                                updatePreview();
                                this.m_169413_();
                                this.m_7856_();
                            })
                    .m_252987_(buttonsStartX + preferredButtonWidth + buttonSpacing, buttonsY, preferredButtonWidth, 20)
                    .m_253136_();
            this.m_142416_(cancelButton);

            doneButton = Button.m_253074_(
                            Component.m_237113_("Done"),
                            button -> this.m_7379_())
                    .m_252987_(buttonsStartX + (preferredButtonWidth + buttonSpacing) * 2, buttonsY, preferredButtonWidth, 20)
                    .m_253136_();
            this.m_142416_(doneButton);

            // Create Toggle Menu button - centered at the top of the panel
            int toggleWidth = 40;
            int toggleHeight = 12;
            // Centred on the screen: at width 400 the 40-wide toggle spans x 180 to 220.
            int toggleX = (this.f_96543_ / 2) - (toggleWidth / 2);
            int toggleY = baseToggleY;

            toggleButton = new ToggleMenuButton(
                    toggleX,
                    toggleY,
                    toggleWidth,
                    toggleHeight,
                    button -> togglePanel()
            );
            this.m_142416_(toggleButton);

            // Update widget positions with current panel offset
            updateWidgetPositions();
        }

        /**
         * Update preview with current settings
         */
        private void updatePreview() {
            // Copies the four fields into the renderer. It needs backgroundRenderer to exist,
            // which holds here because only callbacks created in m_7856_, after the renderer is
            // built, call it.
            backgroundRenderer.updateSettings(iconSizeMultiplier, iconSpacingMultiplier,
                    textOffsetFromIcons, textScaleMultiplier);
        }

        /**
         * Presses are ignored until the current slide finishes, so panelVisible and targetOffset
         * cannot flip mid-animation. Hiding targets 120, the full panel height, and the matching
         * sound is played only when f_96541_ is non-null.
         */
        private void togglePanel() {
            if (!toggleAnimating) {
                toggleAnimating = true;
                panelVisible = !panelVisible;

                // Play sound
                if (panelVisible) {
                    targetOffset = 0;
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91106_().m_120367_(
                                SimpleSoundInstance.m_119752_(AlienSoundEvents.CUSTOM_OPEN.get(), 1.0F));
                    }
                } else {
                    targetOffset = 120;
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91106_().m_120367_(
                                SimpleSoundInstance.m_119752_(AlienSoundEvents.CUSTOM_CLOSE.get(), 1.0F));
                    }
                }
            }
        }

        /**
         * Each call moves panelOffset 30% of the remaining distance and snaps once the gap is
         * under 0.5. From 120 toward 0 the gap after k steps is 120 * 0.7^k, first below 0.5 at k
         * = 16 (about 0.4), so the 17th call snaps to 0 and clears both flags.
         */
        @Override
        public void m_86600_() {
            super.m_86600_();

            // Animate the panel based on toggle state
            if (animating || toggleAnimating) {
                float difference = targetOffset - panelOffset;

                if (Math.abs(difference) < 0.5f) {
                    panelOffset = targetOffset;
                    animating = false;
                    toggleAnimating = false;
                } else {
                    panelOffset += difference * 0.3f;
                }

                // Update widget positions
                updateWidgetPositions();
            }

            // Update renderer with current offset
            if (backgroundRenderer != null) {
                // Passed on every call, not only while animating, so the renderer's label cutoff
                // always matches the panel position m_88315_ draws, including after m_7856_ has
                // replaced the renderer.
                backgroundRenderer.setCurrentPanelOffset(panelOffset);
            }
        }

        /**
         * Only Y changes; X keeps the laid-out value. The offset is truncated to int just as
         * m_88315_ truncates it for panelY, so the widgets and the panel background move in the
         * same whole-pixel steps.
         */
        private void updateWidgetPositions() {
            int offset = (int)panelOffset;

            // Update positions of controls
            if (iconSizeSlider != null) iconSizeSlider.m_253211_(baseSliderY + offset);
            if (iconSpacingSlider != null) iconSpacingSlider.m_253211_(baseSliderY + offset);
            if (textOffsetSlider != null) textOffsetSlider.m_253211_(baseSliderY + offset);
            if (textScaleSlider != null) textScaleSlider.m_253211_(baseSliderY + offset);
            if (resetButton != null) resetButton.m_253211_(baseButtonY + offset);
            if (cancelButton != null) cancelButton.m_253211_(baseButtonY + offset);
            if (doneButton != null) doneButton.m_253211_(baseButtonY + offset);
            if (toggleButton != null) toggleButton.m_253211_(baseToggleY + offset);
        }

        /**
         * Drawing order sets the layering: the preview first, then the translucent panel (alpha
         * 0xE0) and its 2-pixel green border over it, then the title, and last the widgets via
         * super so they sit on top of the panel.
         */
        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Screen background behind the preview
            this.m_280273_(guiGraphics);

            // Draw the preview
            if (backgroundRenderer != null) {
                backgroundRenderer.render(guiGraphics, mouseX, mouseY, partialTick);
            }

            // UI elements that move
            int panelY = this.f_96544_ - 120 + (int)panelOffset;

            // Draw main panel background
            guiGraphics.m_280509_(0, panelY, this.f_96543_, this.f_96544_, 0xE0000000);

            // Draw decorative border at top
            guiGraphics.m_280509_(0, panelY, this.f_96543_, panelY + 2, 0xFF34AB2A);

            // Draw title
            guiGraphics.m_280137_(this.f_96547_, "UI Customization", this.f_96543_ / 2, panelY + 10, 0xFF34AB2A);

            // Draw all widgets
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }

        /**
         * Commits all pending changes through ConfigChangeManager, then shows previousScreen when
         * f_96541_ is non-null. It is the only place in this screen that applies changes, so
         * Cancel followed by Done commits nothing that was discarded.
         */
        @Override
        public void m_7379_() {
            this.closing = true;

            // Apply all changes and save config
            ConfigChangeManager.getInstance().applyAllChanges();

            // Return to previous screen
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(this.previousScreen);
            }
        }

        @Override
        public boolean m_7043_() {
            return false;
        }
    }

    /**
     * Alien selection screen renderer with GUI scale handling
     */
    @OnlyIn(Dist.CLIENT)
    public static class AlienSelectionScreenRenderer {
        /**
         * The screen size is captured once; afterwards only the settings, through updateSettings,
         * and panelOffset, through setCurrentPanelOffset, change.
         */
        private final int screenWidth;
        private final int screenHeight;
        private double iconSizeMultiplier;
        private double iconSpacingMultiplier;
        private int textOffsetFromIcons;
        private double textScaleMultiplier;
        /**
         * Stays 0 until the first setCurrentPanelOffset call; renderAlienIcon uses it to locate
         * the panel's current top edge.
         */
        private float panelOffset = 0;

        // Alien texture resources
        private static final ResourceLocation[] ROW1_ICONS = {
                new ResourceLocation("alien_first_person", "textures/gui/alien_1.png"),
                new ResourceLocation("alien_first_person", "textures/gui/alien_2.png"),
                new ResourceLocation("alien_first_person", "textures/gui/alien_3.png"),
                new ResourceLocation("alien_first_person", "textures/gui/alien_4.png"),
                new ResourceLocation("alien_first_person", "textures/gui/alien_5.png")
        };

        /**
         * Paired with ROW1_ICONS by index; render reads indices 0 to 4 of both arrays, so each
         * must hold at least five entries.
         */
        private static final String[] ROW1_NAMES = {
                "Pyronite",
                "Vulpimancer",
                "Petrosapien",
                "Kineceleran",
                "Galvan"
        };

        private static final ResourceLocation[] ROW2_ICONS = {
                new ResourceLocation("alien_first_person", "textures/gui/alien_6.png"),
                new ResourceLocation("alien_first_person", "textures/gui/alien_7.png"),
                new ResourceLocation("alien_first_person", "textures/gui/alien_8.png"),
                new ResourceLocation("alien_first_person", "textures/gui/alien_9.png"),
                new ResourceLocation("alien_first_person", "textures/gui/alien_10.png")
        };

        /**
         * Paired by index with ROW2_ICONS and read in the same way for the second row.
         */
        private static final String[] ROW2_NAMES = {
                "Tetramand",
                "Lepidopterran",
                "Piscciss Volann",
                "Galvanic Mechamorph",
                "Ectonurite"
        };

        public AlienSelectionScreenRenderer(int screenWidth, int screenHeight,
                                            double iconSizeMultiplier, double iconSpacingMultiplier,
                                            int textOffsetFromIcons, double textScaleMultiplier) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.iconSizeMultiplier = iconSizeMultiplier;
            this.iconSpacingMultiplier = iconSpacingMultiplier;
            this.textOffsetFromIcons = textOffsetFromIcons;
            this.textScaleMultiplier = textScaleMultiplier;
        }

        public void updateSettings(double iconSizeMultiplier, double iconSpacingMultiplier,
                                   int textOffsetFromIcons, double textScaleMultiplier) {
            this.iconSizeMultiplier = iconSizeMultiplier;
            this.iconSpacingMultiplier = iconSpacingMultiplier;
            this.textOffsetFromIcons = textOffsetFromIcons;
            this.textScaleMultiplier = textScaleMultiplier;
        }

        public void setCurrentPanelOffset(float offset) {
            this.panelOffset = offset;
        }

        /**
         * Sizes are derived on every call from the screen width and guiScale. The icon is capped
         * at a sixth of min(width - 40, 800), the base of 56 drops to 48 at guiScale 3 and to 40
         * at guiScale 4, and only then is the user multiplier applied.
         */
        public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            double guiScale = Minecraft.m_91087_().m_91268_().m_85449_();

            // Layout calculations
            int maxIconsPerRow = 5;
            int maxScreenWidth = Math.min(this.screenWidth - 40, 800);
            // Dividing by six rather than five leaves one slot's worth of width for gaps; a
            // 400-wide screen gives 360 / 6 = 60.
            int maxIconSize = maxScreenWidth / (maxIconsPerRow + 1);

            // Base sizes adjusted for GUI scale
            int baseIconSize = 56;
            if (guiScale >= 4.0) {
                baseIconSize = 40;
            } else if (guiScale >= 3.0) {
                baseIconSize = 48;
            }

            // Apply user's icon size multiplier
            int iconSize = (int)(Math.min(maxIconSize, baseIconSize) * this.iconSizeMultiplier);

            // The gap never starts below 30 before its multiplier, so small icons still get room;
            // 56-pixel icons give max(28, 30) = 30.
            int baseSpacing = Math.max(iconSize / 2, 30);
            int spacing = (int)(baseSpacing * this.iconSpacingMultiplier);

            // Text rendering settings
            float baseTextScale = 0.85f;
            int baseTextYOffset = 6;   // Space between icon and text

            if (guiScale >= 4.0) {
                baseTextYOffset = 8;
                baseTextScale = 0.6f;
            } else if (guiScale >= 3.0) {
                baseTextYOffset = 7;
                baseTextScale = 0.65f;
            }

            float finalTextScale = (float)(baseTextScale * this.textScaleMultiplier);
            // The user offset adds to the base gap, so the slider's range of -20 to 40 gives a
            // final gap from -14 to 46 at the base of 6.
            int finalTextYOffset = baseTextYOffset + this.textOffsetFromIcons;

            int centerX = this.screenWidth / 2;
            int startY = 70;

            // Draw first row (5 icons)
            int firstRowCount = 5;
            int totalWidth = (iconSize * firstRowCount) + (spacing * (firstRowCount - 1));
            int startX = centerX - (totalWidth / 2);

            // Ensure minimum margins
            if (startX < 20) {
                // Example at width 400 with all multipliers at 1.0: icons 56, gap 30, total 400,
                // start 0. The row is pinned at 20 and the gap becomes max((400 - 40 - 280) / 4,
                // 10) = 20.
                startX = 20;
                int availableWidth = this.screenWidth - 40 - (iconSize * firstRowCount);
                spacing = Math.max(availableWidth / (firstRowCount - 1), 10);
            }

            // Draw first row icons
            for (int i = 0; i < 5; i++) {
                int iconX = startX + i * (iconSize + spacing);
                renderAlienIcon(guiGraphics, iconX, startY, iconSize,
                        ROW1_ICONS[i], ROW1_NAMES[i], finalTextScale, finalTextYOffset);
            }

            // Draw second row (5 icons)
            int rowVerticalSpacing = iconSize + 50;  // Leaves room for labels
            // The row pitch is iconSize + 50 whatever the text scale or offset; 56-pixel icons
            // give 106, putting the second row at y 176.
            int secondRowY = startY + rowVerticalSpacing;

            int secondRowTotalWidth = (iconSize * 5) + (spacing * 4);
            // The second row is re-centred with the gap possibly reduced by the first row's margin
            // check, but it has no margin check of its own; in the example above it also starts at
            // 200 - 360 / 2 = 20.
            int secondRowStartX = centerX - (secondRowTotalWidth / 2);

            // Draw second row icons
            for (int i = 0; i < 5; i++) {
                int iconX = secondRowStartX + i * (iconSize + spacing);
                renderAlienIcon(guiGraphics, iconX, secondRowY, iconSize,
                        ROW2_ICONS[i], ROW2_NAMES[i], finalTextScale, finalTextYOffset);
            }
        }

        /**
         * Draws a dimmed icon on a translucent box that is 2 pixels larger on every side, then its
         * label only when the label's estimated bottom lies above the panel's current top, so
         * labels disappear instead of overlapping the panel as it slides.
         */
        private void renderAlienIcon(GuiGraphics guiGraphics, int x, int y, int size,
                                     ResourceLocation icon, String name, float textScale, int textYOffset) {
            int fixedIconWidth = size;
            int fixedIconHeight = size;

            // Draw background box
            guiGraphics.m_280509_(x - 2, y - 2, x + fixedIconWidth + 2, y + fixedIconHeight + 2, 0x80404040);

            RenderSystem.enableBlend();
            // The shader colour is dimmed to 0.6 with 0.8 alpha for the icon and reset to white
            // right after, so the label and later draws are not tinted.
            RenderSystem.setShaderColor(0.6f, 0.6f, 0.6f, 0.8f);

            // Draw the alien icon at fixed size, scaling the texture
            guiGraphics.m_280411_(icon, x, y, fixedIconWidth, fixedIconHeight, 0, 0, 16, 16, 16, 16);

            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

            // Draw text with scale and offset
            int textX = x + (fixedIconWidth / 2);
            // The label's top is textYOffset below the icon's bottom, and textX is the icon's
            // horizontal middle.
            int textY = y + fixedIconHeight + textYOffset;

            // Fixed panel height
            int panelHeight = 120;

            // Calculate panel Y using fixed height
            int panelY = (int)(this.screenHeight - panelHeight + this.panelOffset);

            // Calculate where text would end
            int estimatedTextHeight = (int)(9 * textScale) + 5;
            // The label height is estimated as 9 times the scale plus 5 pixels of padding: at
            // scale 0.85 that is 7 + 5 = 12, so a label starting at y 132 is drawn only while the
            // panel top is below 144.
            int textEndY = textY + estimatedTextHeight;

            // Only draw text if it won't go beyond the fixed panel
            if (textEndY < panelY) {
                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_(textX, textY, 0);
                guiGraphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
                guiGraphics.m_280168_().m_252880_(-textX, -textY, 0);

                guiGraphics.m_280653_(Minecraft.m_91087_().f_91062_, Component.m_237113_(name), textX, textY, 0xFF808080);

                guiGraphics.m_280168_().m_85849_();
            }

            RenderSystem.disableBlend();
        }
    }

    /**
     * Toggle menu button for hiding/showing panel
     */
    @OnlyIn(Dist.CLIENT)
    public static class ToggleMenuButton extends Button {
        /**
         * Moves 0.2 per draw toward 1 while f_93622_ is true and back toward 0 otherwise, so a
         * full fade in either direction takes five draws.
         */
        private float hoverAnimation = 0.0f;

        public ToggleMenuButton(int x, int y, int width, int height, OnPress onPress) {
            super(x, y, width, height, Component.m_237119_(), onPress, Button.f_252438_);
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Handle hover animation
            if (this.f_93622_) {
                hoverAnimation = Math.min(hoverAnimation + 0.2f, 1.0f);
            } else {
                hoverAnimation = Math.max(hoverAnimation - 0.2f, 0.0f);
            }

            RenderSystem.enableBlend();

            // Background with hover effect
            int bgAlpha = (int)(hoverAnimation * 128);
            // Alpha goes in the top byte over the green 0x34AB2A: at hoverAnimation 0 the fill is
            // fully transparent, and at 1 the alpha is 128.
            guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(),
                    this.m_252754_() + this.f_93618_,
                    this.m_252907_() + this.f_93619_,
                    (bgAlpha << 24) | 0x34AB2A);

            // Draw menu icon (triple line)
            int lineWidth = 20;
            int lineHeight = 2;
            int lineSpacing = 2;
            int startX = this.m_252754_() + (this.f_93618_ - lineWidth) / 2;
            // Three 2-pixel lines with 2-pixel gaps form a 10-pixel stack; in the 12-high, 40-wide
            // toggle it starts 1 pixel below the top and 10 pixels in from the left.
            int startY = this.m_252907_() + (this.f_93619_ - (3 * lineHeight + 2 * lineSpacing)) / 2;

            int lineColor = 0xFF34AB2A;

            // Draw three horizontal lines
            guiGraphics.m_280509_(startX, startY,
                    startX + lineWidth, startY + lineHeight,
                    lineColor);
            guiGraphics.m_280509_(startX, startY + lineHeight + lineSpacing,
                    startX + lineWidth, startY + 2 * lineHeight + lineSpacing,
                    lineColor);
            guiGraphics.m_280509_(startX, startY + 2 * (lineHeight + lineSpacing),
                    startX + lineWidth, startY + 3 * lineHeight + 2 * lineSpacing,
                    lineColor);

            RenderSystem.disableBlend();
        }

        @Override
        public void m_7435_(SoundManager soundManager) {
            // Sound handled in onPress
        }
    }

    /**
     * Double slider with prefix and suffix text
     */
    @OnlyIn(Dist.CLIENT)
    public static class DoubleSlider extends AbstractSliderButton {
        private final Component prefix;
        private final Component suffix;
        private final double minValue;
        private final double maxValue;
        private final Consumer<Double> onValueChange;
        /**
         * Kept alongside the normalised f_93577_ so the label and the callback get the real value;
         * m_5697_ recomputes it from f_93577_.
         */
        private double doubleValue;

        public DoubleSlider(int x, int y, int width, int height, Component prefix, Component suffix,
                            double minValue, double maxValue, double value, Consumer<Double> onValueChange) {
            super(x, y, width, height, Component.m_237119_(), 0.0);
            this.prefix = prefix;
            this.suffix = suffix;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.doubleValue = value;
            this.onValueChange = onValueChange;

            // Maps the value into the 0 to 1 range: icon size 1.0 on 0.5 to 2.0 gives (1.0 - 0.5)
            // / 1.5, about 0.333. m_5695_ then builds the label, so it shows the value before any
            // interaction.
            this.f_93577_ = (value - minValue) / (maxValue - minValue);
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            // The label is the prefix, the value to two decimals, then the suffix, for example
            // Icon Size: 1.00x.
            this.m_93666_(Component.m_237113_("")
                    .m_7220_(prefix)
                    .m_130946_(String.format("%.2f", doubleValue))
                    .m_7220_(suffix));
        }

        @Override
        protected void m_5697_() {
            // Inverse of the constructor's mapping: position 0.5 on the 0.5 to 3.0 spacing slider
            // yields 1.75. The callback then receives each recomputed value unless it is null.
            this.doubleValue = this.f_93577_ * (maxValue - minValue) + minValue;
            if (onValueChange != null) {
                onValueChange.accept(this.doubleValue);
            }
        }
    }

    /**
     * Integer slider for offset values
     */
    @OnlyIn(Dist.CLIENT)
    public static class IntSlider extends AbstractSliderButton {
        private final Component prefix;
        private final Component suffix;
        private final int minValue;
        private final int maxValue;
        private final boolean showDefault;
        private final Consumer<Integer> onValueChange;
        private int intValue;

        public IntSlider(int x, int y, int width, int height, Component prefix, Component suffix,
                         int minValue, int maxValue, int value, Consumer<Integer> onValueChange,
                         boolean showDefault) {
            super(x, y, width, height, Component.m_237119_(), 0.0);
            this.prefix = prefix;
            this.suffix = suffix;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.intValue = value;
            this.onValueChange = onValueChange;
            this.showDefault = showDefault;

            // The cast to double before dividing keeps integer division from collapsing the
            // position to 0; value 0 on -20 to 40 gives 20 / 60, about 0.333.
            this.f_93577_ = (double)(value - minValue) / (maxValue - minValue);
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            String valueText;
            // Zero shows Default only when showDefault is set; otherwise it falls to the last
            // branch and shows 0, while positive values gain a plus sign.
            if (showDefault && intValue == 0) {
                valueText = "Default";
            } else if (intValue > 0) {
                valueText = "+" + intValue;
            } else {
                valueText = String.valueOf(intValue);
            }

            this.m_93666_(Component.m_237113_("")
                    .m_7220_(prefix)
                    .m_130946_(valueText)
                    .m_7220_(suffix));
        }

        @Override
        protected void m_5697_() {
            // The cast truncates toward zero, so negative results round up: position 0.31 gives
            // 18.6 - 20 = -1.4, stored as -1, and any result strictly between -1 and 1 becomes 0.
            this.intValue = (int)(this.f_93577_ * (maxValue - minValue) + minValue);
            if (onValueChange != null) {
                onValueChange.accept(this.intValue);
            }
        }
    }

    /**
     * Icon button for custom rendering
     */
    @OnlyIn(Dist.CLIENT)
    public static class IconButton extends Button {
        private final ResourceLocation iconTexture;
        private float hoverFade = 0.0f;

        public IconButton(int x, int y, ResourceLocation iconTexture, Component tooltip, OnPress onPress) {
            // The size is fixed at 100 by 100 whatever the caller wants, and the draw code below
            // uses the same 100 constants.
            super(x, y, 100, 100, Component.m_237119_(), onPress, Button.f_252438_);
            this.iconTexture = iconTexture;
            this.m_257544_(Tooltip.m_257550_(tooltip));
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Handle hover animation
            if (this.f_93622_) {
                // Fades 0.15 per draw, reaching 1 after seven draws, where 1.05 is clamped.
                hoverFade = Math.min(hoverFade + 0.15f, 1.0f);
            } else {
                hoverFade = Math.max(hoverFade - 0.15f, 0.0f);
            }

            // Enable blending for transparency
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

            // Draw the icon scaled to button size
            guiGraphics.m_280411_(iconTexture, this.m_252754_(), this.m_252907_(),
                    100, 100, 0, 0, 16, 16, 16, 16);

            // Apply hover overlay
            if (hoverFade > 0.01f) {
                // The overlay alpha peaks at 80 of 255 over grey 0xA0A0A0; once the fade drops to
                // 0.01 or below, nothing is drawn.
                int alpha = (int)(80.0f * hoverFade);
                guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(),
                        this.m_252754_() + 100, this.m_252907_() + 100,
                        (alpha << 24) | 0xA0A0A0);
            }

            RenderSystem.disableBlend();
        }
    }

    /**
     * Customization button with icon and text
     */
    @OnlyIn(Dist.CLIENT)
    public static class CustomizationButton extends Button {
        private final ResourceLocation iconTexture;
        private float hoverAnimation = 0.0f;
        /**
         * line1, line2 and multiLine are derived once from message in the constructor; the
         * single-line path draws m_6035_() rather than line1.
         */
        private final boolean multiLine;
        private final String line1;
        private final String line2;

        public CustomizationButton(int x, int y, int width, int height,
                                   ResourceLocation iconTexture, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, Button.f_252438_);
            this.iconTexture = iconTexture;

            // Split text if contains newline
            String messageString = message.getString();
            if (messageString.contains("\n")) {
                this.multiLine = true;
                // The limit of 2 splits at the first newline only, so any later newlines stay
                // inside line2.
                String[] lines = messageString.split("\n", 2);
                this.line1 = lines[0];
                this.line2 = lines.length > 1 ? lines[1] : "";
            } else {
                this.multiLine = false;
                this.line1 = messageString;
                this.line2 = "";
            }
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            if (this.f_93622_) {
                hoverAnimation = Math.min(hoverAnimation + 0.2f, 1.0f);
            } else {
                hoverAnimation = Math.max(hoverAnimation - 0.2f, 0.0f);
            }

            RenderSystem.enableBlend();

            // Draw background with border
            int bgColor = 0x40000000 | ((int)(hoverAnimation * 64)) << 16 | ((int)(hoverAnimation * 64)) << 8;
            // The base fill is black at alpha 0x40, and hover adds red and green of up to 64 each,
            // reaching 0x40404000 at full hover, over an area 2 pixels wider than the button on
            // every side.
            guiGraphics.m_280509_(this.m_252754_() - 2, this.m_252907_() - 2,
                    this.m_252754_() + this.f_93618_ + 2, this.m_252907_() + this.f_93619_ + 2,
                    bgColor);

            // The border is four 1-pixel strips at the outer edge of that enlarged area, at alpha
            // 255 times hoverAnimation over grey 0xAAAAAA.
            if (hoverAnimation > 0) {
                int alpha = (int)(255 * hoverAnimation);
                int borderColor = (alpha << 24) | 0xAAAAAA;
                guiGraphics.m_280509_(this.m_252754_() - 2, this.m_252907_() - 2,
                        this.m_252754_() + this.f_93618_ + 2, this.m_252907_() - 1, borderColor);
                guiGraphics.m_280509_(this.m_252754_() - 2, this.m_252907_() + this.f_93619_ + 1,
                        this.m_252754_() + this.f_93618_ + 2, this.m_252907_() + this.f_93619_ + 2, borderColor);
                guiGraphics.m_280509_(this.m_252754_() - 2, this.m_252907_() - 2,
                        this.m_252754_() - 1, this.m_252907_() + this.f_93619_ + 2, borderColor);
                guiGraphics.m_280509_(this.m_252754_() + this.f_93618_ + 1, this.m_252907_() - 2,
                        this.m_252754_() + this.f_93618_ + 2, this.m_252907_() + this.f_93619_ + 2, borderColor);
            }

            // Draw hover effect - scale slightly
            float scale = 1.0f + (hoverAnimation * 0.1f);
            // Content grows by up to 10% at full hover. This m_85836_ is balanced by the m_85849_
            // just before disableBlend, and each text block nests its own such pair inside it.
            guiGraphics.m_280168_().m_85836_();

            // Center scaling
            guiGraphics.m_280168_().m_252880_(this.m_252754_() + this.f_93618_ / 2.0f,
                    this.m_252907_() + this.f_93619_ / 2.0f, 0);
            guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
            guiGraphics.m_280168_().m_252880_(-(this.m_252754_() + this.f_93618_ / 2.0f),
                    -(this.m_252907_() + this.f_93619_ / 2.0f), 0);

            // Draw icon on the left if present
            if (iconTexture != null) {
                // The icon is 52 square, 4 pixels in from the left and centred vertically; when an
                // icon is present, text space starts 68 pixels further right.
                int iconSize = 52;
                int iconX = this.m_252754_() + 4;
                int iconY = this.m_252907_() + (this.f_93619_ - iconSize) / 2;
                guiGraphics.m_280411_(iconTexture, iconX, iconY, iconSize, iconSize, 0, 0, 16, 16, 16, 16);
            }

            // Draw text - centered
            float textScale = 1.15f;
            int textX = this.m_252754_() + (iconTexture != null ? 68 : 0) + 4; // Offset for icon + padding

            if (multiLine) {
                // Draw two lines of text
                int lineHeight = (int)(Minecraft.m_91087_().f_91062_.f_92714_ * textScale);
                int textY1 = this.m_252907_() + this.f_93619_ / 2 - lineHeight / 2 - 2;
                int textY2 = textY1 + lineHeight + 2;

                // Calculate available width for centering
                int availableWidth = this.f_93618_ - (iconTexture != null ? 68 : 0) - 8;

                // Center first line
                int line1Width = (int)(Minecraft.m_91087_().f_91062_.m_92895_(line1) * textScale);
                // Each line is centred within the width left after the icon area and 8 pixels of
                // padding, using its own scaled width.
                int line1CenterX = textX + (availableWidth - line1Width) / 2;
                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_(line1CenterX, textY1, 0);
                guiGraphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
                guiGraphics.m_280488_(Minecraft.m_91087_().f_91062_, line1, 0, 0, 0xFFFFFF);
                guiGraphics.m_280168_().m_85849_();

                // Center second line
                int line2Width = (int)(Minecraft.m_91087_().f_91062_.m_92895_(line2) * textScale);
                int line2CenterX = textX + (availableWidth - line2Width) / 2;
                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_(line2CenterX, textY2, 0);
                guiGraphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
                guiGraphics.m_280488_(Minecraft.m_91087_().f_91062_, line2, 0, 0, 0xFFFFFF);
                guiGraphics.m_280168_().m_85849_();
            } else {
                // Single line centered
                int availableWidth = this.f_93618_ - (iconTexture != null ? 68 : 0) - 8;
                // The single-line path measures and draws m_6035_() with the same 1.15 scale and
                // centres it in the same available width as the two-line path.
                int textWidth = (int)(Minecraft.m_91087_().f_91062_.m_92852_(this.m_6035_()) * textScale);
                int centerTextX = textX + (availableWidth - textWidth) / 2;
                int textY = this.m_252907_() + this.f_93619_ / 2;

                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_(centerTextX, textY, 0);
                guiGraphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
                guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, this.m_6035_(),
                        0, -(int)(Minecraft.m_91087_().f_91062_.f_92714_ * textScale / 2), 0xFFFFFF);
                guiGraphics.m_280168_().m_85849_();
            }

            guiGraphics.m_280168_().m_85849_();
            RenderSystem.disableBlend();
        }
    }
}
