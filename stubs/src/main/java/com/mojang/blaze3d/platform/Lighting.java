// Stand-in for Minecraft 1.20.1's Lighting: no lights to set here.
package com.mojang.blaze3d.platform;

public class Lighting {
    /** setupForEntityInInventory */
    public static void m_166384_() {
    }
}
