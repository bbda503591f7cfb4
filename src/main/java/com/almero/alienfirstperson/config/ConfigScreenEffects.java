/*
 * Draws the config screen's extra visuals: a filled circle, an invite prompt in the bottom-left
 * corner, and a full-screen green tint. The prompt handles click targets and permanent dismissal.
 * renderDiscordPrompt is meant to be called every frame with that frame's deltaTime and a
 * caller-owned hoverAnimations array of at least two floats. It draws the background, then
 * renderStars, the border, then renderElectricity, the icon, the label and the close cross. The
 * arc list, the star cache and their timers are static, so their state carries across frames and
 * across every screen that uses this class. isMouseOverDiscordPrompt and isMouseOverDiscordClose
 * repeat the layout math from renderDiscordPrompt, so the two must change together.
 */
package com.almero.alienfirstperson.config;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.almero.alienfirstperson.AlienFirstPersonMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side visual effects for the config screen.
 * Contains shape drawing, the Discord prompt with its animated effects, and the
 * green flash effect.
 */
@OnlyIn(Dist.CLIENT)
public class ConfigScreenEffects {

    // Animation configuration
    public static final float TRANSITION_SPEED_PER_SECOND = 6.0f;
    public static final float FADE_SPEED_PER_SECOND = 1.5f;
    public static final float FADE_DELAY = 0.3f;

    /**
     * Renders a filled circle at the given center position.
     */
    public static void renderFilledCircle(GuiGraphics guiGraphics, int centerX, int centerY, int radius, int color,
            float alpha) {
        // Clamping keeps a zero or negative radius drawable: with radius 1 the rows are 3, 1 and 1
        // pixels wide, forming a small plus.
        if (radius < 1)
            radius = 1;

        // Alpha from 0 to 1 becomes the top byte of an ARGB color; 0.5 gives 127, and any RGB bits
        // above 24 in color are masked off below.
        int alphaInt = (int) (alpha * 255) << 24;
        int fullColor = alphaInt | (color & 0x00FFFFFF);

        for (int dy = -radius; dy <= radius; dy++) {
            // Half-width of the row at height dy. For radius 5 and dy 3 this is sqrt(16) = 4, so
            // the row spans centerX-4 up to centerX+5 exclusive, 9 pixels.
            int dx = (int) Math.sqrt(radius * radius - dy * dy);
            guiGraphics.m_280509_(centerX - dx, centerY + dy, centerX + dx + 1, centerY + dy + 1, fullColor);
        }
    }

    // ===== Discord Prompt =====

    private static final ResourceLocation DISCORD_ICON = new ResourceLocation("alien_first_person",
            "textures/gui/discord.png");
    /**
     * The address that openDiscordLink hands to the system opener.
     */
    public static final String DISCORD_URL = "https://invite.example/community";
    /**
     * All sizes are GUI pixels. The prompt is anchored 15 px from the left and bottom, so its top
     * is screenHeight - 65.
     */
    private static final int DISCORD_PROMPT_WIDTH = 180;
    private static final int DISCORD_PROMPT_HEIGHT = 50;
    private static final int DISCORD_MARGIN = 15;
    private static final int DISCORD_ICON_SIZE = 36;
    private static final int DISCORD_CLOSE_SIZE = 16;
    private static final int DISCORD_CLOSE_PADDING = 4;

    // Electric effect state
    private static List<ElectricArc> electricArcs = new ArrayList<>();
    /**
     * Static arc state shared by all calls; arcTimer also seeds each frame's jitter random.
     */
    private static float arcTimer = 0;
    private static boolean arcsInitialized = false;
    private static final int ARC_COUNT = 6;

    /**
     * One moving spark that follows the panel outline. position uses edgePos's 0 to 4 scale,
     * offsets push each point out along the edge normal, and lifetime counts down from maxLife.
     */
    private static class ElectricArc {
        float position; // 0-4, where each unit represents one edge
        float speed; // Position change per second
        float intensity; // 0.0-1.0
        float lifetime;
        float maxLife;
        int segments;
        float[] offsets;
        float phase;

