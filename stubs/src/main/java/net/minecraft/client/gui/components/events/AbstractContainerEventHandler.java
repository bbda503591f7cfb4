// Stand-in for Minecraft 1.20.1's AbstractContainerEventHandler: keeps the focused child and dragging flag.
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean dragging;

    @Override
    public boolean m_7282_() {
        return dragging;
    }

    @Override
    public void m_7897_(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public GuiEventListener m_7222_() {
        return focused;
    }

    @Override
    public void m_7522_(GuiEventListener focused) {
        if (this.focused != null) this.focused.m_93692_(false);
        if (focused != null) focused.m_93692_(true);
        this.focused = focused;
    }

    @Override
    public void m_93692_(boolean focused) {
    }

    @Override
    public boolean m_93696_() {
        return focused != null;
    }
}
