/*
 * Provides the mod's in-game configuration screens and registers them with ModLoadingContext as
 * its config screen factory. MainConfigScreen draws layered artwork scaled to fill the screen and
 * turns a rim in 90-degree steps when a side zone is clicked. A centre click runs a flash that
 * grows until the screen switches to the chosen sub-screen. In OPTIMIZED layout mode both screens
 * use plain buttons and skip the artwork and timers. GeneralFeaturesScreen toggles config values
 * and, when opened from the main screen, fades that flash back out. Closing it saves the config
 * and clears the main screen's transition fields so that screen accepts input again.
 */
package com.almero.alienfirstperson.config;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;
import com.almero.alienfirstperson.AlienFirstPersonMod;
import com.almero.alienfirstperson.AlienSoundEvents;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Holds no state of its own; it groups the screens and the static register entry point.
 */
@OnlyIn(Dist.CLIENT)
public class AlienFirstPersonConfigScreen {
    
    /**
     * The factory builds a new MainConfigScreen on each request, with the screen being left as its
     * parent, so closing returns there. Any exception thrown while registering is logged and
     * swallowed rather than propagated.
     */
    public static void register() {
        try {
            ModLoadingContext.get().registerExtensionPoint(
                    ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory(
                            (minecraft, screen) -> new MainConfigScreen(screen)
                    )
            );
            AlienFirstPersonMod.LOGGER.info("Config screen loaded");
        } catch (Exception e) {
            AlienFirstPersonMod.LOGGER.error("Config screen registration error", e);
        }
    }
    
    @OnlyIn(Dist.CLIENT)
    public static class MainConfigScreen extends Screen {
        
        /**
         * Screen restored by m_7379_. Sub-screens receive this screen as their own parent instead.
         */
        private final Screen previousScreen;
        
        /**
         * Current rim angle in degrees, applied to OMNI_RIM each frame. It is never wrapped, so
         * repeated turns in one direction keep moving it by 90 each time.
         */
        private float rotation = 0;
        /**
         * Angle the rim eases toward while rotating is true. It is always a multiple of 90,
         * because rotateLeft and rotateRight snap the start angle before adding or subtracting 90.
         */
        private float targetRotation = 0;
        /**
         * Degrees added per render call, not per second. It is clamped to plus or minus
         * ROTATION_MAX_SPEED, so a 90-degree turn finishes on about the twelfth render call.
         */
        private float rotationVelocity = 0;
        private static final float ROTATION_ACCELERATION = 15.0F;
        private static final float ROTATION_DAMPING = 0.85F;
        private static final float ROTATION_MAX_SPEED = 8.0F;
        /**
         * Set at construction, so the first render's deltaTime measures the whole gap since then;
         * the 0.05 clamp in rendering caps that gap.
         */
        private long lastFrameTime = System.nanoTime();
        /**
         * Index of the highlighted option: 0 opens general features, 1 opens alien configuration
         * and 2 is the locked custom aliens option. It cycles modulo 3, independently of the rim
         * angle.
         */
        private int selection = 0;
        private boolean rotated = false;
        /**
         * Guards the opening sound so it plays at most once per instance, even if the widget setup
         * runs again.
         */
        boolean playedOpenSound = false;
        /**
         * rotating, transitioning and transitionAlpha are package-private because
         * GeneralFeaturesScreen clears them when it returns here. While transitioning is true,
         * rotation, selection, the option icon and the prompt are all suppressed.
         */
        boolean rotating = false;
        boolean transitioning = false;
        float transitionAlpha = 0.0F;
        /**
         * Screen chosen by selectCurrentOption. The render loop opens it once transitionAlpha
         * reaches 1.
         */
        private Screen nextScreen = null;
        
        /**
         * Seconds of red tint left after the locked option is chosen. Its ratio to
         * RED_FLASH_DURATION scales the tint alpha.
         */
        private float redFlashTimer = 0.0F;
        private static final float RED_FLASH_DURATION = 0.3F;
        
        /**
         * The constructor sets it to the inverse of DISCORD_PROMPT_DISMISSED, and a click on the
         * prompt's close area clears it.
         */
        private boolean showDiscordPrompt = true;
        /**
         * Owned by the screen and handed to ConfigScreenEffects.renderDiscordPrompt on every
         * frame, so whatever the helper stores in it survives from one frame to the next.
         */
        private float[] discordHoverAnimations = new float[2];
        
        private static final ResourceLocation OMNI_BG = new ResourceLocation("alien_first_person", "textures/gui/omnibg.png");
        private static final ResourceLocation OMNI_BBG = new ResourceLocation("alien_first_person", "textures/gui/omnibbg.png");
        private static final ResourceLocation OMNI_LEFT = new ResourceLocation("alien_first_person", "textures/gui/omnileft.png");
        private static final ResourceLocation OMNI_RIGHT = new ResourceLocation("alien_first_person", "textures/gui/omniright.png");
        private static final ResourceLocation OMNI_RIM = new ResourceLocation("alien_first_person", "textures/gui/omnirim.png");
        private static final ResourceLocation RIM_LIGHT = new ResourceLocation("alien_first_person", "textures/gui/rimlight.png");
        private static final ResourceLocation OMNI_NEW_SHINE = new ResourceLocation("alien_first_person", "textures/gui/omninewshine.png");
        private static final ResourceLocation OMNI_NEW_RIM_LIGHT = new ResourceLocation("alien_first_person", "textures/gui/omninewrimlight.png");
        private static final ResourceLocation OMNI_BG_LINE = new ResourceLocation("alien_first_person", "textures/gui/omnibgline.png");
        
        /**
         * Twenty glow frames indexed by the render loop. Index 2k holds whole frame k+1 and index
         * 2k+1 holds its half step, so index 5 is omnibgline3.5.
         */
        private static final ResourceLocation[] OMNI_BG_LINE_GLOWS;
        