        ElectricArc(Random rand) {
            position = rand.nextFloat() * 4;
            // Magnitude is 0.3 to 1.1 edge units per second in a random direction, so one full lap
            // of 4 units takes about 3.6 to 13 seconds.
            speed = (0.3f + rand.nextFloat() * 0.8f) * (rand.nextBoolean() ? -1 : 1);
            intensity = 0.6f + rand.nextFloat() * 0.4f;
            // Each arc lives 0.4 to 1.6 seconds before update drains lifetime to zero and
            // renderElectricity replaces it.
            maxLife = 0.4f + rand.nextFloat() * 1.2f;
            lifetime = maxLife;
            // 3 to 7 points, which give segments - 1 drawn lines.
            segments = 3 + rand.nextInt(5);
            offsets = new float[segments];
            for (int i = 0; i < segments; i++) {
                // Starting displacement is within ±4 px of the edge.
                offsets[i] = (rand.nextFloat() - 0.5f) * 8;
            }
            phase = rand.nextFloat() * (float) (Math.PI * 2);
        }

        void update(float dt, Random rand) {
            position += speed * dt;
            // Loops rather than one subtraction, so a large step still wraps into [0, 4).
            while (position < 0)
                position += 4;
            while (position >= 4)
                position -= 4;

            lifetime -= dt;

            for (int i = 0; i < segments; i++) {
                // Random walk of up to ±15 px per second; with dt capped at 0.05 a frame moves a
                // point at most 0.75 px, and the next line clamps it to ±10 px.
                offsets[i] += (rand.nextFloat() - 0.5f) * 30 * dt;
                offsets[i] = Math.max(-10, Math.min(10, offsets[i]));
            }
        }

        boolean isDead() {
            return lifetime <= 0;
        }

        static float[] edgePos(float pos, int px, int py, int pw, int ph) {
            // Java's % keeps the sign, so -0.5 % 4 is -0.5; adding 4 gives 3.5, a point on the
            // left edge.
            pos = pos % 4;
            if (pos < 0)
                pos += 4;

            float x, y;
            // Units run clockwise: 0 to 1 is the top edge left to right, then the right edge
            // downward, the bottom edge right to left, and the left edge upward. With pw 180 and
            // ph 50, pos 1.5 maps to (px+180, py+25).
            if (pos < 1) {
                x = px + pos * pw;
                y = py;
            } else if (pos < 2) {
                x = px + pw;
                y = py + (pos - 1) * ph;
            } else if (pos < 3) {
                x = px + pw - (pos - 2) * pw;
                y = py + ph;
            } else {
                x = px;
                y = py + ph - (pos - 3) * ph;
            }
            return new float[] { x, y };
        }

        static float[] edgeNormal(float pos) {
            pos = pos % 4;
            if (pos < 0)
                pos += 4;

            // Outward normals, so a positive offset pushes a point away from the panel on every
            // edge.
            if (pos < 1)
                return new float[] { 0, -1 };
            else if (pos < 2)
                return new float[] { 1, 0 };
            else if (pos < 3)
                return new float[] { 0, 1 };
            else
                return new float[] { -1, 0 };
        }

