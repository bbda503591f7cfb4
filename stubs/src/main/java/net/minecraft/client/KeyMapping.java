// Stand-in for Minecraft 1.20.1's KeyMapping (with Forge's conflict context): clicks counted per key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.HashMap;
import java.util.Map;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Unlike Minecraft's, a mapping here has a fixed key that cannot be rebound and no held-down
 * state; only its clicks are counted.
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();
    private static final Map<String, Integer> CATEGORIES = new HashMap<>();

    private final String name;
    private final String category;
    private final KeyConflictContext context;
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.context = context;
        this.key = type.m_84895_(keyCode);
        ALL.put(name, this);
        CATEGORIES.putIfAbsent(category, CATEGORIES.size() + 1);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** click: a press of this key counts for each mapping bound to it that is active. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key == key && mapping.context.isActive()) mapping.clickCount++;
        }
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** getCategory */
    public String m_90858_() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
