/*
 * Provides an integer slider that maps the 0..1 fraction f_93577_ onto minValue..maxValue, labels
 * it with prefix and suffix, and reports values to a Consumer. Dragging calls the consumer only
 * when the rounded integer changes. Release calls it again with the current value, and setValue
 * always calls it. Reads and writes of intValue go through valueLock.
 */
package com.almero.alienfirstperson.config;

import com.almero.alienfirstperson.AlienFirstPersonMod;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SafeIntSlider extends AbstractSliderButton {
    private final Component prefix, suffix;
    private final int minValue, maxValue;
    private final boolean showDefault;
    private final Consumer<Integer> onValueChange;
    private int intValue;
    private final Object valueLock = new Object();
    private boolean dragging = false;

    public SafeIntSlider(int x, int y, int width, int height,
                         Component prefix, Component suffix,
                         int minValue, int maxValue, int initialValue,
                         Consumer<Integer> onValueChange, boolean showDefault) {
        super(x, y, width, height, Component.m_237119_(), 0.0);
        this.prefix = prefix;
        this.suffix = suffix;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.intValue = initialValue;
        this.onValueChange = onValueChange;
        this.showDefault = showDefault;

        // The start fraction comes from the value's place in the range. For example, a range of
        // -60..60 with 0 gives 0.5.
        this.f_93577_ = (double) (initialValue - minValue) / (maxValue - minValue);
        m_5695_();
    }

    @Override
    protected void m_5695_() {
        String valueText;
        // Zero shows "Default" when showDefault is set, positive values get a "+" prefix, and
        // negatives keep their own minus sign.
        if (showDefault && intValue == 0) {
            valueText = "Default";
        } else if (intValue > 0) {
            valueText = "+" + intValue;
        } else {
            valueText = String.valueOf(intValue);
        }

        m_93666_(Component.m_237113_("")
                .m_7220_(prefix)
                .m_130946_(valueText)
                .m_7220_(suffix));
    }

    @Override
    protected void m_5697_() {
        synchronized (valueLock) {
            // Rounds the fraction back to an integer. In a -60..60 range, 0.5 gives 0 and 0.51
            // gives 1.2, which rounds to 1.
            int newValue = (int) Math.round(this.f_93577_ * (maxValue - minValue) + minValue);
            if (newValue != this.intValue) {
                this.intValue = newValue;
                if (onValueChange != null) {
                    try {
                        onValueChange.accept(this.intValue);
                    } catch (Exception e) {
                        // Only the exception message is logged. The slider keeps the new value.
                        AlienFirstPersonMod.LOGGER.error("Error in slider value change handler: {}", e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        super.m_5716_(mouseX, mouseY);
        dragging = true;
    }

    @Override
    public void m_7691_(double mouseX, double mouseY) {
        super.m_7691_(mouseX, mouseY);

        synchronized (valueLock) {
            dragging = false;
            // Sends the current value even when it has not changed, so a listener gets the final
            // value once each time the mouse is released.
            if (onValueChange != null) {
                try {
                    onValueChange.accept(this.intValue);
                    AlienFirstPersonMod.LOGGER.debug("Slider final value on the release: {}", this.intValue);
                } catch (Exception e) {
                    AlienFirstPersonMod.LOGGER.error("Error in slider value change handler on release: {}", e.getMessage());
                }
            }
        }
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        super.m_7212_(mouseX, mouseY, dragX, dragY);
    }

    public void setValue(int newValue) {
        synchronized (valueLock) {
            this.intValue = newValue;
            // Recomputes the fraction so the knob matches, refreshes the label, then notifies the
            // consumer.
            this.f_93577_ = (double) (newValue - minValue) / (maxValue - minValue);
            m_5695_();
            if (onValueChange != null) {
                onValueChange.accept(this.intValue);
            }
        }
    }

    public int getIntValue() {
        synchronized (valueLock) {
            return this.intValue;
        }
    }
}
