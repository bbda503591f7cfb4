// Stand-in for Minecraft 1.20.1's InputConstants: key types, key codes and keys.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Minecraft's keys, these hold just a type and code, no name or display name.
 */
public class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_F6 = 295;
    public static final int PRESS = 1;

    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** getOrCreate */
        public synchronized Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getValue */
        public int m_84873_() {
            return value;
        }
    }
}
