/*
 * Edits the Piscciss Volann first-person settings on a scrollable screen. The constructor seeds
 * seven working fields from ConfigChangeManager, preferring values not yet saved.
 * initScrollableContent then builds one widget per setting. Each widget callback updates its
 * field, records a pending value under a "piscciss_volann.*" key and calls onConfigChanged. When
 * inVolann() is true, changes to dynamic mode and vanilla hands are also written straight into
 * FirstPersonModelCore's live config as a preview. The first-person toggle and the reset button
 * rebuild the content, because which widgets exist depends on firstPersonEnabled.
 */
package com.almero.alienfirstperson.config.aliens;

import com.almero.alienfirstperson.AlienFirstPersonMod;
import com.almero.alienfirstperson.AlienOffsetManager;
import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.ConfigChangeManager;
import com.almero.alienfirstperson.config.SafeIntSlider;
import com.almero.alienfirstperson.config.ScrollableScreen;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class PisccissVolannConfigScreen extends ScrollableScreen
{
	/**
	 * Working copies of the config entries; widgets edit these and queue pending values, but
	 * nothing here writes the stored config itself.
	 */
	private boolean firstPersonEnabled;
	private int standingXOffset;
	private int sneakingXOffset;
	private int fovScaler;
	private boolean fovAffectsHands;
	private boolean dynamicMode;
	/**
	 * Kept as the name of a VanillaHands constant, so it can be stored as text and turned back
	 * into the enum with valueOf.
	 */
	private String vanillaHandsMode;

	@Override
	protected void reload() {
		this.firstPersonEnabled = AlienFirstPersonConfig.PISCCISS_VOLANN_FIRST_PERSON_ENABLED.get();
		this.standingXOffset = AlienFirstPersonConfig.PISCCISS_VOLANN_STANDING_X_OFFSET.get();
		this.sneakingXOffset = AlienFirstPersonConfig.PISCCISS_VOLANN_SNEAKING_X_OFFSET.get();
		this.fovScaler = AlienFirstPersonConfig.PISCCISS_VOLANN_FOV_SCALER.get();
		this.fovAffectsHands = AlienFirstPersonConfig.PISCCISS_VOLANN_FOV_AFFECTS_HANDS.get();
		this.dynamicMode = AlienFirstPersonConfig.PISCCISS_VOLANN_DYNAMIC_MODE.get();
		this.vanillaHandsMode = AlienFirstPersonConfig.PISCCISS_VOLANN_VANILLA_HANDS_MODE.get();
	}

	public PisccissVolannConfigScreen(Screen previousScreen)
	{
		super(Component.m_237113_("Piscciss Volann Configuration"), previousScreen);

		// Pending values take priority over stored ones, so reopening the screen before saving
		// still shows the user's unsaved edits.
		ConfigChangeManager manager = ConfigChangeManager.getInstance();
		this.firstPersonEnabled = manager.getPendingOrCurrentValue("piscciss_volann.firstPersonEnabled", AlienFirstPersonConfig.PISCCISS_VOLANN_FIRST_PERSON_ENABLED);
		this.standingXOffset = manager.getPendingOrCurrentValue("piscciss_volann.standingXOffset", AlienFirstPersonConfig.PISCCISS_VOLANN_STANDING_X_OFFSET);
		this.sneakingXOffset = manager.getPendingOrCurrentValue("piscciss_volann.sneakingXOffset", AlienFirstPersonConfig.PISCCISS_VOLANN_SNEAKING_X_OFFSET);
		this.fovScaler = manager.getPendingOrCurrentValue("piscciss_volann.fovScaler", AlienFirstPersonConfig.PISCCISS_VOLANN_FOV_SCALER);
		this.fovAffectsHands = manager.getPendingOrCurrentValue("piscciss_volann.fovAffectsHands", AlienFirstPersonConfig.PISCCISS_VOLANN_FOV_AFFECTS_HANDS);
		this.dynamicMode = manager.getPendingOrCurrentValue("piscciss_volann.dynamicMode", AlienFirstPersonConfig.PISCCISS_VOLANN_DYNAMIC_MODE);
		this.vanillaHandsMode = manager.getPendingOrCurrentValue("piscciss_volann.vanillaHandsMode", AlienFirstPersonConfig.PISCCISS_VOLANN_VANILLA_HANDS_MODE);
	}

	@Override
	protected void initScrollableContent() {
		// Layout starts at y = 20 and moves down 40 per row, using 30 after the dynamic mode row.
		// With f_96543_ = 400, the 200-wide toggle sits at x = 200 - 100 = 100.
		int centerX = this.f_96543_ / 2;
		int currentY = 20;
		int widgetHeight = 20;
		int spacing = 40;
		int sliderWidth = 200;
		ConfigChangeManager manager = ConfigChangeManager.getInstance();

		Button firstPersonToggleButton = Button.m_253074_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")), button -> {
			firstPersonEnabled = !firstPersonEnabled;
			manager.setPendingValue("piscciss_volann.firstPersonEnabled", firstPersonEnabled, AlienFirstPersonConfig.PISCCISS_VOLANN_FIRST_PERSON_ENABLED);
			button.m_93666_(Component.m_237113_("First Person Model: " + (firstPersonEnabled ? "ENABLED" : "DISABLED")));

			// Live state is pushed only when enabling while in the Volann form. Disabling records
			// the pending value but leaves FirstPersonModelCore untouched.
			if (firstPersonEnabled && inVolann()) {
				if (FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
					FirstPersonModelCore.instance.setEnabled(true);
					FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;

					try {
						// valueOf throws IllegalArgumentException for a name that is not a
						// VanillaHands constant. It is caught and logged, and the pending value
						// set above stays recorded.
						VanillaHands vanillaHands = VanillaHands.valueOf(vanillaHandsMode);
						FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHands;
						AlienFirstPersonMod.LOGGER.debug("Synced preview with pending settings when enabling Piscciss Volann");
					} catch (IllegalArgumentException e) {
						AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
					}
				}
			}

			onConfigChanged();
			// Rebuilt because the offset and mode widgets below exist only while
			// firstPersonEnabled is true.
			rebuildScrollableContent();
		}).m_252987_(centerX - 100, currentY, 200, widgetHeight).m_253136_();
		addScrollableWidget(firstPersonToggleButton);
		currentY += spacing;

		// Everything in this block is hidden when first person is disabled; the FOV widgets and
		// reset button always show.
		if (firstPersonEnabled) {
			// Dynamic Mode toggle
			Button dynamicModeButton = Button.m_253074_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")), button -> {
				dynamicMode = !dynamicMode;
				manager.setPendingValue("piscciss_volann.dynamicMode", dynamicMode, AlienFirstPersonConfig.PISCCISS_VOLANN_DYNAMIC_MODE);
				button.m_93666_(Component.m_237113_("  Dynamic Mode: " + (dynamicMode ? "ON" : "OFF")));

				// The change is queued regardless, and only copied into the live config when the
				// player is in the Volann form and the core and its config exist.
				if (inVolann() && FirstPersonModelCore.instance != null &&
						FirstPersonModelCore.instance.getConfig() != null) {
					FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
					AlienFirstPersonMod.LOGGER.debug("volann dyn: {}", dynamicMode);
				}

				onConfigChanged();
			}).m_252987_(centerX - 90, currentY, 180, widgetHeight).m_253136_();
			addScrollableWidget(dynamicModeButton);
			// The smaller 30-pixel step keeps the dynamic mode and vanilla hands toggles close
			// together.
			currentY += 30;

			// Vanilla Hands mode cycle button
			Button vanillaHandsButton = Button.m_253074_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)), button -> {
				// Cycles OFF, ITEMS, ALL, ALL_DOUBLE, then back to OFF; any other stored text
				// jumps to OFF.
				vanillaHandsMode = getNextVanillaHandsMode(vanillaHandsMode);
				manager.setPendingValue("piscciss_volann.vanillaHandsMode", vanillaHandsMode, AlienFirstPersonConfig.PISCCISS_VOLANN_VANILLA_HANDS_MODE);
				button.m_93666_(Component.m_237113_("  Vanilla Hands: " + getVanillaHandsDisplayName(vanillaHandsMode)));

				if (inVolann() && FirstPersonModelCore.instance != null &&
						FirstPersonModelCore.instance.getConfig() != null) {
					try {
						VanillaHands vanillaHandsEnum = VanillaHands.valueOf(vanillaHandsMode);
						FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHandsEnum;
						AlienFirstPersonMod.LOGGER.debug("volann vh: {}", vanillaHandsMode);
					} catch (IllegalArgumentException e) {
						AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: {}", vanillaHandsMode);
					}
				}

				onConfigChanged();
			}).m_252987_(centerX - 90, currentY, 180, widgetHeight).m_253136_();
			addScrollableWidget(vanillaHandsButton);
			currentY += spacing;

			// Range is -60 to 60, starting from the current field value; each change is queued as
			// pending immediately.
			SafeIntSlider standingXSlider = new SafeIntSlider(centerX - sliderWidth / 2, currentY, sliderWidth, widgetHeight,
					Component.m_237113_("Standing X Offset: "), Component.m_237113_(""), -60, 60, standingXOffset,
					(value) -> {
						standingXOffset = value;
						manager.setPendingValue("piscciss_volann.standingXOffset", value, AlienFirstPersonConfig.PISCCISS_VOLANN_STANDING_X_OFFSET);
						onConfigChanged();
					}, true);
			addScrollableWidget(standingXSlider);
			currentY += spacing;

			SafeIntSlider sneakingXSlider = new SafeIntSlider(centerX - sliderWidth / 2, currentY, sliderWidth, widgetHeight,
					Component.m_237113_("Sneaking X Offset: "), Component.m_237113_(""), -60, 60, sneakingXOffset,
					(value) -> {
						sneakingXOffset = value;
						manager.setPendingValue("piscciss_volann.sneakingXOffset", value, AlienFirstPersonConfig.PISCCISS_VOLANN_SNEAKING_X_OFFSET);
						onConfigChanged();
					}, true);
			addScrollableWidget(sneakingXSlider);
			currentY += spacing;
		}

		// Shown whether or not first person is enabled, so the FOV scaler stays editable on its
		// own.
		SafeIntSlider fovScalerSlider = new SafeIntSlider(centerX - sliderWidth / 2, currentY, sliderWidth, widgetHeight,
				Component.m_237113_("FOV Scaler: "), Component.m_237113_(""), -60, 60, fovScaler,
				(value) -> {
					fovScaler = value;
					manager.setPendingValue("piscciss_volann.fovScaler", value, AlienFirstPersonConfig.PISCCISS_VOLANN_FOV_SCALER);
					onConfigChanged();
				}, true);
		addScrollableWidget(fovScalerSlider);
		currentY += spacing;

		// FOV affects hands toggle
		Button fovAffectsHandsButton = Button.m_253074_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")), button -> {
			fovAffectsHands = !fovAffectsHands;
			manager.setPendingValue("piscciss_volann.fovAffectsHands", fovAffectsHands, AlienFirstPersonConfig.PISCCISS_VOLANN_FOV_AFFECTS_HANDS);
			button.m_93666_(Component.m_237113_("FOV on Vanilla Hands: " + (fovAffectsHands ? "ENABLED" : "DISABLED")));
			onConfigChanged();
		}).m_252987_(centerX - 100, currentY, 200, widgetHeight).m_253136_();
		addScrollableWidget(fovAffectsHandsButton);
		currentY += spacing;

		// Defaults are written out here rather than read from the config entries, so changing a
		// default in AlienFirstPersonConfig does not change this reset.
		Button resetButton = Button.m_253074_(Component.m_237113_("Reset to Defaults"), button -> {
			firstPersonEnabled = true;
			standingXOffset = 0;
			sneakingXOffset = 0;
			fovScaler = 0;
			fovAffectsHands = true;
			dynamicMode = true;
			vanillaHandsMode = "OFF";

			manager.setPendingValue("piscciss_volann.firstPersonEnabled", true, AlienFirstPersonConfig.PISCCISS_VOLANN_FIRST_PERSON_ENABLED);
			manager.setPendingValue("piscciss_volann.standingXOffset", 0, AlienFirstPersonConfig.PISCCISS_VOLANN_STANDING_X_OFFSET);
			manager.setPendingValue("piscciss_volann.sneakingXOffset", 0, AlienFirstPersonConfig.PISCCISS_VOLANN_SNEAKING_X_OFFSET);
			manager.setPendingValue("piscciss_volann.fovScaler", 0, AlienFirstPersonConfig.PISCCISS_VOLANN_FOV_SCALER);
			manager.setPendingValue("piscciss_volann.fovAffectsHands", true, AlienFirstPersonConfig.PISCCISS_VOLANN_FOV_AFFECTS_HANDS);
			manager.setPendingValue("piscciss_volann.dynamicMode", true, AlienFirstPersonConfig.PISCCISS_VOLANN_DYNAMIC_MODE);
			manager.setPendingValue("piscciss_volann.vanillaHandsMode", "OFF", AlienFirstPersonConfig.PISCCISS_VOLANN_VANILLA_HANDS_MODE);

			// Only dynamic mode and vanilla hands are pushed live; the offsets and FOV values are
			// just queued.
			if (inVolann() && FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
				FirstPersonModelCore.instance.getConfig().dynamicMode = true;
				try {
					VanillaHands vanillaHands = VanillaHands.valueOf("OFF");
					FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vanillaHands;
					AlienFirstPersonMod.LOGGER.debug("volann reset");
				} catch (IllegalArgumentException e) {
					AlienFirstPersonMod.LOGGER.error("Invalid vanilla hands mode: OFF");
				}
			}

			onConfigChanged();
			// Rebuild so every label and slider shows the reset values. Since firstPersonEnabled
			// is now true, hidden widgets come back too.
			rebuildScrollableContent();
			AlienFirstPersonMod.LOGGER.info("volann defaults reset");
		}).m_252987_(centerX - 75, currentY, 150, widgetHeight).m_253136_();
		addScrollableWidget(resetButton);

		// Height is the row after the reset button plus 50, so the 20-high button keeps a margin
		// at the bottom of the scroll area.
		setContentHeight(currentY + 50);
	}

	/**
	 * Returns false when that Minecraft field is null. Otherwise it compares the form reported by
	 * AlienOffsetManager with "piscciss_volann". Calling equals on the literal means a null form
	 * gives false instead of throwing.
	 */
	private boolean inVolann() {
		if (Minecraft.m_91087_().f_91074_ == null) return false;

		String alienForm = AlienOffsetManager.getAlienForm();
		return "piscciss_volann".equals(alienForm);
	}

	/**
	 * Maps a stored mode name to its button label, e.g. "ALL" shows as "One Hand"; unknown names
	 * show as "OFF".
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
	 * The cycle order matches the labels above; unknown input resets to "OFF", so the cycle
	 * recovers from bad stored text.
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
