// Stand-in for Minecraft 1.20.1's TextureManager: logs a texture that is drawn but missing, once.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("TextureManager");
    private final Set<ResourceLocation> missing = new LinkedHashSet<>();

    public void bind(ResourceLocation texture) {
        if (Minecraft.m_91087_().m_91098_().m_213713_(texture).isEmpty() && missing.add(texture)) {
            LOGGER.warn("Failed to load texture: {}", texture);
        }
    }

    /** Stand-in: the textures drawn that could not be found. */
    public Set<ResourceLocation> missing() {
        return missing;
    }
}