        // Glow frames alternate between whole and half steps: omnibgline1, omnibgline1.5, ... omnibgline10.5
        static {
            OMNI_BG_LINE_GLOWS = new ResourceLocation[20];
            int index = 0;
            
            try {
                for (int i = 1; i <= 10; i++) {
                    OMNI_BG_LINE_GLOWS[index++] = new ResourceLocation("alien_first_person", "textures/gui/omnibgline" + i + ".png");
                    OMNI_BG_LINE_GLOWS[index++] = new ResourceLocation("alien_first_person", "textures/gui/omnibgline" + i + ".5.png");
                }
            } catch (Exception e) {
                AlienFirstPersonMod.LOGGER.error("Glow textures missing", e);
                // Fills only the slots the loop did not reach, so the render loop never indexes a
                // null entry and any location already built is kept.
                for (int i = 0; i < 20; i++) {
                    if (OMNI_BG_LINE_GLOWS[i] == null) {
                        OMNI_BG_LINE_GLOWS[i] = OMNI_BG_LINE;
                    }
                }
            }
        }
        
        /**
         * glowAnimationTimer runs from 0 toward 19.1 in steps of GLOW_ANIMATION_SPEED per render
         * call. Its integer part picks a frame and its fraction sets the cross-fade.
         * glowAnimationTimer2 stays GLOW_OFFSET ahead and is kept below 20.
         */
        private float glowAnimationTimer = 0.0F;
        private float glowAnimationTimer2 = 0.0F;
        private static final float GLOW_ANIMATION_SPEED = 0.07F;
        private static final float GLOW_OFFSET = 0.3F;
        
        /**
         * Seconds left before the glow sweep restarts; while it is positive, no glow frames are
         * drawn. It starts at INITIAL_GLOW_PAUSE and is set to GLOW_PAUSE_DURATION after each
         * sweep.
         */
        private float glowPauseTimer = 0.0F;
        private static final float GLOW_PAUSE_DURATION = 2.5F;
        
        private static final ResourceLocation ARROW_LEFT = new ResourceLocation("alien_first_person", "textures/gui/left.png");
        private static final ResourceLocation ARROW_RIGHT = new ResourceLocation("alien_first_person", "textures/gui/right.png");
        private static final ResourceLocation LEFT_BORDER = new ResourceLocation("alien_first_person", "textures/gui/leftbord.png");
        private static final ResourceLocation RIGHT_BORDER = new ResourceLocation("alien_first_person", "textures/gui/rightbord.png");
        
        private static final ResourceLocation GENFEAT_ICON = new ResourceLocation("alien_first_person", "textures/gui/genfeat.png");
        private static final ResourceLocation ALIENCONFIG_ICON = new ResourceLocation("alien_first_person", "textures/gui/alienconfig.png");
        private static final ResourceLocation CUSTOMALIENS_ICON = new ResourceLocation("alien_first_person", "textures/gui/customaliens.png");
        
        /**
         * Hover slide-in amounts from 0 to MAX_ARROW_OFFSET, changed by 6 per render call. Each
         * one also sets its arrow's alpha as offset / MAX_ARROW_OFFSET.
         */
        private float leftArrowOffset = 0;
        private float rightArrowOffset = 0;
        private static final float ARROW_SLIDE_SPEED = 0.3F;
        private static final float MAX_ARROW_OFFSET = 50.0F;
        
        /**
         * Seconds of icon flicker left. It is restarted by each rotation and also at construction.
         */
        private float iconFlickerTimer = 0.0F;
        private static final float FLICKER_DURATION = 0.5F;
        
        /**
         * Seconds of side-panel wiggle left. It is set only by the constructor, so the wiggle
         * plays once per instance.
         */
        private float wiggleTimer = 0.0F;
        private static final float WIGGLE_DURATION = 1.5F;
        private static final float WIGGLE_AMPLITUDE = 8.0F;
        private static final float WIGGLE_FREQUENCY = 4.0F;
        
        private static final float INITIAL_GLOW_PAUSE = 1.0F;
        
        /**
         * Reads LAYOUT_MODE on every call, so a mode changed in GeneralFeaturesScreen is seen by
         * this screen's next render and click. Any value other than OPTIMIZED, MAXIMIZED included,
         * takes the animated path.
         */
        private static boolean isOptimizedMode() {
            String mode = AlienFirstPersonConfig.LAYOUT_MODE.get();
            return "OPTIMIZED".equals(mode);
        }
        
        /**
         * Primes the opening effects. The glow waits INITIAL_GLOW_PAUSE seconds, while the icon
         * flicker and the panel wiggle start at full length, so they play as soon as rendering
         * begins.
         */
        public MainConfigScreen(Screen previousScreen) {
            super(Component.m_237113_("Alien First Person Configuration"));
            this.previousScreen = previousScreen;
            
            this.glowAnimationTimer = 0.0F;
            this.glowAnimationTimer2 = 0.0F;
            this.glowPauseTimer = INITIAL_GLOW_PAUSE;
            
            this.iconFlickerTimer = FLICKER_DURATION;
            
            this.wiggleTimer = WIGGLE_DURATION;
            
            this.showDiscordPrompt = !AlienFirstPersonConfig.DISCORD_PROMPT_DISMISSED.get();
        }
        
        /**
         * Builds the widgets for the current layout mode. In OPTIMIZED mode it hands off to
         * initOptimizedMode and returns before the opening sound and the zone buttons.
         */
        @Override
        protected void m_7856_() {
            super.m_7856_();
            
            if (isOptimizedMode()) {
                initOptimizedMode();
                return;
            }
            
            if (!playedOpenSound && f_96541_ != null) {
                f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(
                        AlienSoundEvents.PROTOTYPE_ACTIVATE.get(), 1.0F)
                );
                playedOpenSound = true;
            }
            
