package com.almero.alienfirstperson.config;

import com.mojang.blaze3d.systems.RenderSystem;
import com.almero.alienfirstperson.AlienFirstPersonMod;
import com.almero.alienfirstperson.AlienStateHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Base class for screens that need scrolling support.
 * Provides automatic scrolling, apply/cancel buttons, and change tracking.
 */
@OnlyIn(Dist.CLIENT)
public abstract class ScrollableScreen extends Screen {
    protected final Screen previousScreen;

    // Scrolling
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;
    private int contentHeight = 0;
    private static final int SCROLL_SPEED = 10;

    // Content management
    private final List<GuiEventListener> scrollableWidgets = new ArrayList<>();
    private final List<Renderable> scrollableRenderables = new ArrayList<>();
    private GuiEventListener draggedWidget = null; // Track which widget is being dragged

    // Apply/Cancel buttons
    protected Button applyButton;
    protected Button cancelButton;

    // Change tracking - NOT static, so each screen instance has its own
    protected boolean unsavedChanges = false;


    protected ScrollableScreen(Component title, Screen previousScreen) {
        super(title);
        this.previousScreen = previousScreen;
    }

    /**
     * Set to false in a subclass to hide the apply/cancel buttons.
     */
    protected boolean showApplyCancelButtons = true;

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Clear lists
        scrollableWidgets.clear();
        scrollableRenderables.clear();
        draggedWidget = null; // Clear dragged widget tracking

        // Let subclass add scrollable content
        initScrollableContent();

        // Calculate max scroll
        int availableHeight = this.f_96544_ - 100; // Reserve space for buttons
        // The 100 reserved here must match the 50-pixel margins of the scroll area drawn in
        // m_88315_. Example: f_96544_ 240 leaves 140, so content of height 300 scrolls at most
        // 160.
        this.maxScrollOffset = Math.max(0, contentHeight - availableHeight);
        // Keeps the current position across a rebuild while keeping it within the new bound.
        this.scrollOffset = Math.min(scrollOffset, maxScrollOffset);

