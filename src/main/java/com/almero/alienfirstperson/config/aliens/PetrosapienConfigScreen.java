/*
 * Builds two client-side settings screens for the Petrosapien form: one for the base form, and a
 * nested one for battle mode and shield that opens from an animated icon button. Each screen keeps
 * a working copy of its settings in fields filled from ConfigChangeManager. Every widget callback
 * writes the new value back to the manager under a "petrosapien.*" key and then calls
 * onConfigChanged. When the player is currently in the form a screen edits, its toggles also push
 * dynamic mode and the vanilla hands mode straight into FirstPersonModelCore as a live preview.
 * Toggles that show or hide nested widgets call rebuildScrollableContent, which runs
 * initScrollableContent again and lays the widgets out top to bottom.
 */
package com.almero.alienfirstperson.config.aliens;

import com.mojang.blaze3d.systems.RenderSystem;
import com.almero.alienfirstperson.AlienFirstPersonMod;
import com.almero.alienfirstperson.AlienOffsetManager;
import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.ConfigChangeManager;
import com.almero.alienfirstperson.config.SafeIntSlider;
import com.almero.alienfirstperson.config.ScrollableScreen;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

/**
 * Client-only screen for the base Petrosapien form. The dynamic mode, hands and offset widgets
 * appear only while firstPersonEnabled is true. Battle and shield settings live on a separate
 * screen opened from the icon button at the bottom.
 */
@OnlyIn(Dist.CLIENT)
public class PetrosapienConfigScreen extends ScrollableScreen {

  /**
   * One static icon shared by every instance of this screen, passed to BattleModeButton each time
   * the layout is built.
   */
  private static final ResourceLocation BATTLEMODE_ICON =
      new ResourceLocation("alien_first_person", "textures/gui/battlemode.png");

  // Pending values
  private boolean firstPersonEnabled;
  /**
   * Working copies of the base form settings. Each is set from the manager and shown by a widget;
   * when the widget changes it, it is stored back with setPendingValue under the matching key, so
   * the field and the stored value agree between callbacks.
   */
  private int standingXOffset;
  private int sneakingXOffset;
  private int fovScaler;
  private boolean fovAffectsHands;
  private boolean dynamicMode;
  private String vanillaHandsMode;

  /**
   * Unlike the constructor and initScrollableContent, this reads the config entries directly with
   * get() instead of going through the manager, so values stored with setPendingValue are not what
   * these fields hold after it runs.
   */
  @Override
  protected void reload() {
    // Reload values from config when refreshing
    this.firstPersonEnabled = AlienFirstPersonConfig.PETROSAPIEN_FIRST_PERSON_ENABLED.get();
    this.standingXOffset = AlienFirstPersonConfig.PETROSAPIEN_STANDING_X_OFFSET.get();
    this.sneakingXOffset = AlienFirstPersonConfig.PETROSAPIEN_SNEAKING_X_OFFSET.get();
    this.fovScaler = AlienFirstPersonConfig.PETROSAPIEN_FOV_SCALER.get();
    this.fovAffectsHands = AlienFirstPersonConfig.PETROSAPIEN_FOV_AFFECTS_HANDS.get();
    this.dynamicMode = AlienFirstPersonConfig.PETROSAPIEN_DYNAMIC_MODE.get();
    this.vanillaHandsMode = AlienFirstPersonConfig.PETROSAPIEN_VANILLA_HANDS_MODE.get();
  }

  /**
   * Fills the working copies before any widget exists. Each key string here must be identical to
   * the one used in the matching setPendingValue call below, or an edit made on this screen would
   * not be read back when the screen is reopened.
   */
  public PetrosapienConfigScreen(Screen previousScreen) {
    super(Component.m_237113_("Petrosapien Configuration"), previousScreen);

    // Initialize pending values from config
    ConfigChangeManager manager = ConfigChangeManager.getInstance();
    this.firstPersonEnabled = manager.getPendingOrCurrentValue("petrosapien.firstPersonEnabled", AlienFirstPersonConfig.PETROSAPIEN_FIRST_PERSON_ENABLED);
    this.standingXOffset = manager.getPendingOrCurrentValue("petrosapien.standingXOffset", AlienFirstPersonConfig.PETROSAPIEN_STANDING_X_OFFSET);
    this.sneakingXOffset = manager.getPendingOrCurrentValue("petrosapien.sneakingXOffset", AlienFirstPersonConfig.PETROSAPIEN_SNEAKING_X_OFFSET);
    this.fovScaler = manager.getPendingOrCurrentValue("petrosapien.fovScaler", AlienFirstPersonConfig.PETROSAPIEN_FOV_SCALER);
    this.fovAffectsHands = manager.getPendingOrCurrentValue("petrosapien.fovAffectsHands", AlienFirstPersonConfig.PETROSAPIEN_FOV_AFFECTS_HANDS);
    this.dynamicMode = manager.getPendingOrCurrentValue("petrosapien.dynamicMode", AlienFirstPersonConfig.PETROSAPIEN_DYNAMIC_MODE);
    this.vanillaHandsMode = manager.getPendingOrCurrentValue("petrosapien.vanillaHandsMode", AlienFirstPersonConfig.PETROSAPIEN_VANILLA_HANDS_MODE);
  }