        void render(GuiGraphics guiGraphics, int px, int py, int pw, int ph) {
            if (isDead())
                return;

            float lifeFade = 1.0f;
            float lifeRatio = lifetime / maxLife;
            // The arc fades in over the first 20% of its life and out over the last 20%. With
            // maxLife 1.0 and lifetime 0.9 the ratio is 0.9, so lifeFade is 0.5.
            if (lifeRatio > 0.8f) {
                lifeFade = (1.0f - lifeRatio) / 0.2f;
            } else if (lifeRatio < 0.2f) {
                lifeFade = lifeRatio / 0.2f;
            }

            // Flicker effect
            float flicker = 0.7f + 0.3f * (float) Math.sin(lifetime * 25 + phase);
            // flicker swings between 0.4 and 1.0, so the arc pulses fast while fading.
            float alpha = intensity * lifeFade * flicker;

            // Current segment size along edge
            float arcLength = 0.15f + segments * 0.03f;

            // Spreads the points evenly over arcLength, which is 0.24 to 0.36 edge units. With 5
            // segments and arcLength 0.30, the points sit at position + 0, 0.075, 0.15, 0.225 and
            // 0.30.
            for (int i = 0; i < segments - 1; i++) {
                float t0 = (float) i / (segments - 1);
                float t1 = (float) (i + 1) / (segments - 1);

                float pos0 = position + t0 * arcLength;
                float pos1 = position + t1 * arcLength;

                float[] xy0 = edgePos(pos0, px, py, pw, ph);
                float[] xy1 = edgePos(pos1, px, py, pw, ph);

                float[] n0 = edgeNormal(pos0);
                float[] n1 = edgeNormal(pos1);

                // Each endpoint uses the normal of its own edge, so an arc that crosses a corner
                // bends around it instead of cutting across.
                float x0 = xy0[0] + n0[0] * offsets[i];
                float y0 = xy0[1] + n0[1] * offsets[i];
                float x1 = xy1[0] + n1[0] * offsets[i + 1];
                float y1 = xy1[1] + n1[1] * offsets[i + 1];

                // Draw glow (thicker, more transparent - electric purple)
                drawSegment(guiGraphics, x0, y0, x1, y1, alpha * 0.35f, 0x8844CC, 3);
                // Draw core (brighter, thinner - pale violet)
                drawSegment(guiGraphics, x0, y0, x1, y1, alpha * 0.8f, 0xCCA0FF, 1);
            }
        }
    }

