// Stand-in for Minecraft 1.20.1's Component: text (literal or translated) with a style and siblings.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public interface Component {
    /** getString: the plain text, siblings included. */
    String getString();

    Style m_7383_();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }
}