  @Override
  protected void initScrollableContent() {
    // Runs on the first layout and again on every rebuildScrollableContent. Reading the fields
    // back through the manager first means a rebuild shows what was last stored under each key.
    // The keys here must therefore match the setPendingValue keys exactly.
    ConfigChangeManager manager = ConfigChangeManager.getInstance();

    // Refresh from pending/current values
    this.firstPersonEnabled = manager.getPendingOrCurrentValue("petrosapien.firstPersonEnabled", AlienFirstPersonConfig.PETROSAPIEN_FIRST_PERSON_ENABLED);
    this.standingXOffset = manager.getPendingOrCurrentValue("petrosapien.standingXOffset", AlienFirstPersonConfig.PETROSAPIEN_STANDING_X_OFFSET);
    this.sneakingXOffset = manager.getPendingOrCurrentValue("petrosapien.sneakingXOffset", AlienFirstPersonConfig.PETROSAPIEN_SNEAKING_X_OFFSET);
    this.fovScaler = manager.getPendingOrCurrentValue("petrosapien.fovScaler", AlienFirstPersonConfig.PETROSAPIEN_FOV_SCALER);
    this.fovAffectsHands = manager.getPendingOrCurrentValue("petrosapien.fovAffectsHands", AlienFirstPersonConfig.PETROSAPIEN_FOV_AFFECTS_HANDS);
    this.dynamicMode = manager.getPendingOrCurrentValue("petrosapien.dynamicMode", AlienFirstPersonConfig.PETROSAPIEN_DYNAMIC_MODE);
    this.vanillaHandsMode = manager.getPendingOrCurrentValue("petrosapien.vanillaHandsMode", AlienFirstPersonConfig.PETROSAPIEN_VANILLA_HANDS_MODE);

    // Widgets stack downward from y = 20. With first person enabled, the rows land at 20, 60, 90,
    // 130, 170, 210, 250 and 290, and the icon button sits at 330. With it disabled, the four
    // nested rows are skipped: the FOV slider moves up to 60 and the icon sits at 180.
    int centerX = this.f_96543_ / 2;
    int y = 20;
    int spacing = 40;
    int sliderWidth = 200;

    // First Person Enable/Disable Toggle
    // When toggling, tell FPAPI to change model
    Button toggleBtn = Button.m_253074_(
        Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")),
        button -> {
          // The field is flipped first so the stored value, the new label and the preview check
          // below all see the new state.
          firstPersonEnabled = !firstPersonEnabled;
          manager.setPendingValue("petrosapien.firstPersonEnabled", firstPersonEnabled,
              AlienFirstPersonConfig.PETROSAPIEN_FIRST_PERSON_ENABLED);
          button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));

          // If enabling and in base mode (not battle mode/shield), tell FPAPI to change the model
          if (firstPersonEnabled && inBasePetrosapien() && FirstPersonModelCore.instance != null) {
            // The preview is pushed only when turning the model on while inBasePetrosapien holds:
            // setEnabled(true) is called and this screen's dynamic mode and hands mode are copied
            // into the live config. Turning the model off changes nothing in FirstPersonModelCore
            // from here.
            if (FirstPersonModelCore.instance.getConfig() != null) {
              FirstPersonModelCore.instance.setEnabled(true);
              FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
              try {
                // valueOf needs the exact enum constant name, so the mode is kept as OFF, ITEMS,
                // ALL or ALL_DOUBLE rather than as its display text. An unknown name throws
                // IllegalArgumentException, which is logged and leaves the live hands mode as it
                // was.
                VanillaHands mode = VanillaHands.valueOf(vanillaHandsMode);
                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                AlienFirstPersonMod.LOGGER.debug("petro synced");
              } catch (IllegalArgumentException e) {
                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
              }
            }
          }

          onConfigChanged();
          // This toggle rebuilds while the others do not, because whether the dynamic mode, hands
          // and offset widgets exist depends on firstPersonEnabled. The rebuilt layout creates a
          // fresh toggle whose label comes from the field.
          rebuildScrollableContent();
        }
    ).m_252987_(centerX - 100, y, 200, 20).m_253136_();
    addScrollableWidget(toggleBtn);
    y += spacing;

    // Only show other settings if first person is enabled
    if (firstPersonEnabled) {
      // Dynamic mode
      addScrollableWidget(Button.m_253074_(
          Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")),
          button -> {
            // Only the live dynamic mode is updated here, without setEnabled. No rebuild is needed
            // because the set of widgets does not change.
            dynamicMode = !dynamicMode;
            manager.setPendingValue("petrosapien.dynamicMode", dynamicMode, AlienFirstPersonConfig.PETROSAPIEN_DYNAMIC_MODE);
            button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));

            if (inBasePetrosapien() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
              FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
              AlienFirstPersonMod.LOGGER.debug("petro base dyn preview");
            }

            onConfigChanged();
          }
      ).m_252987_(centerX - 90, y, 180, 20).m_253136_());
      y += 30;

      // Vanilla Hands Mode - 4 way
      addScrollableWidget(Button.m_253074_(
          Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)),
          button -> {
            // Cycles OFF, ITEMS, ALL, ALL_DOUBLE and back to OFF. For example, a stored ITEMS
            // becomes ALL and the label then reads One Hand.
            vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);
            manager.setPendingValue("petrosapien.vanillaHandsMode", vanillaHandsMode, AlienFirstPersonConfig.PETROSAPIEN_VANILLA_HANDS_MODE);
            button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));

            if (inBasePetrosapien() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
              try {
                VanillaHands mode = VanillaHands.valueOf(vanillaHandsMode);
                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                AlienFirstPersonMod.LOGGER.debug("petro base vh preview");
              } catch (IllegalArgumentException e) {
                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
              }
            }

            onConfigChanged();
          }
      ).m_252987_(centerX - 90, y, 180, 20).m_253136_());
      y += spacing;

      // X Offset Standing sliders
      SafeIntSlider standingXSlider = new SafeIntSlider(
          centerX - sliderWidth / 2, y, sliderWidth, 20,
          Component.m_237113_("Standing X Offset: "),
          Component.m_237113_(""),
          -60, 60,
          standingXOffset,
          value -> {
            // Both offset sliders and the FOV slider span -60 to 60. The callback keeps the field
            // and the stored value equal to the slider's integer.
            standingXOffset = value;
            manager.setPendingValue("petrosapien.standingXOffset", value, AlienFirstPersonConfig.PETROSAPIEN_STANDING_X_OFFSET);
            onConfigChanged();
          },
          true
      );
      addScrollableWidget(standingXSlider);
      y += spacing;

      // SneakingXOffset
      SafeIntSlider sneakingXSlider = new SafeIntSlider(
          centerX - sliderWidth / 2, y, sliderWidth, 20,
          Component.m_237113_("Sneaking X Offset: "),
          Component.m_237113_(""),
          -60, 60,
          sneakingXOffset,
          value -> {
            // Same pattern as the standing slider, under the sneaking key.
            sneakingXOffset = value;
            manager.setPendingValue("petrosapien.sneakingXOffset", value, AlienFirstPersonConfig.PETROSAPIEN_SNEAKING_X_OFFSET);
            onConfigChanged();
          },
          true
      );
      addScrollableWidget(sneakingXSlider);
      y += spacing;
    }

    // Always show FOV settings
    SafeIntSlider fovSlider = new SafeIntSlider(
        centerX - sliderWidth / 2, y, sliderWidth, 20,
        Component.m_237113_("FOV Scaler: "),
        Component.m_237113_(""),
        -60, 60,
        fovScaler,
        value -> {
          // The FOV slider and its hands toggle sit outside the firstPersonEnabled branch, so they
          // stay editable while the model is disabled.
          fovScaler = value;
          manager.setPendingValue("petrosapien.fovScaler", value, AlienFirstPersonConfig.PETROSAPIEN_FOV_SCALER);
          onConfigChanged();
        },
        true
    );
    addScrollableWidget(fovSlider);
    y += spacing;

    addScrollableWidget(Button.m_253074_(
        Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")),
        button -> {
          // Only the stored value and the label change; no live preview is pushed for this
          // setting.
          fovAffectsHands = !fovAffectsHands;
          manager.setPendingValue("petrosapien.fovAffectsHands", fovAffectsHands, AlienFirstPersonConfig.PETROSAPIEN_FOV_AFFECTS_HANDS);
          button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
          onConfigChanged();
        }
    ).m_252987_(centerX - 100, y, 200, 20).m_253136_());
    y += spacing;

    addScrollableWidget(Button.m_253074_(
        Component.m_237113_("Reset to Defaults"),
        button -> {
          // Reset all to default values
          firstPersonEnabled = true;
          // Defaults: model enabled, both offsets and the FOV scaler at 0, FOV on hands enabled,
          // dynamic mode on and hands OFF. Fields and stored values use the same literals, so the
          // rebuild at the end shows them.
          standingXOffset = 0;
          sneakingXOffset = 0;
          fovScaler = 0;
          fovAffectsHands = true;
          dynamicMode = true;
          vanillaHandsMode = "OFF";

          // Set all as pending values
          manager.setPendingValue("petrosapien.firstPersonEnabled", true, AlienFirstPersonConfig.PETROSAPIEN_FIRST_PERSON_ENABLED);
          manager.setPendingValue("petrosapien.standingXOffset", 0, AlienFirstPersonConfig.PETROSAPIEN_STANDING_X_OFFSET);
          manager.setPendingValue("petrosapien.sneakingXOffset", 0, AlienFirstPersonConfig.PETROSAPIEN_SNEAKING_X_OFFSET);
          manager.setPendingValue("petrosapien.fovScaler", 0, AlienFirstPersonConfig.PETROSAPIEN_FOV_SCALER);
          manager.setPendingValue("petrosapien.fovAffectsHands", true, AlienFirstPersonConfig.PETROSAPIEN_FOV_AFFECTS_HANDS);
          manager.setPendingValue("petrosapien.dynamicMode", true, AlienFirstPersonConfig.PETROSAPIEN_DYNAMIC_MODE);
          manager.setPendingValue("petrosapien.vanillaHandsMode", "OFF", AlienFirstPersonConfig.PETROSAPIEN_VANILLA_HANDS_MODE);

          // If in base mode, update preview
          if (inBasePetrosapien() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
            // The reset preview touches only dynamic mode and hands mode, and only in base form;
            // unlike the toggle, it does not call setEnabled.
            FirstPersonModelCore.instance.getConfig().dynamicMode = true;
            try {
              VanillaHands mode = VanillaHands.valueOf("OFF");
              FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
              AlienFirstPersonMod.LOGGER.debug("petro base reset");
            } catch (IllegalArgumentException e) {
              AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
            }
          }

          // Update UI and apply system state
          onConfigChanged();
          // A rebuild is needed because firstPersonEnabled may have been false before the reset,
          // in which case the nested widgets must now appear.
          rebuildScrollableContent();
          AlienFirstPersonMod.LOGGER.debug("petro defaults reset");
        }
    ).m_252987_(centerX - 75, y, 150, 20).m_253136_());
    y += spacing;

    // Battlemode button
    BattleModeButton battleModeBtn = new BattleModeButton(
        centerX - 32, y,
        64, 64,
        BATTLEMODE_ICON,
        Component.m_237113_("Battle Mode"),
        button -> {
          // This screen is passed as the previous screen of the battle screen. The guard skips
          // opening it when f_96541_ is null.
          if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new PetrosapienBattleModeScreen(this));
          }
        }
    );
    addScrollableWidget(battleModeBtn);

    // The extra 90 pixels below the last y cover the 64-pixel icon and the label drawn 6 pixels
    // under it. For example, 330 + 90 = 420 with every row shown, or 180 + 90 = 270 with the model
    // disabled.
    setContentHeight(y + 90);
  }

  /**
   * Returns false when the player field is null or AlienOffsetManager reports a form other than
   * "petrosapien". It also returns false when any enabled ability has the id battle_mode or
   * shield_activate. Otherwise it returns true.
   */
  private boolean inBasePetrosapien() {
    if (Minecraft.m_91087_().f_91074_ == null) return false;

    String alienForm = AlienOffsetManager.getAlienForm();
    if (!"petrosapien".equals(alienForm)) return false;

    // An exception thrown while scanning abilities is logged at debug level and the method falls
    // through to true, so a failed check counts as base form.
    try {
      // Not in base if battle mode or shield is active
      Collection<AbilityInstance> instances = AbilityUtil.getInstances(Minecraft.m_91087_().f_91074_);
      if (instances != null) {
        for (AbilityInstance instance : instances) {
          if (instance != null && instance.isEnabled()) {
            String abilityId = instance.getConfiguration().getId();
            // Either ability rules out base form. A player with shield_activate enabled is
            // therefore neither in base form here nor in battle mode for the nested screen's
            // check, so neither screen pushes a preview.
            if ("battle_mode".equals(abilityId) || "shield_activate".equals(abilityId)) {
              return false;
            }
          }
        }
      }
    } catch (Exception e) {
      AlienFirstPersonMod.LOGGER.debug("Error checking if in base Petrosapien: {}", e.getMessage());
    }

    // Also reached when the ability collection is null, so an empty or missing list counts as base
    // form.
    return true;
  }

  /**
   * Maps the stored enum name to label text: ITEMS shows "Only Items", ALL shows "One Hand" and
   * ALL_DOUBLE shows "Both Hands". OFF and any unrecognised value show "OFF".
   */
  private String getVanillaHandsDisplayName(String mode) {
    switch (mode) {
      case "OFF": return "OFF";
      case "ITEMS": return "Only Items";
      case "ALL": return "One Hand";
      case "ALL_DOUBLE": return "Both Hands";
      default: return "OFF";
    }
  }

  /**
   * Advances the four-step cycle used by the hands button. An unrecognised value restarts at OFF
   * instead of throwing, so a bad stored string recovers on the next click.
   */
  private String getNextVanillaHandsMode(String current) {
    switch (current) {
      case "OFF": return "ITEMS";
      case "ITEMS": return "ALL";
      case "ALL": return "ALL_DOUBLE";
      case "ALL_DOUBLE": return "OFF";
      default: return "OFF";
    }
  }

  // Icon button that opens the battle mode screen

  @OnlyIn(Dist.CLIENT)
  public static class BattleModeButton extends Button {
    private final ResourceLocation iconTexture;
    /**
     * Hover progress from 0 (idle) to 1 (fully hovered). It moves by HOVER_SPEED on each render
     * call rather than by elapsed time, so the animation speed follows the frame rate.
     */
    private float hoverAnimation = 0.0f;
    private static final float HOVER_SPEED = 0.2f;

    /**
     * Width and height set both the clickable area and the drawn size of the icon and glow; the
     * label is drawn below that area.
     */
    public BattleModeButton(int x, int y, int width, int height,
                            ResourceLocation iconTexture, Component message, OnPress onPress) {
      super(x, y, width, height, message, onPress, Button.f_252438_);
      this.iconTexture = iconTexture;
    }

    /**
     * Draws glow, scaled icon and label in that order. The hover value is updated first so all
     * three use the same frame's value.
     */
    @Override
    public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
      // Animate hover
      if (this.f_93622_) {
        // Rising 0.2 per call, the value reaches 1.0 after five calls and is clamped there.
        // Leaving hover brings it back to 0 over the same number of calls.
        hoverAnimation = Math.min(hoverAnimation + HOVER_SPEED, 1.0f);
      } else {
        hoverAnimation = Math.max(hoverAnimation - HOVER_SPEED, 0.0f);
      }

      // Blending is turned on so the glow's partial alpha takes effect, and turned off again at
      // the end of the method.
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();

      // Glow effect on hover
      if (hoverAnimation > 0) {
        // Alpha scales from 0 to 64 out of 255. At hoverAnimation 0.5 it is 32, giving the colour
        // 0x2000FF00, a faint green. The rectangle extends 4 pixels past each edge.
        int glowAlpha = (int)(64 * hoverAnimation);
        int glowColor = (glowAlpha << 24) | 0x00FF00;
        guiGraphics.m_280509_(
            m_252754_() - 4, m_252907_() - 4,
            m_252754_() + this.f_93618_ + 4, m_252907_() + this.f_93619_ + 4,
            glowColor
        );
      }

      // Scale up slightly on hover
      float scale = 1.0f + hoverAnimation * 0.1f;
      // Scaling happens about the button centre: translate to the centre, scale, then translate
      // back. At full hover the scale is 1.1, so a 64-pixel icon draws about 70.4 pixels wide,
      // reaching about 3.2 pixels past each side.
      guiGraphics.m_280168_().m_85836_();
      guiGraphics.m_280168_().m_252880_(
          m_252754_() + this.f_93618_ / 2.0f,
          m_252907_() + this.f_93619_ / 2.0f,
          0
      );
      guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
      guiGraphics.m_280168_().m_252880_(
          -(m_252754_() + this.f_93618_ / 2.0f),
          -(m_252907_() + this.f_93619_ / 2.0f),
          0
      );

      // Icon
      guiGraphics.m_280411_(
          iconTexture,
          m_252754_(), m_252907_(),
          this.f_93618_, this.f_93619_,
          0, 0, 16, 16,
          16, 16
      );

      // The pose is restored before the label, so the text is drawn at normal size and the scale
      // does not leak into later widgets.
      guiGraphics.m_280168_().m_85849_();

      // Text label
      guiGraphics.m_280653_(
          Minecraft.m_91087_().f_91062_,
          this.m_6035_(),
          m_252754_() + this.f_93618_ / 2,
          m_252907_() + this.f_93619_ + 6,
          0xFFFFFF
      );

      // Pairs with the enableBlend call at the top of this method.
      RenderSystem.disableBlend();
    }
  }

  /**
   * Battle mode settings with a separate shield group. The nested battle widgets show only while
   * battleModeDropdownOpen and battleModeFirstPersonEnabled are both true. The FOV and shield
   * widgets are always shown.
   */
  @OnlyIn(Dist.CLIENT)
  public static class PetrosapienBattleModeScreen extends ScrollableScreen {

    // Pending values
    private boolean battleModeFirstPersonEnabled;
    /**
     * Working copies for battle mode, stored under "petrosapien.battleMode.*" keys. They mirror
     * the base screen's set of settings.
     */
    private int battleModeStandingXOffset;
    private int battleModeSneakingXOffset;
    private int battleModeFovScaler;
    private boolean battleModeFovAffectsHands;
    private boolean battleModeDynamicMode;
    private String battleModeVanillaHandsMode;
    /**
     * Shield has only an enable flag and FOV settings here, stored under "petrosapien.shield.*"
     * keys; it has no offsets, dynamic mode or hands mode.
     */
    private boolean shieldFirstPersonEnabled;
    private int shieldFovScaler;
    private boolean shieldFovAffectsHands;

    /**
     * Set from the enable flag in the constructor and on each toggle, and forced to true by Reset
     * All. reload changes the flag without touching this field, and the layout requires both to be
     * true.
     */
    private boolean battleModeDropdownOpen = false;

    /**
     * Reads every battle and shield entry directly from the config with get(), bypassing the
     * manager; battleModeDropdownOpen is left unchanged.
     */
    @Override
    protected void reload() {
      // Reload values from config
      this.battleModeFirstPersonEnabled = AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FIRST_PERSON_ENABLED.get();
      this.battleModeStandingXOffset = AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_STANDING_X_OFFSET.get();
      this.battleModeSneakingXOffset = AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_SNEAKING_X_OFFSET.get();
      this.battleModeFovScaler = AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FOV_SCALER.get();
      this.battleModeFovAffectsHands = AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FOV_AFFECTS_HANDS.get();
      this.battleModeDynamicMode = AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_DYNAMIC_MODE.get();
      this.battleModeVanillaHandsMode = AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_VANILLA_HANDS_MODE.get();
      this.shieldFirstPersonEnabled = AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FIRST_PERSON_ENABLED.get();
      this.shieldFovScaler = AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_SCALER.get();
      this.shieldFovAffectsHands = AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_AFFECTS_HANDS.get();
    }

    /**
     * The keys read here must match the setPendingValue keys in the callbacks below. The dropdown
     * starts open exactly when battle mode first person is enabled.
     */
    public PetrosapienBattleModeScreen(Screen previousScreen) {
      super(Component.m_237113_("Petrosapien Battle Mode Configuration"), previousScreen);

      // Initialize pending values
      ConfigChangeManager manager = ConfigChangeManager.getInstance();
      this.battleModeFirstPersonEnabled = manager.getPendingOrCurrentValue("petrosapien.battleMode.firstPersonEnabled", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FIRST_PERSON_ENABLED);
      this.battleModeStandingXOffset = manager.getPendingOrCurrentValue("petrosapien.battleMode.standingXOffset", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_STANDING_X_OFFSET);
      this.battleModeSneakingXOffset = manager.getPendingOrCurrentValue("petrosapien.battleMode.sneakingXOffset", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_SNEAKING_X_OFFSET);
      this.battleModeFovScaler = manager.getPendingOrCurrentValue("petrosapien.battleMode.fovScaler", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FOV_SCALER);
      this.battleModeFovAffectsHands = manager.getPendingOrCurrentValue("petrosapien.battleMode.fovAffectsHands", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FOV_AFFECTS_HANDS);
      this.battleModeDynamicMode = manager.getPendingOrCurrentValue("petrosapien.battleMode.dynamicMode", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_DYNAMIC_MODE);
      this.battleModeVanillaHandsMode = manager.getPendingOrCurrentValue("petrosapien.battleMode.vanillaHandsMode", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_VANILLA_HANDS_MODE);
      this.shieldFirstPersonEnabled = manager.getPendingOrCurrentValue("petrosapien.shield.firstPersonEnabled", AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FIRST_PERSON_ENABLED);
      this.shieldFovScaler = manager.getPendingOrCurrentValue("petrosapien.shield.fovScaler", AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_SCALER);
      this.shieldFovAffectsHands = manager.getPendingOrCurrentValue("petrosapien.shield.fovAffectsHands", AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_AFFECTS_HANDS);

      this.battleModeDropdownOpen = this.battleModeFirstPersonEnabled;
    }

    @Override
    protected void initScrollableContent() {
      // Unlike the base screen, this layout does not re-read the fields from the manager first, so
      // a rebuild shows the fields as they are. With the battle group open, rows sit at 20, 50,
      // 75, 105 and 130; then FOV at 155, its hands toggle at 185, the shield toggle at 215,
      // shield FOV at 245, shield hands at 275 and Reset All at 305.
      int centerX = this.f_96543_ / 2;
      int y = 20;
      int spacing = 30;
      int sliderWidth = 200;
      ConfigChangeManager manager = ConfigChangeManager.getInstance();

      // Battle Mode First Person Enable/Disable Toggle
      Button battleModeBtn = Button.m_253074_(
          Component.m_237113_("Battle Mode First Person: " + (battleModeFirstPersonEnabled ? "ENABLED" : "DISABLED")),
          button -> {
            battleModeFirstPersonEnabled = !battleModeFirstPersonEnabled;
            manager.setPendingValue("petrosapien.battleMode.firstPersonEnabled", battleModeFirstPersonEnabled, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FIRST_PERSON_ENABLED);
            button.m_93666_(Component.m_237113_("Battle Mode First Person: " + (battleModeFirstPersonEnabled ? "ENABLED" : "DISABLED")));
            // Keeps the dropdown in step with the flag, so the rebuild below shows or hides the
            // nested battle widgets.
            battleModeDropdownOpen = battleModeFirstPersonEnabled;

            // Same live sync as the base toggle, but gated by inBattleMode and using the battle
            // mode copies of dynamic mode and hands mode.
            if (battleModeFirstPersonEnabled && inBattleMode() && FirstPersonModelCore.instance != null) {
              if (FirstPersonModelCore.instance.getConfig() != null) {
                FirstPersonModelCore.instance.setEnabled(true);
                FirstPersonModelCore.instance.getConfig().dynamicMode = battleModeDynamicMode;
                try {
                  VanillaHands mode = VanillaHands.valueOf(battleModeVanillaHandsMode);
                  FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                  AlienFirstPersonMod.LOGGER.debug("petro battle synced");
                } catch (IllegalArgumentException e) {
                  AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", battleModeVanillaHandsMode);
                }
              }
            }

            onConfigChanged();
            rebuildScrollableContent();
          }
      ).m_252987_(centerX - 100, y, 200, 20).m_253136_();
      addScrollableWidget(battleModeBtn);
      y += spacing;

      // Only show other battle mode settings if first person is enabled
      if (battleModeDropdownOpen && battleModeFirstPersonEnabled) {
        addScrollableWidget(Button.m_253074_(
            Component.m_237113_("  Dynamic Mode: " + (battleModeDynamicMode ? "ON" : "OFF")),
            button -> {
              battleModeDynamicMode = !battleModeDynamicMode;
              manager.setPendingValue("petrosapien.battleMode.dynamicMode", battleModeDynamicMode, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_DYNAMIC_MODE);
              button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (battleModeDynamicMode ? "ON" : "OFF")));

              // The battle dynamic mode is previewed only while inBattleMode holds; shield or base
              // form leaves the live config alone.
              if (inBattleMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                FirstPersonModelCore.instance.getConfig().dynamicMode = battleModeDynamicMode;
                AlienFirstPersonMod.LOGGER.debug("petro battle dyn preview");
              }

              onConfigChanged();
            }
        ).m_252987_(centerX - 90, y, 180, 20).m_253136_());
        y += 25;

        addScrollableWidget(Button.m_253074_(
            Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(battleModeVanillaHandsMode)),
            button -> {
              // Uses the nested class's own copy of the four-step cycle, with the same order and
              // the same fallback to OFF.
              battleModeVanillaHandsMode = getNextVanillaHandsMode(battleModeVanillaHandsMode);
              manager.setPendingValue("petrosapien.battleMode.vanillaHandsMode", battleModeVanillaHandsMode, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_VANILLA_HANDS_MODE);
              button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(battleModeVanillaHandsMode)));

              if (inBattleMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
                try {
                  VanillaHands mode = VanillaHands.valueOf(battleModeVanillaHandsMode);
                  FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                  AlienFirstPersonMod.LOGGER.debug("petro battle vh preview");
                } catch (IllegalArgumentException e) {
                  AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", battleModeVanillaHandsMode);
                }
              }

              onConfigChanged();
            }
        ).m_252987_(centerX - 90, y, 180, 20).m_253136_());
        y += 30;

        // Nested sliders are shifted 20 pixels right and made 40 pixels narrower, so at 160 wide
        // they stay centred under the toggle.
        SafeIntSlider battleStandingSlider = new SafeIntSlider(
            centerX - sliderWidth / 2 + 20, y, sliderWidth - 40, 20,
            Component.m_237113_("Standing X: "),
            Component.m_237113_(""),
            -60, 60,
            battleModeStandingXOffset,
            value -> {
              battleModeStandingXOffset = value;
              manager.setPendingValue("petrosapien.battleMode.standingXOffset", value, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_STANDING_X_OFFSET);
              onConfigChanged();
            },
            true
        );
        addScrollableWidget(battleStandingSlider);
        y += 25;

        SafeIntSlider battleSneakingSlider = new SafeIntSlider(
            centerX - sliderWidth / 2 + 20, y, sliderWidth - 40, 20,
            Component.m_237113_("Sneaking X: "),
            Component.m_237113_(""),
            -60, 60,
            battleModeSneakingXOffset,
            value -> {
              battleModeSneakingXOffset = value;
              manager.setPendingValue("petrosapien.battleMode.sneakingXOffset", value, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_SNEAKING_X_OFFSET);
              onConfigChanged();
            },
            true
        );
        addScrollableWidget(battleSneakingSlider);
        y += 25;
      }

      // Battle Mode FOV slider
      SafeIntSlider battleFovSlider = new SafeIntSlider(
          centerX - sliderWidth / 2, y, sliderWidth, 20,
          Component.m_237113_("Battle Mode FOV: "),
          Component.m_237113_(""),
          -60, 60,
          battleModeFovScaler,
          value -> {
            // Battle FOV sits outside the dropdown branch, so it stays editable while battle mode
            // first person is disabled.
            battleModeFovScaler = value;
            manager.setPendingValue("petrosapien.battleMode.fovScaler", value, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FOV_SCALER);
            onConfigChanged();
          },
          true
      );
      addScrollableWidget(battleFovSlider);
      y += 30;

      addScrollableWidget(Button.m_253074_(
          Component.m_237113_("Battle Mode FOV on Hands: " + (battleModeFovAffectsHands ? "ENABLED" : "DISABLED")),
          button -> {
            battleModeFovAffectsHands = !battleModeFovAffectsHands;
            manager.setPendingValue("petrosapien.battleMode.fovAffectsHands", battleModeFovAffectsHands, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FOV_AFFECTS_HANDS);
            button.m_93666_(Component.m_237113_("Battle Mode FOV on Hands: " + (battleModeFovAffectsHands ? "ENABLED" : "DISABLED")));
            onConfigChanged();
          }
      ).m_252987_(centerX - 100, y, 200, 20).m_253136_());
      y += spacing;

      // Shield first person toggle
      Button shieldToggleBtn = Button.m_253074_(
          Component.m_237113_("Shield First Person: " + (shieldFirstPersonEnabled ? "ENABLED" : "DISABLED")),
          button -> {
            // No preview and no rebuild: the shield group has no nested widgets, and nothing here
            // is pushed to FirstPersonModelCore.
            shieldFirstPersonEnabled = !shieldFirstPersonEnabled;
            manager.setPendingValue("petrosapien.shield.firstPersonEnabled", shieldFirstPersonEnabled, AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FIRST_PERSON_ENABLED);
            button.m_93666_(Component.m_237113_("Shield First Person: " + (shieldFirstPersonEnabled ? "ENABLED" : "DISABLED")));
            onConfigChanged();
          }
      ).m_252987_(centerX - 100, y, 200, 20).m_253136_();
      addScrollableWidget(shieldToggleBtn);
      y += spacing;

      // This slider spans -80 to 80, wider than the -60 to 60 of every other slider in this file.
      SafeIntSlider shieldFovSlider = new SafeIntSlider(
          centerX - sliderWidth / 2, y, sliderWidth, 20,
          Component.m_237113_("Shield FOV: "),
          Component.m_237113_(""),
          -80, 80,
          shieldFovScaler,
          value -> {
            shieldFovScaler = value;
            manager.setPendingValue("petrosapien.shield.fovScaler", value, AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_SCALER);
            onConfigChanged();
          },
          true
      );
      addScrollableWidget(shieldFovSlider);
      y += 30;

      addScrollableWidget(Button.m_253074_(
          Component.m_237113_("Shield FOV on Hands: " + (shieldFovAffectsHands ? "ENABLED" : "DISABLED")),
          button -> {
            shieldFovAffectsHands = !shieldFovAffectsHands;
            manager.setPendingValue("petrosapien.shield.fovAffectsHands", shieldFovAffectsHands, AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_AFFECTS_HANDS);
            button.m_93666_(Component.m_237113_("Shield FOV on Hands: " + (shieldFovAffectsHands ? "ENABLED" : "DISABLED")));
            onConfigChanged();
          }
      ).m_252987_(centerX - 100, y, 200, 20).m_253136_());
      y += spacing;

      // Reset button
      addScrollableWidget(Button.m_253074_(
          Component.m_237113_("Reset All"),
          button -> {
            // Reset all battle mode settings to defaults
            battleModeFirstPersonEnabled = true;
            // Battle defaults match the base screen's reset: enabled, offsets and FOV 0, FOV on
            // hands enabled, dynamic on, hands OFF. Shield resets to enabled, FOV 0 and FOV on
            // hands enabled.
            battleModeStandingXOffset = 0;
            battleModeSneakingXOffset = 0;
            battleModeFovScaler = 0;
            battleModeFovAffectsHands = true;
            battleModeDynamicMode = true;
            battleModeVanillaHandsMode = "OFF";

            // Reset shield settings
            shieldFirstPersonEnabled = true;
            shieldFovScaler = 0;
            shieldFovAffectsHands = true;

            // Set as pending values
            manager.setPendingValue("petrosapien.battleMode.firstPersonEnabled", true, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FIRST_PERSON_ENABLED);
            manager.setPendingValue("petrosapien.battleMode.standingXOffset", 0, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_STANDING_X_OFFSET);
            manager.setPendingValue("petrosapien.battleMode.sneakingXOffset", 0, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_SNEAKING_X_OFFSET);
            manager.setPendingValue("petrosapien.battleMode.fovScaler", 0, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FOV_SCALER);
            manager.setPendingValue("petrosapien.battleMode.fovAffectsHands", true, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FOV_AFFECTS_HANDS);
            manager.setPendingValue("petrosapien.battleMode.dynamicMode", true, AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_DYNAMIC_MODE);
            manager.setPendingValue("petrosapien.battleMode.vanillaHandsMode", "OFF", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_VANILLA_HANDS_MODE);
            manager.setPendingValue("petrosapien.shield.firstPersonEnabled", true, AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FIRST_PERSON_ENABLED);
            manager.setPendingValue("petrosapien.shield.fovScaler", 0, AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_SCALER);
            manager.setPendingValue("petrosapien.shield.fovAffectsHands", true, AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_AFFECTS_HANDS);

            // Apply in-world if in battle mode
            if (inBattleMode() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
              // Only dynamic mode and hands mode are pushed live, and only in battle mode. The
              // shield values are stored but not previewed.
              FirstPersonModelCore.instance.getConfig().dynamicMode = true;
              try {
                VanillaHands mode = VanillaHands.valueOf("OFF");
                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = mode;
                AlienFirstPersonMod.LOGGER.debug("petro battle defaults");
              } catch (IllegalArgumentException e) {
                AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
              }
            }

            // Opened together with the flag, so the rebuild shows the nested battle widgets even
            // if they were hidden before the reset.
            battleModeDropdownOpen = true;
            onConfigChanged();
            rebuildScrollableContent();
            AlienFirstPersonMod.LOGGER.debug("petro defaults");
          }
      ).m_252987_(centerX - 50, y, 100, 20).m_253136_());

      // The Reset All row is the last widget, so 50 pixels below its y ends the content. For
      // example, 305 + 50 = 355 when open and 200 + 50 = 250 when closed.
      setContentHeight(y + 50);
    }

    /**
     * True only for a present player in the "petrosapien" form whose enabled abilities include
     * battle_mode and exclude shield_activate.
     */
    private boolean inBattleMode() {
      if (Minecraft.m_91087_().f_91074_ == null) return false;

      String alienForm = AlienOffsetManager.getAlienForm();
      if (!"petrosapien".equals(alienForm)) return false;

      try {
        boolean hasBattleMode = false;
        boolean hasShield = false;

        Collection<AbilityInstance> instances = AbilityUtil.getInstances(Minecraft.m_91087_().f_91074_);
        if (instances != null) {
          for (AbilityInstance instance : instances) {
            if (instance != null && instance.isEnabled()) {
              String abilityId = instance.getConfiguration().getId();
              // Both flags are gathered over the whole collection before deciding, so the order of
              // abilities does not matter. For example, battle_mode and shield_activate both
              // enabled returns false.
              if ("battle_mode".equals(abilityId)) {
                hasBattleMode = true;
              }
              if ("shield_activate".equals(abilityId)) {
                hasShield = true;
              }
            }
          }
        }

        // Battle mode only if battle_mode is active and shield is not active
        return hasBattleMode && !hasShield;
      } catch (Exception e) {
        // Any exception during the scan counts as not in battle mode, the opposite of
        // inBasePetrosapien, which falls through to true.
        AlienFirstPersonMod.LOGGER.debug("Error checking if in battle mode: {}", e.getMessage());
        return false;
      }
    }

    /**
     * A static nested class cannot call the outer screen's instance helpers, so this copy keeps
     * the same mapping and must be changed together with it.
     */
    private String getVanillaHandsDisplayName(String mode) {
      switch (mode) {
        case "OFF": return "OFF";
        case "ITEMS": return "Only Items";
        case "ALL": return "One Hand";
        case "ALL_DOUBLE": return "Both Hands";
        default: return "OFF";
      }
    }

    /**
     * Must cycle in the same order as the outer helper so both screens step through hands modes
     * identically.
     */
    private String getNextVanillaHandsMode(String current) {
      switch (current) {
        case "OFF": return "ITEMS";
        case "ITEMS": return "ALL";
        case "ALL": return "ALL_DOUBLE";
        case "ALL_DOUBLE": return "OFF";
        default: return "OFF";
      }
    }
  }
}