            int cx = this.f_96543_ / 2;
            
            // Screen is split into three click zones: left rotates left, right rotates right, center selects
            int centerButtonWidth = 100;
            // Example: a width of 480 gives cx 240, a left zone of [0,190), a centre of [190,290)
            // and a right zone of [290,480). The render loop recomputes these same bounds for
            // hover, so the two places must change together.
            int leftButtonEnd = cx - centerButtonWidth / 2;
            int rightButtonStart = cx + centerButtonWidth / 2;
            
            // The zones span the full height and meet edge to edge, since leftButtonEnd plus 100
            // equals rightButtonStart, so any click lands in exactly one of them.
            this.m_142416_(new SilentInvisibleButton(0, 0, leftButtonEnd, f_96544_, 
                Component.m_237119_(), button -> rotateLeft()));
            
            this.m_142416_(new SilentInvisibleButton(rightButtonStart, 0, f_96543_ - rightButtonStart, f_96544_, 
                Component.m_237119_(), button -> rotateRight()));
            
            this.m_142416_(new SilentInvisibleButton(leftButtonEnd, 0, centerButtonWidth, f_96544_, 
                Component.m_237119_(), button -> selectCurrentOption()));
        }
        
        /**
         * Stacks three 200-wide buttons 30 apart, starting 40 above the vertical centre, plus a
         * Back button 27 above the bottom. The third button has f_93623_ set to false, and its
         * handler only plays the locked sound.
         */
        private void initOptimizedMode() {
            int cx = this.f_96543_ / 2;
            int buttonWidth = 200;
            int buttonHeight = 20;
            int startY = this.f_96544_ / 2 - 40;
            int spacing = 30;
            
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("General Features"), button -> {
                    if (f_96541_ != null) {
                        f_96541_.m_91152_(new GeneralFeaturesScreen(this));
                    }
                }
            ).m_252987_(cx - buttonWidth / 2, startY, buttonWidth, buttonHeight).m_253136_());
            
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("Alien Configuration"), button -> {
                    if (f_96541_ != null) {
                        f_96541_.m_91152_(new AlienConfigScreens.AlienSelectionScreen(this));
                    }
                }
            ).m_252987_(cx - buttonWidth / 2, startY + spacing, buttonWidth, buttonHeight).m_253136_());
            
            var customAliensButton = Button.m_253074_(
                Component.m_237113_("Custom Aliens (Coming Soon)"), button -> {
                    if (f_96541_ != null) {
                        f_96541_.m_91106_().m_120367_(
                            SimpleSoundInstance.m_119752_(
                                AlienSoundEvents.FEATURE_LOCKED.get(), 1.0F)
                        );
                    }
                }
            ).m_252987_(cx - buttonWidth / 2, startY + spacing * 2, buttonWidth, buttonHeight).m_253136_();
            customAliensButton.f_93623_ = false;
            this.m_142416_(customAliensButton);
            
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("Back"), button -> this.m_7379_()
            ).m_252987_(cx - 100, this.f_96544_ - 27, 200, 20).m_253136_());
        }
        
        /**
         * Ignored during a transition or an unfinished turn. Snapping the angle to the nearest
         * multiple of 90 first keeps every target on the 90 grid even after a cut-short turn:
         * rotation 47 snaps to 90 and then targets 0. Selection wraps backward, so 0 becomes (0 -
         * 1 + 3) % 3 = 2.
         */
        private void rotateLeft() {
            if (transitioning || rotating) return;
            
            rotating = true;
            rotated = true;
            
            rotation = Math.round(rotation / 90.0F) * 90.0F;
            
            targetRotation = rotation - 90;
            
            selection = (selection - 1 + 3) % 3;
            
            iconFlickerTimer = FLICKER_DURATION;
            
            if (f_96541_ != null) {
                f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(
                        AlienSoundEvents.PROTOTYPE_CYCLE_2.get(), 1.0F)
                );
            }
        }
        
        /**
         * Mirror of rotateLeft with a positive target, forward selection and a different cycle
         * sound; for example, selection 2 becomes (2 + 1) % 3 = 0.
         */
        private void rotateRight() {
            if (transitioning || rotating) return;
            
            rotating = true;
            rotated = true;
            
            rotation = Math.round(rotation / 90.0F) * 90.0F;
            
            targetRotation = rotation + 90;
            
            selection = (selection + 1) % 3;
            
            iconFlickerTimer = FLICKER_DURATION;
            
            if (f_96541_ != null) {
                f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(
                        AlienSoundEvents.PROTOTYPE_CYCLE_1.get(), 1.0F)
                );
            }
        }
        
        /**
         * Never changes screens itself. For options 0 and 1 it sets transitioning and nextScreen,
         * and the render loop then raises transitionAlpha and performs the switch. Option 2 only
         * plays the locked sound and restarts the red flash, leaving transitioning false.
         */
        private void selectCurrentOption() {
            if (f_96541_ == null || transitioning) return;
            
            // Custom aliens option is locked
            if (selection == 2) {
                f_96541_.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(
                        AlienSoundEvents.FEATURE_LOCKED.get(), 1.0F)
                );
                
                redFlashTimer = RED_FLASH_DURATION;
                return;
            }
            
            f_96541_.m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(
                    AlienSoundEvents.PROTOTYPE_TRANSFORM.get(), 1.0F)
            );
            
            transitioning = true;
            // Restarting at 0 makes the flash grow from invisible every time, even after an
            // earlier transition.
            transitionAlpha = 0.0F;
            
            // selection can only be 0, 1 or 2 here, and 2 has already returned above, so one of
            // these branches always sets nextScreen.
            if (selection == 0) {
                nextScreen = new GeneralFeaturesScreen(this);
            } else if (selection == 1) {
                nextScreen = new AlienConfigScreens.AlienSelectionScreen(this);
            }
        }
        
        /**
         * Immutable placement of the 1920x1080 artwork: the top-left offset, the drawn size, and
         * the factor from artwork pixels to screen units that scales the wiggle and the arrow
         * size.
         */
        private static class RenderDimensions {
            final int x, y, width, height;
            final float scale;
            
            RenderDimensions(int x, int y, int width, int height, float scale) {
                this.x = x;
                this.y = y;
                this.width = width;
                this.height = height;
                this.scale = scale;
            }
        }
        
        // Scales the 1920x1080 artwork so it covers the whole screen, centered, keeping its aspect ratio
        private RenderDimensions calculateFillDimensions(int screenWidth, int screenHeight) {
            // Example: 320x240 (aspect 1.33) takes the else branch, giving height 240, width
            // (int)(240*16/9) = 426, offsetX (320-426)/2 = -53 and scale 0.222; the negative
            // offset crops the sides. A 500x240 screen instead gets width 500, height 281 and
            // offsetY -20, cropping top and bottom.
            float imageAspect = 16.0F / 9.0F;
            float screenAspect = (float) screenWidth / screenHeight;
            
            int renderWidth, renderHeight, offsetX, offsetY;
            float scale;
            
            if (screenAspect > imageAspect) {
                renderWidth = screenWidth;
                renderHeight = (int)(screenWidth / imageAspect);
                offsetX = 0;
                offsetY = (screenHeight - renderHeight) / 2;
                scale = screenWidth / 1920.0F;
            } else {
                renderHeight = screenHeight;
                renderWidth = (int)(screenHeight * imageAspect);
                offsetX = (screenWidth - renderWidth) / 2;
                offsetY = 0;
                scale = screenHeight / 1080.0F;
            }
            
            return new RenderDimensions(offsetX, offsetY, renderWidth, renderHeight, scale);
        }
        
        /**
         * Each frame advances the timers with a clamped deltaTime, steps the rim and the glow per
         * call, then paints the artwork back to front, so later layers cover earlier ones. The
         * order is base, red tint, line and glows, side panels, icon, shine, rotating rim, rim
         * light, hover borders, arrows, prompt, and finally the transition flash.
         */
        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            m_280273_(guiGraphics);
            
            // In OPTIMIZED mode only the title and the widgets are drawn, and no timer advances.
            if (isOptimizedMode()) {
                guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
                super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
                return;
            }
            
            long currentTime = System.nanoTime();
            float deltaTime = (currentTime - lastFrameTime) / 1_000_000_000.0F;
            lastFrameTime = currentTime;
            
            // Caps a long gap at 0.05 seconds, such as the first frame after returning from a
            // sub-screen with a stale lastFrameTime, so timers like redFlashTimer do not jump
            // straight to their ends.
            deltaTime = Math.min(deltaTime, 0.05F);
            
            // Trace for a +90 turn: velocity 15 clamps to 8, so the rim moves 8 degrees per call.
            // Inside 45 degrees the velocity is damped to 6.8 and the acceleration is scaled; at
            // 10 degrees that is 15*10/45 = 3.3, giving 10.1, which clamps back to 8. The step
            // that would pass the target snaps onto it instead.
            if (rotating) {
                float rotationDiff = targetRotation - rotation;
                float distanceToTarget = Math.abs(rotationDiff);
                
                // Within one degree the turn ends exactly on the target, which keeps the next snap
                // to the 90 grid exact.
                if (distanceToTarget < 1.0F) {
                    rotation = targetRotation;
                    rotationVelocity = 0;
                    rotating = false;
                } else {
                    float acceleration = ROTATION_ACCELERATION * Math.signum(rotationDiff);
                    
                    // Ease out when approaching the target
                    if (distanceToTarget < 45.0F) {
                        acceleration *= distanceToTarget / 45.0F;
                        rotationVelocity *= ROTATION_DAMPING;
                    }
                    
                    rotationVelocity += acceleration;
                    rotationVelocity = Mth.m_14036_(rotationVelocity, -ROTATION_MAX_SPEED, ROTATION_MAX_SPEED);
                    
                    float newRotation = rotation + rotationVelocity;
                    
                    // Overshoot is tested in the direction of travel, so the rim never passes its
                    // target.
                    if ((rotationDiff > 0 && newRotation > targetRotation) || 
                        (rotationDiff < 0 && newRotation < targetRotation)) {
                        rotation = targetRotation;
                        rotationVelocity = 0;
                        rotating = false;
                    } else {
                        rotation = newRotation;
                    }
                }
            }
            
            // During a pause only this timer counts down, in seconds; when it expires, both sweep
            // timers restart, with timer2 at GLOW_OFFSET. The sweep itself advances 0.07 per
            // render call, so reaching 19.1 takes 273 calls, after which a GLOW_PAUSE_DURATION
            // pause begins.
            if (glowPauseTimer > 0) {
                glowPauseTimer -= deltaTime;
                
                if (glowPauseTimer <= 0) {
                    glowAnimationTimer = 0;
                    glowAnimationTimer2 = GLOW_OFFSET;
                }
            } else {
                glowAnimationTimer += GLOW_ANIMATION_SPEED;
                glowAnimationTimer2 = glowAnimationTimer + GLOW_OFFSET;
                
                // Keeps glowAnimationTimer2 below 20 so that its frame index fits the 20-entry
                // array.
                if (glowAnimationTimer2 >= 20) {
                    glowAnimationTimer2 -= 20;
                }
                
                if (glowAnimationTimer >= 19.1F) {
                    glowPauseTimer = GLOW_PAUSE_DURATION;
                    glowAnimationTimer = 19.1F;
                }
            }
            
            // These three effect timers count down in seconds and stop at 0, which their drawing
            // code treats as off.
            if (wiggleTimer > 0) {
                wiggleTimer = Math.max(0, wiggleTimer - deltaTime);
            }
            
            if (iconFlickerTimer > 0) {
                iconFlickerTimer = Math.max(0, iconFlickerTimer - deltaTime);
            }
            
            if (redFlashTimer > 0) {
                redFlashTimer = Math.max(0, redFlashTimer - deltaTime);
            }
            
            // Same zone bounds as the widget setup. Hover here decides both the arrow slide and
            // which border is drawn.
            int cx = this.f_96543_ / 2;
            int centerButtonWidth = 100;
            int leftButtonEnd = cx - centerButtonWidth / 2;
            int rightButtonStart = cx + centerButtonWidth / 2;
            
            boolean hoveringLeft = mouseX < leftButtonEnd;
            boolean hoveringRight = mouseX >= rightButtonStart;
            
            // Arrows slide 6 per render call, so going from hidden to MAX_ARROW_OFFSET 50 takes 9
            // calls, and leaving takes the same.
            if (hoveringLeft) {
                leftArrowOffset = Math.min(leftArrowOffset + 6.0F, MAX_ARROW_OFFSET);
            } else {
                leftArrowOffset = Math.max(leftArrowOffset - 6.0F, 0);
            }
            
            if (hoveringRight) {
                rightArrowOffset = Math.min(rightArrowOffset + 6.0F, MAX_ARROW_OFFSET);
            } else {
                rightArrowOffset = Math.max(rightArrowOffset - 6.0F, 0);
            }
            
            // Widgets are drawn here, beneath the artwork that follows.
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            
            RenderDimensions dims = calculateFillDimensions(f_96543_, f_96544_);
            
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            // Every full-screen layer maps the whole 1920x1080 texture onto dims, so all layers
            // line up with each other at any screen size.
            guiGraphics.m_280411_(OMNI_BBG, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
            
            // The base layer is drawn again in red at alpha 0.7, fading linearly; with 0.15
            // seconds left the alpha is 0.5 * 0.7 = 0.35. The shader colour is reset afterwards so
            // later layers are not tinted.
            if (redFlashTimer > 0) {
                float redIntensity = redFlashTimer / RED_FLASH_DURATION;
                RenderSystem.setShaderColor(1.0F, 0.0F, 0.0F, redIntensity * 0.7F);
                guiGraphics.m_280411_(OMNI_BBG, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
            
            guiGraphics.m_280411_(OMNI_BG_LINE, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
            
            if (glowPauseTimer <= 0) {
                // Cross-fade between neighbouring glow frames; the second, offset glow is drawn at half strength
                int glowFrame1 = (int) glowAnimationTimer;
                // Example: a timer of 3.4 draws frame 3 at alpha 0.6 and frame 4 at 0.4, so the
                // glow moves smoothly between textures. The modulo wraps the partner of index 19
                // to 0.
                float glowAlpha1 = glowAnimationTimer - glowFrame1;
                int nextGlowFrame1 = (glowFrame1 + 1) % 20;
                
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F - glowAlpha1);
                guiGraphics.m_280411_(OMNI_BG_LINE_GLOWS[glowFrame1], dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
                
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, glowAlpha1);
                guiGraphics.m_280411_(OMNI_BG_LINE_GLOWS[nextGlowFrame1], dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
                
                int glowFrame2 = (int) glowAnimationTimer2;
                float glowAlpha2 = glowAnimationTimer2 - glowFrame2;
                int nextGlowFrame2 = (glowFrame2 + 1) % 20;
                
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, (1.0F - glowAlpha2) * 0.5F);
                guiGraphics.m_280411_(OMNI_BG_LINE_GLOWS[glowFrame2], dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
                
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, glowAlpha2 * 0.5F);
                guiGraphics.m_280411_(OMNI_BG_LINE_GLOWS[nextGlowFrame2], dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
                
                // The reset stops the alpha of the last glow draw from dimming the rim light and
                // the panels.
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
            
            guiGraphics.m_280411_(RIM_LIGHT, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
            
            // progress runs from 0 to 1 over WIGGLE_DURATION while decay runs from 1 to 0, so the
            // sine completes WIGGLE_FREQUENCY = 4 cycles with an amplitude shrinking from 8
            // artwork pixels to none. At progress 0.0625 the sine peaks and the offset is about 8
            // * 0.94 = 7.5.
            float wiggleOffset = 0;
            if (wiggleTimer > 0) {
                float progress = 1.0F - (wiggleTimer / WIGGLE_DURATION);
                float decay = 1.0F - progress;
                wiggleOffset = (float)(Math.sin(progress * Math.PI * 2 * WIGGLE_FREQUENCY) * WIGGLE_AMPLITUDE * decay);
            }
            
            // The panels move in opposite directions by the same amount, scaled by dims.scale from
            // artwork pixels to screen units and truncated to whole units.
            guiGraphics.m_280411_(OMNI_LEFT, dims.x - (int)(wiggleOffset * dims.scale), dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
            guiGraphics.m_280411_(OMNI_RIGHT, dims.x + (int)(wiggleOffset * dims.scale), dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
            guiGraphics.m_280411_(OMNI_BG, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
            
            if (!transitioning) {
                float iconAlpha = 1.0F;
                // flickerProgress runs from 0 to 1 as the timer drains, while the sine's frequency
                // falls from 30 to 0. The flicker value, mapped into 0..1 and scaled to 0..0.8, is
                // combined with 1.0 through Mth.m_14179_ using flickerProgress to give iconAlpha.
                if (iconFlickerTimer > 0) {
                    float flickerProgress = 1.0F - (iconFlickerTimer / FLICKER_DURATION);
                    float flickerFrequency = 30.0F * (1.0F - flickerProgress);
                    float flicker = (float) Math.sin(iconFlickerTimer * flickerFrequency) * 0.5F + 0.5F;
                    iconAlpha = Mth.m_14179_(flickerProgress, flicker * 0.8F, 1.0F);
                }
                
                // Only the icon for the current selection is drawn. Option 1's icon alone is
                // offset to the artwork centre, given the -45 transform and offset back, so it
                // pivots on that centre; the paired pose calls keep the change away from later
                // layers.
                if (selection == 0) {
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, iconAlpha);
                    guiGraphics.m_280411_(GENFEAT_ICON, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                } else if (selection == 1) {
                    guiGraphics.m_280168_().m_85836_();
                    
                    float iconCenterX = dims.x + dims.width / 2.0F;
                    float iconCenterY = dims.y + dims.height / 2.0F;
                    
                    guiGraphics.m_280168_().m_252880_(iconCenterX, iconCenterY, 0);
                    guiGraphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(-45));
                    guiGraphics.m_280168_().m_252880_(-iconCenterX, -iconCenterY, 0);
                    
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, iconAlpha);
                    guiGraphics.m_280411_(ALIENCONFIG_ICON, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                    
                    guiGraphics.m_280168_().m_85849_();
                } else if (selection == 2) {
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, iconAlpha);
                    guiGraphics.m_280411_(CUSTOMALIENS_ICON, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
            
            guiGraphics.m_280411_(OMNI_NEW_SHINE, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
            
            // The rim is the only layer driven by rotation. It uses the same centre pivot as the
            // option 1 icon, so it spins in place.
            guiGraphics.m_280168_().m_85836_();
            
            float imageCenterX = dims.x + dims.width / 2.0F;
            float imageCenterY = dims.y + dims.height / 2.0F;
            
            guiGraphics.m_280168_().m_252880_(imageCenterX, imageCenterY, 0);
            guiGraphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(rotation));
            guiGraphics.m_280168_().m_252880_(-imageCenterX, -imageCenterY, 0);
            
            guiGraphics.m_280411_(OMNI_RIM, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
            
            guiGraphics.m_280168_().m_85849_();
            
            guiGraphics.m_280411_(OMNI_NEW_RIM_LIGHT, dims.x, dims.y, dims.width, dims.height, 0, 0, 1920, 1080, 1920, 1080);
            
            // At most one border is drawn, because the two hover tests cannot both hold: the left
            // zone ends 100 units before the right one begins. Each border is stretched over its
            // own zone rather than over the artwork rectangle.
            if (hoveringLeft || hoveringRight) {
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                
                if (hoveringLeft) {
                    guiGraphics.m_280411_(LEFT_BORDER, 0, 0, leftButtonEnd, f_96544_, 0, 0, 1920, 1080, 1920, 1080);
                } else {
                    int rightWidth = f_96543_ - rightButtonStart;
                    guiGraphics.m_280411_(RIGHT_BORDER, rightButtonStart, 0, rightWidth, f_96544_, 0, 0, 1080, 1920, 1080, 1920);
                }
                
                RenderSystem.disableBlend();
            }
            
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            
            if (leftArrowOffset > 0) {
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, leftArrowOffset / MAX_ARROW_OFFSET);
                // Arrow size follows dims.scale but is capped at 80: 64 at scale 1 and 16 at scale
                // 0.25. The x position slides in from off-screen, so offset 50 puts the left arrow
                // at 20 and offset 26 puts it at -4; the right arrow mirrors this from the right
                // edge.
                int arrowSize = Math.min((int)(64 * dims.scale), 80);
                int arrowY = f_96544_ / 2 - arrowSize / 2;
                int arrowX = (int)(20 - (MAX_ARROW_OFFSET - leftArrowOffset));
                guiGraphics.m_280411_(ARROW_LEFT, arrowX, arrowY, arrowSize, arrowSize, 0, 0, 256, 256, 256, 256);
            }
            
            if (rightArrowOffset > 0) {
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, rightArrowOffset / MAX_ARROW_OFFSET);
                int arrowSize = Math.min((int)(64 * dims.scale), 80);
                int arrowY = f_96544_ / 2 - arrowSize / 2;
                int arrowX = (int)(f_96543_ - 20 - arrowSize + (MAX_ARROW_OFFSET - rightArrowOffset));
                guiGraphics.m_280411_(ARROW_RIGHT, arrowX, arrowY, arrowSize, arrowSize, 0, 0, 256, 256, 256, 256);
            }
            
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.disableBlend();
            
            // The prompt receives the clamped deltaTime and is hidden once a transition starts,
            // matching the click handler, which ignores it then too.
            if (showDiscordPrompt && !transitioning) {
                ConfigScreenEffects.renderDiscordPrompt(guiGraphics, this, mouseX, mouseY, deltaTime, discordHoverAnimations);
            }
            
            if (transitioning) {
                // transitionAlpha climbs by TRANSITION_SPEED_PER_SECOND times deltaTime. At full
                // strength the screen switches to nextScreen and the method returns, so nothing
                // after it runs this frame.
                transitionAlpha = Math.min(transitionAlpha + ConfigScreenEffects.TRANSITION_SPEED_PER_SECOND * deltaTime, 1.0F);
                
                ConfigScreenEffects.renderGreenFlash(guiGraphics, f_96543_, f_96544_, transitionAlpha);
                
                if (transitionAlpha >= 1.0F && nextScreen != null && f_96541_ != null) {
                    f_96541_.m_91152_(nextScreen);
                    return;
                }
            }
        }
        
        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Only the primary button reaches the prompt. Close is tested first, so a click that
            // hits both only dismisses. Handled clicks return true without reaching the zone
            // buttons. OPTIMIZED draws no prompt, so there it takes no click.
            if (button == 0 && showDiscordPrompt && !transitioning && !isOptimizedMode()) {
                if (ConfigScreenEffects.isMouseOverDiscordClose(f_96543_, f_96544_, mouseX, mouseY)) {
                    showDiscordPrompt = false;
                    ConfigScreenEffects.dismissDiscordPrompt();
                    return true;
                }
                if (ConfigScreenEffects.isMouseOverDiscordPrompt(f_96543_, f_96544_, mouseX, mouseY)) {
                    ConfigScreenEffects.openDiscordLink();
                    return true;
                }
            }
            return super.m_6375_(mouseX, mouseY, button);
        }
        
        /**
         * Returns to the parent screen without saving the config; both Escape and the optimized
         * Back button come here.
         */
        @Override
        public void m_7379_() {
            if (f_96541_ != null) {
                f_96541_.m_91152_(previousScreen);
            }
        }
        
        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // 256 = Escape
            if (keyCode == 256) {
                this.m_7379_();
                return true;
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        
        @Override
        public boolean m_7043_() {
            return false;
        }
        
        // Click area that draws nothing and plays no click sound
        public static class SilentInvisibleButton extends Button {
            
            public SilentInvisibleButton(int x, int y, int width, int height, Component message, OnPress onPress) {
                super(x, y, width, height, message, onPress, Button.f_252438_);
            }
            
            @Override
            public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            }
            
            @Override
            public void m_7435_(SoundManager soundManager) {
            }
        }
    }
    
    /**
     * Sub-screen for general settings. It shows the ConfigScreenEffects.renderGreenFlash overlay
     * only when it is opened from MainConfigScreen, where it continues that screen's transition.
     */
    @OnlyIn(Dist.CLIENT)
    public static class GeneralFeaturesScreen extends Screen {
        
        private final Screen previousScreen;
        /**
         * Strength of the flash carried over from the main screen, where 0 means no flash. The
         * open helpers reset it to 0, so returning to this screen shows none.
         */
        private float fadeInAlpha = 0.0F;
        /**
         * Seconds the flash holds at full strength before it starts to fade.
         */
        private float fadeDelayTimer = 0.0F;
        /**
         * Set when leaving, which stops both the fade update and the flash drawing.
         */
        private boolean closing = false;
        private long lastFrameTime = System.nanoTime();
        
        public GeneralFeaturesScreen(Screen previousScreen) {
            super(Component.m_237113_("General Features"));
            this.previousScreen = previousScreen;
            
            // The main screen's transition is the only path that ends with the flash at full
            // strength, so only then does this screen start covered and fade out. A reopen through
            // the layout button passes the same parent, so it also starts with the flash.
            if (previousScreen instanceof MainConfigScreen) {
                this.fadeInAlpha = 1.0F;
                this.fadeDelayTimer = ConfigScreenEffects.FADE_DELAY;
            }
        }
        
        /**
         * startY acts as a layout cursor. The default layout places two IconButtons side by side,
         * a 220-wide pair centred with the second one 120 to the right, then moves 115 lower;
         * OPTIMIZED places one plain Human Settings button, then moves 30 lower. Starting from 60,
         * the toggle therefore lands at 175 in the default layout and at 90 in OPTIMIZED.
         */
        @Override
        protected void m_7856_() {
            super.m_7856_();
            
            int cx = this.f_96543_ / 2;
            
            int startY = 60;
            
            String layoutMode = AlienFirstPersonConfig.LAYOUT_MODE.get();
            boolean isOptimized = "OPTIMIZED".equals(layoutMode);
            
            if (!isOptimized) {
                int gap = 20;
                int totalWidth = 100 + gap + 100;
                int leftX = cx - totalWidth / 2;
                
                this.m_142416_(new UICustomizationScreens.IconButton(
                    leftX, startY,
                    new ResourceLocation("alien_first_person", "textures/gui/customization.png"),
                    Component.m_237113_("UI Customization"),
                    button -> openCustomizationScreen()
                ));
                
                this.m_142416_(new UICustomizationScreens.IconButton(
                    leftX + 100 + gap, startY,
                    new ResourceLocation("alien_first_person", "textures/gui/fpsettings.png"),
                    Component.m_237113_("Human Settings"),
                    button -> openHumanSettingsScreen()
                ));
                
                startY += 115;
            }
            
            if (isOptimized) {
                this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Human Settings"),
                    button -> openHumanSettingsScreen()
                ).m_252987_(cx - 100, startY, 200, 20).m_253136_());
                startY += 30;
            }
            
            var omnitrixButton = Button.m_253074_(
                Component.m_237113_("Disable First Person on Omnitrix activation: " + 
                    (AlienFirstPersonConfig.DISABLE_FIRST_PERSON_ON_OMNITRIX.get() ? "ON" : "OFF")),
                button -> {
                    // The stored value is read at press time, not taken from the label, so the
                    // label always follows the config. The value is only set here; it is saved
                    // when the screen closes.
                    boolean newValue = !AlienFirstPersonConfig.DISABLE_FIRST_PERSON_ON_OMNITRIX.get();
                    AlienFirstPersonConfig.DISABLE_FIRST_PERSON_ON_OMNITRIX.set(newValue);
                    button.m_93666_(Component.m_237113_("Disable First Person on Omnitrix activation: " + 
                        (newValue ? "ON" : "OFF")));
                }
            ).m_252987_(cx - 150, startY, 300, 20)
             .m_257505_(Tooltip.m_257550_(
                 Component.m_237113_("When enabled, first person model will be disabled when Omnitrix is active")
             ))
             .m_253136_();
            this.m_142416_(omnitrixButton);
            startY += 30;
            
            var layoutModeButton = Button.m_253074_(
                Component.m_237113_("Layout Mode: " + getLayoutModeDisplayName(layoutMode)),
                button -> {
                    // Each press advances the mode and saves the spec at once, unlike the toggle
                    // above. The screen is then replaced, because the widget set built here
                    // depends on the mode.
                    String newMode = cycleLayoutMode(AlienFirstPersonConfig.LAYOUT_MODE.get());
                    AlienFirstPersonConfig.LAYOUT_MODE.set(newMode);
                    try {
                        AlienFirstPersonConfig.CLIENT_SPEC.save();
                    } catch (Exception e) {
                        AlienFirstPersonMod.LOGGER.error("Layout save error", e);
                    }
                    
                    button.m_93666_(Component.m_237113_("Layout Mode: " + getLayoutModeDisplayName(newMode)));
                    
                    // Reopen the screen so the layout change takes effect
                    if (f_96541_ != null) {
                        // The new screen gets this screen's own parent, so Back still leads to the
                        // main screen.
                        f_96541_.m_91152_(new GeneralFeaturesScreen(previousScreen));
                    }
                }
            ).m_252987_(cx - 100, startY, 200, 20)
             .m_257505_(Tooltip.m_257550_(
                 Component.m_237113_("DEFAULT: Omnitrix-themed UI with animations\n" +
                                 "MAXIMIZED: Full effects (coming soon)\n" +
                                 "OPTIMIZED: Simple vanilla buttons, no graphics")
             ))
             .m_253136_();
            this.m_142416_(layoutModeButton);
            
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("Back"), button -> this.m_7379_()
            ).m_252987_(f_96543_ / 2 - 100, f_96544_ - 27, 200, 20).m_253136_());
        }
        
        /**
         * Unknown mode strings display as Default, matching cycleLayoutMode, which also maps them
         * to DEFAULT.
         */
        private String getLayoutModeDisplayName(String mode) {
            return switch (mode) {
                case "DEFAULT" -> "Default";
                case "MAXIMIZED" -> "Maximized";
                case "OPTIMIZED" -> "Optimized";
                default -> "Default";
            };
        }
        
        /**
         * Cycles DEFAULT to MAXIMIZED to OPTIMIZED and back to DEFAULT; any other string restarts
         * at DEFAULT.
         */
        private String cycleLayoutMode(String current) {
            return switch (current) {
                case "DEFAULT" -> "MAXIMIZED";
                case "MAXIMIZED" -> "OPTIMIZED";
                case "OPTIMIZED" -> "DEFAULT";
                default -> "DEFAULT";
            };
        }
        
        /**
         * Clears the flash before leaving, so coming back here shows none. The customization
         * screen gets this screen as its parent.
         */
        private void openCustomizationScreen() {
            this.fadeInAlpha = 0.0F;
            if (f_96541_ != null) {
                f_96541_.m_91152_(new UICustomizationScreens.UICustomizationScreen(this));
            }
        }
        
        // Opens the config screen of the "firstperson" mod, if it is loaded
        private void openHumanSettingsScreen() {
            // The flash is cleared even if no screen opens. The mod must be loaded, its container
            // must be present and it must expose a ConfigScreenFactory; if any step fails, nothing
            // happens. The factory's screen gets this screen as its parent, and exceptions are
            // logged, not rethrown.
            this.fadeInAlpha = 0.0F;
            
            if (f_96541_ != null) {
                try {
                    ModList modList = ModList.get();
                    
                    if (modList.isLoaded("firstperson")) {
                        var fpmMod = modList.getModContainerById("firstperson");
                        if (fpmMod.isPresent()) {
                            fpmMod.get().getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).ifPresent(factory -> {
                                Screen fpmScreen = factory.screenFunction().apply(f_96541_, this);
                                f_96541_.m_91152_(fpmScreen);
                            });
                        }
                    }
                } catch (Exception e) {
                    AlienFirstPersonMod.LOGGER.error("Couldn't open FPM config", e);
                }
            }
        }
        
        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            m_280273_(guiGraphics);
            
            // Timing is updated before the OPTIMIZED return, so lastFrameTime stays current if the
            // mode changes later. The flash is drawn after the widgets, so it covers them while
            // fading.
            long currentTime = System.nanoTime();
            float deltaTime = (currentTime - lastFrameTime) / 1_000_000_000.0F;
            lastFrameTime = currentTime;
            deltaTime = Math.min(deltaTime, 0.05F);
            
            guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
            
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            
            if ("OPTIMIZED".equals(AlienFirstPersonConfig.LAYOUT_MODE.get())) {
                return;
            }
            
            // The flash holds for FADE_DELAY seconds, then falls by FADE_SPEED_PER_SECOND per
            // second of clamped deltaTime until it reaches 0, after which this block stops
            // running.
            if (fadeInAlpha > 0 && !closing) {
                if (fadeDelayTimer > 0) {
                    fadeDelayTimer -= deltaTime;
                } else {
                    fadeInAlpha = Math.max(fadeInAlpha - ConfigScreenEffects.FADE_SPEED_PER_SECOND * deltaTime, 0);
                }
                
                ConfigScreenEffects.renderGreenFlash(guiGraphics, f_96543_, f_96544_, fadeInAlpha);
            }
        }
        
        /**
         * Saves the spec so the toggle persists, then marks closing. The main screen left
         * transitioning true when it switched here, so without clearing it, that screen's clicks
         * and icon would stay blocked. A rim stopped mid-turn is snapped back to the 90 grid by
         * the next rotate.
         */
        @Override
        public void m_7379_() {
            try {
                AlienFirstPersonConfig.CLIENT_SPEC.save();
            } catch (Exception e) {
                AlienFirstPersonMod.LOGGER.error("Config save error", e);
            }
            
            closing = true;
            
            // Reset the main screen's transition state so it is usable again
            if (previousScreen instanceof MainConfigScreen) {
                MainConfigScreen mainScreen = (MainConfigScreen) previousScreen;
                mainScreen.transitioning = false;
                mainScreen.transitionAlpha = 0.0F;
                mainScreen.rotating = false;
            }
            
            if (f_96541_ != null) {
                f_96541_.m_91152_(previousScreen);
            }
        }
        
        @Override
        public boolean m_7043_() {
            return false;
        }
    }
}