    private static void drawSegment(GuiGraphics guiGraphics, float x0, float y0, float x1, float y1, float alpha,
            int color, int thickness) {
        // Near-invisible segments are skipped to avoid drawing blocks that would not show.
        if (alpha <= 0.01f)
            return;

        // Capped at 255 so an alpha above 1 cannot spill into the sign bit.
        int alphaInt = Math.min(255, (int) (alpha * 255)) << 24;
        int fullColor = alphaInt | (color & 0x00FFFFFF);

        int ix0 = (int) x0, iy0 = (int) y0;
        int ix1 = (int) x1, iy1 = (int) y1;

        // steps is the integer length of the segment, at least 1 to avoid dividing by zero. From
        // (0,0) to (3,4) the length is 5, so 6 blocks are placed at t = 0, 0.2, ... 1.
        float dist = (float) Math.sqrt((ix1 - ix0) * (ix1 - ix0) + (iy1 - iy0) * (iy1 - iy0));
        int steps = Math.max(1, (int) dist);

        // Blocks are 2*half+1 pixels square: 3 px for the glow pass (thickness 3) and 1 px for the
        // core (thickness 1).
        int half = thickness / 2;

        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            int px = ix0 + (int) ((ix1 - ix0) * t);
            int py = iy0 + (int) ((iy1 - iy0) * t);
            guiGraphics.m_280509_(px - half, py - half, px + half + 1, py + half + 1, fullColor);
        }
    }

    public static void renderDiscordPrompt(GuiGraphics guiGraphics, Screen screen, int mouseX, int mouseY,
            float deltaTime, float[] hoverAnimations) {
        // Only the height is needed, because the prompt hangs off the bottom-left corner.
        int screenHeight = screen.f_96544_;
        int promptX = DISCORD_MARGIN;
        int promptY = screenHeight - DISCORD_PROMPT_HEIGHT - DISCORD_MARGIN;

        // With the defaults, closeX is 15 + 180 - 16 - 4 - 2 = 173 and closeY is promptY + 6. The
        // hit box grows by 4 px on each side, to x 169 to 193 and y promptY+2 to promptY+26.
        int closeX = promptX + DISCORD_PROMPT_WIDTH - DISCORD_CLOSE_SIZE - DISCORD_CLOSE_PADDING - 2;
        int closeY = promptY + DISCORD_CLOSE_PADDING + 2;
        int closeBtnLeft = closeX - 4;
        int closeBtnTop = closeY - 4;
        int closeBtnRight = closeX + DISCORD_CLOSE_SIZE + 4;
        int closeBtnBottom = closeY + DISCORD_CLOSE_SIZE + 4;

        // Close is tested first and hoverMain excludes it, so only one of the two highlights can
        // grow at a time.
        boolean hoverClose = mouseX >= closeBtnLeft && mouseX < closeBtnRight &&
                mouseY >= closeBtnTop && mouseY < closeBtnBottom;
        boolean hoverMain = !hoverClose && mouseX >= promptX && mouseX < promptX + DISCORD_PROMPT_WIDTH &&
                mouseY >= promptY && mouseY < promptY + DISCORD_PROMPT_HEIGHT;

        // Update hover animations
        if (hoverMain) {
            // Main hover eases fully in or out in 0.125 s (rate 8). The close button below uses
            // rate 10, so 0.1 s. Values persist in the caller's array between frames.
            hoverAnimations[0] = Math.min(hoverAnimations[0] + deltaTime * 8.0f, 1.0f);
        } else {
            hoverAnimations[0] = Math.max(hoverAnimations[0] - deltaTime * 8.0f, 0.0f);
        }
        if (hoverClose) {
            hoverAnimations[1] = Math.min(hoverAnimations[1] + deltaTime * 10.0f, 1.0f);
        } else {
            hoverAnimations[1] = Math.max(hoverAnimations[1] - deltaTime * 10.0f, 0.0f);
        }

        float mainHover = hoverAnimations[0];
        float closeHover = hoverAnimations[1];

        // Blending must be on for the translucent background (alpha 0xF0) and for the stars.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Dark space background with subtle hover brightening
        int bgR = (int) (0x01 + mainHover * 0x08);
        int bgG = (int) (0x01 + mainHover * 0x02);
        int bgB = (int) (0x03 + mainHover * 0x0C);
        // At no hover this is 0xF0010103; at full hover it is 0xF0090315.
        int bgColor = 0xF0000000 | (bgR << 16) | (bgG << 8) | bgB;
        guiGraphics.m_280509_(promptX, promptY, promptX + DISCORD_PROMPT_WIDTH,
                promptY + DISCORD_PROMPT_HEIGHT, bgColor);

        // Draw twinkling stars in background (deterministic positions)
        renderStars(guiGraphics, promptX, promptY, DISCORD_PROMPT_WIDTH, DISCORD_PROMPT_HEIGHT, deltaTime);

        // Border with subtle hover glow (purple-violet)
        int borderAlpha = (int) (160 + mainHover * 95);
        // At full hover alpha goes from 160 to 255 and blue from 0xCC to exactly 0xFF, so the
        // Math.min on blue only guards the upper bound.
        int borderR = (int) (0x88 + mainHover * 0x22);
        int borderG = (int) (0x44 + mainHover * 0x33);
        int borderB = (int) (0xCC + mainHover * 0x33);
        int borderColor = (borderAlpha << 24) | (borderR << 16) | (borderG << 8) | Math.min(0xFF, borderB);
        // Four 2 px strips (top, bottom, left, right) drawn over the stars. Arcs drawn next can
        // still cross them.
        guiGraphics.m_280509_(promptX, promptY, promptX + DISCORD_PROMPT_WIDTH, promptY + 2, borderColor);
        guiGraphics.m_280509_(promptX, promptY + DISCORD_PROMPT_HEIGHT - 2,
                promptX + DISCORD_PROMPT_WIDTH, promptY + DISCORD_PROMPT_HEIGHT, borderColor);
        guiGraphics.m_280509_(promptX, promptY, promptX + 2, promptY + DISCORD_PROMPT_HEIGHT, borderColor);
        guiGraphics.m_280509_(promptX + DISCORD_PROMPT_WIDTH - 2, promptY,
                promptX + DISCORD_PROMPT_WIDTH, promptY + DISCORD_PROMPT_HEIGHT, borderColor);

        // Electricity effect
        renderElectricity(guiGraphics, deltaTime, promptX, promptY,
                DISCORD_PROMPT_WIDTH, DISCORD_PROMPT_HEIGHT);

        // Discord icon
        int iconX = promptX + 8;
        // Centers the 36 px icon vertically: promptY + (50 - 36) / 2 = promptY + 7.
        int iconY = promptY + (DISCORD_PROMPT_HEIGHT - DISCORD_ICON_SIZE) / 2;

        // Blending has to be turned back on here, because renderElectricity disables it on return.
        RenderSystem.enableBlend();
        // A separate alpha factor is set for the icon only; the defaultBlendFunc() call below puts the
        // default back for the text and shapes drawn after it.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        // Resets the shader tint to opaque white so earlier state cannot tint or fade the icon.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        guiGraphics.m_280411_(DISCORD_ICON, iconX, iconY,
                DISCORD_ICON_SIZE, DISCORD_ICON_SIZE, 0.0f, 0.0f, 64, 64, 64, 64);

        RenderSystem.defaultBlendFunc();

        // "Join our Discord!" text with hover brightening
        int textX = iconX + DISCORD_ICON_SIZE + 8;
        // 9 is the font's line height
        int textY = promptY + (DISCORD_PROMPT_HEIGHT - 9) / 2;
        // Label color goes from 0xFFAA77FF at rest to 0xFFCCA0FF at full hover; (50 - 9) / 2
        // rounds down, so textY is promptY + 20.
        int textR = (int) (0xAA + mainHover * 0x22);
        int textG = (int) (0x77 + mainHover * 0x29);
        int textB = 0xFF;
        int textColor = 0xFF000000 | (textR << 16) | (textG << 8) | textB;
        guiGraphics.m_280488_(Minecraft.m_91087_().f_91062_, "Join our Discord!", textX, textY, textColor);

        // X close button with hover
        if (closeHover > 0) {
            // The red backing fades in up to alpha 180 with closeHover and is skipped entirely
            // while it is zero.
            int closeAlpha = (int) (closeHover * 180);
            int closeBgColor = (closeAlpha << 24) | 0xFF0000;
            guiGraphics.m_280509_(closeBtnLeft, closeBtnTop, closeBtnRight, closeBtnBottom, closeBgColor);
        }
        // The cross switches to white the instant the pointer enters the hit box; it is not eased
        // like the backing.
        int xColor = hoverClose ? 0xFFFFFFFF : 0xFFFF4444;
        int xThickness = 2;
        // Each of the 16 steps places a 2x2 block on the main diagonal and one on the
        // anti-diagonal, forming the X inside the 16 px box.
        for (int i = 0; i < DISCORD_CLOSE_SIZE; i++) {
            guiGraphics.m_280509_(closeX + i, closeY + i, closeX + i + xThickness, closeY + i + xThickness, xColor);
            guiGraphics.m_280509_(closeX + DISCORD_CLOSE_SIZE - i - xThickness, closeY + i,
                    closeX + DISCORD_CLOSE_SIZE - i, closeY + i + xThickness, xColor);
        }

        // Leaves blending off for whatever the caller draws next.
        RenderSystem.disableBlend();
    }

    // Static star data - recomputed only when the prompt area changes
    private static int lastStarAreaKey = -1;
    /**
     * Star cache filled by renderStars and reused until the area key changes.
     */
    private static float[] starX, starY, starBrightness, starSpeed, starPhase;
    private static final int STAR_COUNT = 18;
    private static float starTimer = 0;

    /**
     * Renders small twinkling star particles in the Discord prompt background.
     * Star positions are cached in static arrays, relative to the prompt area.
     */
    private static void renderStars(GuiGraphics guiGraphics, int areaX, int areaY, int areaW, int areaH,
            float deltaTime) {
        // starTimer grows with every frame's deltaTime and drives each star's sine phase.
        starTimer += deltaTime;

        // Initialize star positions once (or if prompt area changed)
        int areaKey = areaX * 31 + areaY * 17 + areaW * 7 + areaH;
        // The cache is rebuilt on the first call or when the combined area key changes. The fixed
        // seed means a rebuild always yields the same pattern, scaled to the new size.
        if (areaKey != lastStarAreaKey || starX == null) {
            lastStarAreaKey = areaKey;
            Random rand = new Random(0xA77AC5L);
            starX = new float[STAR_COUNT];
            starY = new float[STAR_COUNT];
            starBrightness = new float[STAR_COUNT];
            starSpeed = new float[STAR_COUNT];
            starPhase = new float[STAR_COUNT];
            for (int i = 0; i < STAR_COUNT; i++) {
                // Avoid placing stars near the edges (border area)
                starX[i] = 4 + rand.nextFloat() * (areaW - 8);
                // Keeps stars 4 px inside each side: for a 50 px height y lies in [4, 46), clear
                // of the 2 px border.
                starY[i] = 4 + rand.nextFloat() * (areaH - 8);
                // Peak brightness is 0.3 to 0.8, twinkle rate is 1.5 to 4.5 radians per second,
                // and the phase is random so stars do not pulse together.
                starBrightness[i] = 0.3f + rand.nextFloat() * 0.5f;
                starSpeed[i] = 1.5f + rand.nextFloat() * 3.0f;
                starPhase[i] = rand.nextFloat() * (float) (Math.PI * 2);
            }
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        for (int i = 0; i < STAR_COUNT; i++) {
            int sx = areaX + (int) starX[i];
            int sy = areaY + (int) starY[i];

            // Twinkle effect - brightness oscillates
            float twinkle = 0.5f + 0.5f * (float) Math.sin(starTimer * starSpeed[i] + starPhase[i]);
            // twinkle runs from 0 to 1. A star with brightness 0.6 at twinkle 0.5 gets alpha 0.3,
            // an alpha byte of 76.
            float alpha = starBrightness[i] * twinkle;

            // Stars below 5% are skipped, so dim stars blink out entirely at the bottom of their
            // cycle.
            if (alpha > 0.05f) {
                // Very small star dots - just 1 pixel
                int alphaInt = (int) (alpha * 255);
                // The alpha byte sits on top of a fixed RGB value.
                int starColor = (alphaInt << 24) | 0xEEDDFF; // Soft white-lavender
                guiGraphics.m_280509_(sx, sy, sx + 1, sy + 1, starColor);
            }
        }
    }

    /**
     * Each frame the arcs age by a capped deltaTime, dead arcs are dropped, and the list is
     * refilled to ARC_COUNT before all are drawn.
     */
    private static void renderElectricity(GuiGraphics guiGraphics, float deltaTime, int px, int py, int pw, int ph) {
        // Cap deltaTime to prevent spikes from making arcs instantly die
        deltaTime = Math.min(deltaTime, 0.05f);

        // The jitter random is seeded from the accumulated time in milliseconds, so its sequence
        // depends only on how far arcTimer has advanced.
        arcTimer += deltaTime;
        Random rand = new Random((long) (arcTimer * 1000));

        // The list is filled on first use only; later frames depend on the refill loop below to
        // keep six arcs.
        if (!arcsInitialized) {
            Random initRand = new Random();
            for (int i = 0; i < ARC_COUNT; i++) {
                electricArcs.add(new ElectricArc(initRand));
            }
            arcsInitialized = true;
        }

        for (ElectricArc arc : electricArcs) {
            // Updates come before removal, so an arc whose lifetime reaches zero this frame is
            // dropped before it is drawn.
            arc.update(deltaTime, rand);
        }

        electricArcs.removeIf(ElectricArc::isDead);

        // Replacement arcs use an unseeded random, so their start positions and lifetimes vary
        // independently of arcTimer.
        Random spawnRand = new Random();
        while (electricArcs.size() < ARC_COUNT) {
            electricArcs.add(new ElectricArc(spawnRand));
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        for (ElectricArc arc : electricArcs) {
            arc.render(guiGraphics, px, py, pw, ph);
        }

        // Callers that draw translucent shapes after this call must re-enable blending themselves.
        RenderSystem.disableBlend();
    }

    /**
     * Check if mouse is over the Discord prompt (excluding X button).
     */
    public static boolean isMouseOverDiscordPrompt(int screenWidth, int screenHeight,
            double mouseX, double mouseY) {
        // This must match the layout in renderDiscordPrompt so clicks land where the prompt is
        // drawn.
        int promptX = DISCORD_MARGIN;
        int promptY = screenHeight - DISCORD_PROMPT_HEIGHT - DISCORD_MARGIN;

        // The close box lies inside the prompt, so it is tested first; a click there never counts
        // as a click on the prompt.
        if (isMouseOverDiscordClose(screenWidth, screenHeight, mouseX, mouseY)) {
            return false;
        }

        return mouseX >= promptX && mouseX < promptX + DISCORD_PROMPT_WIDTH &&
                mouseY >= promptY && mouseY < promptY + DISCORD_PROMPT_HEIGHT;
    }

    /**
     * Check if mouse is over the Discord close X button.
     */
    public static boolean isMouseOverDiscordClose(int screenWidth, int screenHeight,
            double mouseX, double mouseY) {
        // Same close-box math and 4 px padding as renderDiscordPrompt, which gives x 169 to 193
        // with the defaults.
        int promptX = DISCORD_MARGIN;
        int promptY = screenHeight - DISCORD_PROMPT_HEIGHT - DISCORD_MARGIN;
        int closeX = promptX + DISCORD_PROMPT_WIDTH - DISCORD_CLOSE_SIZE - DISCORD_CLOSE_PADDING - 2;
        int closeY = promptY + DISCORD_CLOSE_PADDING + 2;

        return mouseX >= closeX - 4 && mouseX < closeX + DISCORD_CLOSE_SIZE + 4 &&
                mouseY >= closeY - 4 && mouseY < closeY + DISCORD_CLOSE_SIZE + 4;
    }

    /**
     * Dismiss the Discord prompt permanently.
     */
    public static void dismissDiscordPrompt() {
        // The value is set before saving, so if the save throws, the prompt stays dismissed in
        // memory for this session and the error is only logged.
        AlienFirstPersonConfig.DISCORD_PROMPT_DISMISSED.set(true);
        try {
            AlienFirstPersonConfig.CLIENT_SPEC.save();
        } catch (Exception e) {
            AlienFirstPersonMod.LOGGER.error("Failed to save Discord prompt dismissal", e);
        }
        AlienFirstPersonMod.LOGGER.info("Discord prompt dismissed :( ");
    }

    /**
     * Open the Discord invite link in the user's default browser.
     */
    public static void openDiscordLink() {
        try {
            // Any exception from the system opener is caught and logged, so a failed launch does
            // not propagate to the screen.
            Util.m_137581_().m_137646_(DISCORD_URL);
            AlienFirstPersonMod.LOGGER.info("Opened Discord link: {}", DISCORD_URL);
        } catch (Exception e) {
            AlienFirstPersonMod.LOGGER.error("Failed to open Discord link", e);
        }
    }

    // ===== Green Flash Effect =====

    /**
     * Renders a green flash effect over the whole screen.
     * 
     * @param guiGraphics  the GUI graphics context
     * @param screenWidth  screen width
     * @param screenHeight screen height
     * @param alpha        flash intensity (0.0-1.0)
     */
    public static void renderGreenFlash(GuiGraphics guiGraphics, int screenWidth, int screenHeight, float alpha) {
        // Zero or negative intensity skips all render-state changes.
        if (alpha <= 0.0f)
            return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing is off while the tint is drawn and turned back on afterwards; blending is
        // left disabled.
        RenderSystem.disableDepthTest();

        // Semi-transparent green flash - just a tint over the screen
        int greenColor = ((int) (alpha * 0.8f * 255) << 24) | 0x00FF00;
        // The 0.8 factor caps the tint at alpha 204 when alpha is 1.0; alpha 0.5 gives 102.
        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, greenColor);

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

}
