// Stand-in for Minecraft 1.20.1's AbstractSliderButton: a value from 0 to 1 that follows the mouse.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** updateMessage */
    protected abstract void m_5695_();

    /** applyValue */
    protected abstract void m_5697_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_93585_(mouseX);
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        m_93585_(mouseX);
        super.m_7212_(mouseX, mouseY, dragX, dragY);
    }

    /** setValueFromMouse */
    private void m_93585_(double mouseX) {
        m_93611_((mouseX - (m_252754_() + 4)) / (f_93618_ - 8));
    }

    /** setValue */
    private void m_93611_(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }

    /**
     * Arrow keys here always move the value by one step of the track, unlike vanilla 1.20.1, which
     * first needs the slider's value-editing flag set.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        boolean left = keyCode == 263;
        if (left || keyCode == 262) {
            m_93611_(f_93577_ + (left ? -1.0F : 1.0F) / (f_93618_ - 8));
            return true;
        }
        return false;
    }
}
