// Stand-in for Minecraft 1.20.1's Style: the formatting of a text component.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(EnumSet.noneOf(ChatFormatting.class));

    private final Set<ChatFormatting> formats;
    private final Integer color;

    private Style(Set<ChatFormatting> formats) {
        this(formats, null);
    }

    private Style(Set<ChatFormatting> formats, Integer color) {
        this.formats = formats;
        this.color = color;
    }

    /** withColor(int) */
    public Style m_178520_(int rgb) {
        return new Style(formats, rgb);
    }

    public Integer color() {
        return color;
    }

    /** applyFormat */
    public Style m_131157_(ChatFormatting format) {
        EnumSet<ChatFormatting> copy = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        // A colour code here joins the set, where the real applyFormat sets the style's colour
        // instead.
        copy.add(format);
        return new Style(copy, color);
    }

    public Set<ChatFormatting> formats() {
        return formats;
    }
}
