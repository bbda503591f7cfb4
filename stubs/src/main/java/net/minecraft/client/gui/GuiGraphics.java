// Stand-in for Minecraft 1.20.1's GuiGraphics: draws nothing; keeps the text and textures of the frame and checks textures exist.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> text = new ArrayList<>();
    private final List<Blit> textures = new ArrayList<>();

    /** A texture drawn, with the shader colour (red, green, blue, alpha) it was drawn in. */
    public record Blit(ResourceLocation texture, float red, float green, float blue, float alpha) {}

    /** The text drawn through this object, in order. */
    public List<String> drawnText() {
        return text;
    }

    /** The textures drawn through this object, in order. */
    public List<Blit> drawnTextures() {
        return textures;
    }

    private void blit(ResourceLocation texture) {
        Minecraft.m_91087_().m_91097_().bind(texture);
        float[] color = RenderSystem.getShaderColor();
        textures.add(new Blit(texture, color[0], color[1], color[2], color[3]));
    }

    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** blit(ResourceLocation, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blit(texture);
    }

    /** drawCenteredString(Font, Component, ...) */
    public void m_280653_(Font font, Component message, int x, int y, int color) {
        text.add(message.getString());
    }

    /** drawCenteredString(Font, String, ...) */
    public void m_280137_(Font font, String message, int x, int y, int color) {
        text.add(message);
    }

    /** drawString(Font, String, ...) */
    public int m_280488_(Font font, String message, int x, int y, int color) {
        text.add(message);
        return x + font.m_92895_(message);
    }

    /** drawString(Font, Component, ...) */
    public int m_280430_(Font font, Component message, int x, int y, int color) {
        return m_280488_(font, message.getString(), x, y, color);
    }
}