        // Add Apply/Cancel buttons if enabled
        if (showApplyCancelButtons) {
            applyButton = m_142416_(Button.m_253074_(
                            Component.m_237113_("Apply"),
                            button -> {
                                applyChanges();
                                unsavedChanges = false;
                                updateButtonStates();
                            })
                    .m_252987_(this.f_96543_ / 2 - 105, this.f_96544_ - 27, 50, 20)
                    .m_253136_());

            cancelButton = m_142416_(Button.m_253074_(
                            Component.m_237113_("Cancel"),
                            button -> {
                                // Cancel does nothing when there is nothing pending.
                                if (unsavedChanges) {
                                    discardChanges();
                                    unsavedChanges = false;
                                    updateButtonStates();
                                    // Order matters: discard first, then reload, then rebuild, so
                                    // the rebuilt widgets read the reverted values.
                                    reload();
                                    rebuildScrollableContent();  // Rebuild to show reverted values
                                }
                            })
                    .m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 27, 50, 20)
                    .m_253136_());
        }

        // Add Back button - just closes the screen, doesn't auto-apply
        m_142416_(Button.m_253074_(
                        Component.m_237113_("Back"),
                        button -> {
                            // If there are unsaved changes, discard them before going back
                            if (unsavedChanges && showApplyCancelButtons) {
                                // discardChanges clears unsavedChanges, so m_7379_ does not
                                // discard a second time.
                                discardChanges();
                            }
                            m_7379_();
                        })
                .m_252987_(showApplyCancelButtons ? this.f_96543_ / 2 + 5 : this.f_96543_ / 2 - 100,
                        this.f_96544_ - 27,
                        showApplyCancelButtons ? 100 : 200, 20)
                .m_253136_());

        updateButtonStates();
    }

    /**
     * Override to rebuild scrollable content from current config values.
     */
    protected void reload() {
        // Default: do nothing
    }

    /**
     * Called when a config value changes.
     */
    protected void onConfigChanged() {
        unsavedChanges = true;
        updateButtonStates();
    }

    /**
     * Update button enabled states.
     */
    protected void updateButtonStates() {
        // Guards the hidden-button case, where m_7856_ never assigns applyButton.
        if (applyButton != null) {
            // The apply button is enabled only while changes are pending.
            applyButton.f_93623_ = unsavedChanges;
        }
    }

    /**
     * Apply all pending changes.
     */
    protected void applyChanges() {
        AlienFirstPersonMod.LOGGER.debug("Applying changes from {}", getClass().getSimpleName());

        // Apply all registered changes
        ConfigChangeManager.getInstance().applyAllChanges();

        unsavedChanges = false;

        // Don't close the screen - just clear the unsaved changes flag
        // The user can continue editing or manually go back
    }

    /**
     * Discard all pending changes.
     */
    protected void discardChanges() {
        AlienFirstPersonMod.LOGGER.debug("Discarding changes from {}", getClass().getSimpleName());

        ConfigChangeManager.getInstance().discardAllChanges();

        // Rebuild rendering states to reflect discarded changes
        if (this.f_96541_ != null) {
            // Reapplying is queued through f_96541_.execute rather than run inline, and is skipped
            // when f_96541_ is null.
            this.f_96541_.execute(() -> {
                AlienStateHandler.reapplyAlienSettings();
            });
        }

        unsavedChanges = false;
    }

    /**
     * Subclass implementations should call this to rebuild their scrollable content.
     */
    protected void rebuildScrollableContent() {
        // Clear tracking lists so fields get re-added
        scrollableWidgets.clear();
        scrollableRenderables.clear();
        // Drops a drag target that would otherwise point at a widget from the old content.
        draggedWidget = null;

        // Trigger rebuild which will call initScrollableContent()
        m_169413_();
        m_7856_();
    }

    /**
     * Override to add scrollable content.
     * Call addScrollableWidget() for all interactive elements.
     */
    protected abstract void initScrollableContent();

    /**
     * Add a widget to the scrollable area.
     */
    protected <T extends GuiEventListener & Renderable> T addScrollableWidget(T widget) {
        // Registered only in these lists. They are drawn solely by the translated, scissored loop
        // in m_88315_ and get input only through the overrides below.
        scrollableWidgets.add(widget);
        scrollableRenderables.add(widget);
        // IMPORTANT: Do NOT call m_142416_() for scrollable widgets
        // We handle all input manually through the widget lists

        return widget;
    }

    /**
     * Set the total content height (must be called after adding all widgets).
     */
    protected void setContentHeight(int height) {
        this.contentHeight = height;
        int availableHeight = this.f_96544_ - 100;
        // Recomputed here too, so the bound is correct whether this runs before or after m_7856_
        // computes it.
        this.maxScrollOffset = Math.max(0, contentHeight - availableHeight);
        this.scrollOffset = Math.min(scrollOffset, maxScrollOffset);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        // Render title (fixed position at top)
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);

        // Render buttons and other fixed widgets
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Enable scissor for scrolling area
        int scrollAreaTop = 50;
        int scrollAreaBottom = this.f_96544_ - 50;
        int scrollAreaHeight = scrollAreaBottom - scrollAreaTop;

        // Convert to actual screen coordinates
        int scale = (int) this.f_96541_.m_91268_().m_85449_();
        int scissorX = 0;
        // Scissor coordinates count up from the bottom, so the top edge is measured from
        // scrollAreaBottom: with scale 2 and scrollAreaBottom 190, Y is m_85442_() - 380 and the
        // height is 140 * 2 = 280.
        int scissorY = this.f_96541_.m_91268_().m_85442_() - (scrollAreaBottom * scale);
        int scissorWidth = this.f_96541_.m_91268_().m_85441_();
        int scissorHeight = scrollAreaHeight * scale;

        RenderSystem.enableScissor(scissorX, scissorY, scissorWidth, scissorHeight);

        // Adjust mouse coordinates for scrolled widgets
        int renderMouseX = mouseX;
        // Mouse position in content coordinates, matching the shift below: mouseY 60 with offset
        // 30 gives 40.
        int renderMouseY = mouseY + scrollOffset - scrollAreaTop;

        // Render scrollable content
        guiGraphics.m_280168_().m_85836_();
        // Draws content shifted by 50 - scrollOffset: with offset 30, a widget at content y 40
        // lands at y 60. The input handlers must undo exactly this shift.
        guiGraphics.m_280168_().m_252880_(0, scrollAreaTop - scrollOffset, 0);

        for (Renderable renderable : scrollableRenderables) {
            renderable.m_88315_(guiGraphics, renderMouseX, renderMouseY, partialTick);
        }

        guiGraphics.m_280168_().m_85849_();

        RenderSystem.disableScissor();

        // Draw scroll indicator if needed
        if (maxScrollOffset > 0) {
            drawScrollIndicators(guiGraphics);
        }

        // Draw unsaved changes indicator
        if (unsavedChanges) {
            guiGraphics.m_280430_(this.f_96547_,
                    Component.m_237113_("* Unsaved Changes")
                            .m_130938_(style -> style.m_178520_(0xFFFF55)),
                    5, this.f_96544_ - 45,
                    0xFFFF55);
        }
    }


    /**
     * Draw scroll position indicators.
     */
    private void drawScrollIndicators(GuiGraphics guiGraphics) {
        int barX = this.f_96543_ - 10;
        int barTop = 55;
        int barBottom = this.f_96544_ - 55;
        int barHeight = barBottom - barTop;

        // Background
        guiGraphics.m_280509_(barX, barTop, barX + 6, barBottom, 0x80000000);

        // Scroll thumb
        float contentRatio = (float)(this.f_96544_ - 100) / contentHeight;
        // The thumb never gets shorter than 10 pixels.
        int thumbHeight = Math.max(10, (int)(barHeight * contentRatio));
        float scrollRatio = maxScrollOffset > 0 ? (float)scrollOffset / maxScrollOffset : 0;
        int thumbY = barTop + (int)((barHeight - thumbHeight) * scrollRatio);

        guiGraphics.m_280509_(barX + 1, thumbY, barX + 5, thumbY + thumbHeight, 0xFF00FF00);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (maxScrollOffset > 0) {
            // Each wheel step moves 10 pixels, clamped to 0..maxScrollOffset. A positive delta
            // scrolls toward the top.
            scrollOffset = (int) Math.max(0, Math.min(maxScrollOffset, scrollOffset - delta * SCROLL_SPEED));
            return true;
        }
        // When the content fits, the wheel goes to super.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Check if click is in scrollable area first
        if (mouseY >= 50 && mouseY <= this.f_96544_ - 50) {
            double widgetMouseX = mouseX;
            // Same conversion as in rendering. Scrollable widgets are tried before super, and the
            // first one that accepts the click wins.
            double widgetMouseY = mouseY + scrollOffset - 50;

            // Check scrollable widgets first
            for (GuiEventListener widget : scrollableWidgets) {
                if (widget.m_6375_(widgetMouseX, widgetMouseY, button)) {
                    this.m_7522_(widget);
                    // Only a widget that accepted the click becomes the drag target, so later
                    // drags and the release go to it even outside the scroll area.
                    draggedWidget = widget; // Track the widget being dragged
                    return true;
                }
            }
        }

        // If not in scroll area or not over a widget, check other widgets (like apply/cancel buttons)
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // If we have a dragged widget, continue dragging it even if mouse moved outside scroll area
        if (draggedWidget != null) {
            double widgetMouseX = mouseX;
            double widgetMouseY = mouseY + scrollOffset - 50;

            // Try to drag the widget
            boolean result = draggedWidget.m_7979_(widgetMouseX, widgetMouseY, button, deltaX, deltaY);
            // If the dragged widget declines, the drag falls through to super.
            if (result) {
                return true;
            }
        }

        return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Release the dragged widget
        if (draggedWidget != null) {
            double widgetMouseX = mouseX;
            double widgetMouseY = mouseY + scrollOffset - 50;

            boolean result = draggedWidget.m_6348_(widgetMouseX, widgetMouseY, button);
            // Cleared on every release, so a stale target cannot receive later drags.
            draggedWidget = null; // Clear the dragged widget
            return result;
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_94757_(double mouseX, double mouseY) {
        // Movement outside the scroll area is not forwarded to scrollable widgets.
        if (mouseY >= 50 && mouseY <= this.f_96544_ - 50) {
            double widgetMouseX = mouseX;
            double widgetMouseY = mouseY + scrollOffset - 50;

            for (GuiEventListener widget : scrollableWidgets) {
                widget.m_94757_(widgetMouseX, widgetMouseY);
            }
        }
        super.m_94757_(mouseX, mouseY);
    }

    /**
     * Override to reset any static state when this screen closes.
     * This is called when the screen closes for ANY reason (Back button, Escape, switching screens).
     */
    protected void resetMainScreenState() {
        // Default: do nothing
        // Subclasses can override this to reset their static state
    }

    @Override
    public void m_7379_() {
        AlienFirstPersonMod.LOGGER.debug("{} onClose called", getClass().getSimpleName());

        // If we have unsaved changes, discard them (safety net)
        if (unsavedChanges) {
            // This runs on every path through m_7379_, whatever showApplyCancelButtons is, and
            // before the static state is reset and previousScreen is shown.
            discardChanges();
        }

        // Clear dragged widget
        draggedWidget = null;

        // Reset any static state - this happens for ALL exit paths
        resetMainScreenState();

        if (this.f_96541_ != null) {
            AlienFirstPersonMod.LOGGER.debug("Setting screen back to: {}", previousScreen);

            this.f_96541_.m_91152_(previousScreen);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
