/*
 * Keeps the first-person model library's live settings in step with the player's form.
 * storeHumanSettings copies the library's enabled flag, vanilla-hands mode and dynamic mode into
 * AlienFirstPersonConfig and saves them. restoreHumanSettings pushes those values back, but only
 * after a store has set HAS_STORED_HUMAN_SETTINGS. While a form is active, applyAlienFPM and
 * reapplyAlienSettings pick a dynamic-mode and hands-mode pair for that form, and for some forms
 * for its ability state read from AbilityStateCache, and write it into the library's config.
 * isAlienFPEnabled answers whether first person is on for a form, and syncHumanSettings refreshes
 * the stored human values when they differ from the live ones.
 */
package com.almero.alienfirstperson;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.ConfigChangeManager;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlienStateHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("AlienStateHandler");

    // ========== STORE / RESTORE HUMAN SETTINGS ==========

    public static void storeHumanSettings() {
        // Without the library instance there is nothing to read, so nothing is stored and the
        // has-stored flag keeps its previous value.
        if (FirstPersonModelCore.instance == null) return;
        try {
            boolean enabled = FirstPersonModelCore.instance.isEnabled();
            // Defaults used when the library has no config object, so a full set of three values
            // is still stored.
            String vanillaHandsMode = "OFF";
            boolean dynamicMode = true;
            if (FirstPersonModelCore.instance.getConfig() != null) {
                // name() gives the constant's exact name, which restoreHumanSettings later passes
                // back to VanillaHands.valueOf.
                vanillaHandsMode = FirstPersonModelCore.instance.getConfig().vanillaHandsMode.name();
                dynamicMode = FirstPersonModelCore.instance.getConfig().dynamicMode;
            }

            AlienFirstPersonConfig.STORED_HUMAN_FIRST_PERSON_ENABLED.set(enabled);
            AlienFirstPersonConfig.STORED_HUMAN_VANILLA_HANDS_MODE.set(vanillaHandsMode);
            AlienFirstPersonConfig.STORED_HUMAN_DYNAMIC_MODE.set(dynamicMode);
            // The flag is set after the three values, and restoreHumanSettings checks it before
            // reading them; save() on the client spec then writes all four out.
            AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS.set(true);
            AlienFirstPersonConfig.CLIENT_SPEC.save();

            LOGGER.info("Human settings saved: {}, {}, {}", enabled, vanillaHandsMode, dynamicMode);
        } catch (Exception e) {
            // Any exception, including one from save(), is logged and swallowed, so callers get no
            // sign that the store did not happen.
            LOGGER.error("Failed to store human settings", e);
        }
    }

    public static void restoreHumanSettings() {
        if (FirstPersonModelCore.instance == null) return;
        try {
            // A config whose flag was never set leaves the library exactly as it is, even when the
            // stored entries hold values.
            if (!AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS.get()) {
                LOGGER.info("No saved human settings");
                return;
            }

            boolean enabled = AlienFirstPersonConfig.STORED_HUMAN_FIRST_PERSON_ENABLED.get();
            String vhStr = AlienFirstPersonConfig.STORED_HUMAN_VANILLA_HANDS_MODE.get();
            boolean dynamicMode = AlienFirstPersonConfig.STORED_HUMAN_DYNAMIC_MODE.get();

            // The enabled flag is applied even when getConfig() returns null, because it is set on
            // the instance rather than on the config.
            FirstPersonModelCore.instance.setEnabled(enabled);

            if (FirstPersonModelCore.instance.getConfig() != null) {
                try {
                    // The stored string must match a VanillaHands constant name exactly, since
                    // valueOf is case-sensitive. If it does not match, valueOf throws before
                    // either assignment, so neither the hands mode nor the dynamic mode is
                    // restored, while enabled already has been.
                    VanillaHands vh = VanillaHands.valueOf(vhStr);
                    FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vh;
                    FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
                } catch (IllegalArgumentException e) {
                    LOGGER.warn("Invalid vanilla hands mode stored: {}", vhStr);
                }
            }
            LOGGER.info("Restored human: {}, {}, {}", enabled, vhStr, dynamicMode);
        } catch (Exception e) {
            LOGGER.error("Failed to restore human settings", e);
        }
    }

    // ========== APPLY ALIEN FPM ==========

    public static void applyAlienFPM(String alienForm) {
        // A null form means there is nothing to apply, and the library's current settings are
        // kept.
        if (alienForm == null) return;
        if (FirstPersonModelCore.instance == null || FirstPersonModelCore.instance.getConfig() == null) return;

        try {
            // These starting values are always overwritten: every case that reaches the writes
            // below assigns both, and the other paths return first.
            boolean dynamicMode = true;
            String vhStr = "OFF";
            // Values are read through the manager by a dotted key paired with the matching config
            // entry, unlike reapplyAlienSettings, which reads the entries alone.
            ConfigChangeManager manager = ConfigChangeManager.getInstance();

            // Each form maps to its own pair of entries. Forms with ability states choose their
            // pair from AbilityStateCache only at call time, so a later state change takes effect
            // only on another call.
            switch (alienForm) {
                case "pyronite":
                    dynamicMode = manager.getPendingOrCurrentValue("pyronite.dynamicMode",
                            AlienFirstPersonConfig.PYRONITE_DYNAMIC_MODE);
                    vhStr = manager.getPendingOrCurrentValue("pyronite.vanillaHandsMode",
                            AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE);
                    break;
                case "vulpimancer":
                    dynamicMode = manager.getPendingOrCurrentValue("vulpimancer.dynamicMode",
                            AlienFirstPersonConfig.VULPIMANCER_DYNAMIC_MODE);
                    vhStr = manager.getPendingOrCurrentValue("vulpimancer.vanillaHandsMode",
                            AlienFirstPersonConfig.VULPIMANCER_VANILLA_HANDS_MODE);
                    break;
                case "petrosapien": {
                    boolean battleMode = AbilityStateCache.battleMode;
                    boolean shieldActive = AbilityStateCache.shieldActive;
                    // Leave the current settings untouched while the shield is up
                    if (shieldActive) return;
                    // With the shield down, battleMode true selects the battle-mode entries and
                    // false selects the plain ones.
                    if (battleMode) {
                        dynamicMode = manager.getPendingOrCurrentValue("petrosapien.battleMode.dynamicMode",
                                AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_DYNAMIC_MODE);
                        vhStr = manager.getPendingOrCurrentValue("petrosapien.battleMode.vanillaHandsMode",
                                AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_VANILLA_HANDS_MODE);
                    } else {
                        dynamicMode = manager.getPendingOrCurrentValue("petrosapien.dynamicMode",
                                AlienFirstPersonConfig.PETROSAPIEN_DYNAMIC_MODE);
                        vhStr = manager.getPendingOrCurrentValue("petrosapien.vanillaHandsMode",
                                AlienFirstPersonConfig.PETROSAPIEN_VANILLA_HANDS_MODE);
                    }
                    break;
                }
                case "kineceleran": {
                    boolean speedActive = AbilityStateCache.isSpeeding;
                    boolean skateActive = AbilityStateCache.isSkating;
                    // Skating is checked first, so when both isSkating and isSpeeding are true the
                    // skate pair wins; the speed pair applies only without skating.
                    if (skateActive) {
                        dynamicMode = manager.getPendingOrCurrentValue("kineceleran.skate.dynamicMode",
                                AlienFirstPersonConfig.KINECELERAN_SKATE_DYNAMIC_MODE);
                        vhStr = manager.getPendingOrCurrentValue("kineceleran.skate.vanillaHandsMode",
                                AlienFirstPersonConfig.KINECELERAN_SKATE_VANILLA_HANDS_MODE);
                    } else if (speedActive) {
                        dynamicMode = manager.getPendingOrCurrentValue("kineceleran.speed.dynamicMode",
                                AlienFirstPersonConfig.KINECELERAN_SPEED_DYNAMIC_MODE);
                        vhStr = manager.getPendingOrCurrentValue("kineceleran.speed.vanillaHandsMode",
                                AlienFirstPersonConfig.KINECELERAN_SPEED_VANILLA_HANDS_MODE);
                    } else {
                        dynamicMode = manager.getPendingOrCurrentValue("kineceleran.dynamicMode",
                                AlienFirstPersonConfig.KINECELERAN_DYNAMIC_MODE);
                        vhStr = manager.getPendingOrCurrentValue("kineceleran.vanillaHandsMode",
                                AlienFirstPersonConfig.KINECELERAN_VANILLA_HANDS_MODE);
                    }
                    break;
                }
                case "galvan": {
                    boolean galvanSuit = AbilityStateCache.galvanSuit;
                    boolean galvanLimbs = AbilityStateCache.galvanLimbs;
                    // The suit outranks the limbs: with both flags set, the suit pair is used.
                    if (galvanSuit) {
                        dynamicMode = manager.getPendingOrCurrentValue("galvan.suit.dynamicMode",
                                AlienFirstPersonConfig.GALVAN_SUIT_DYNAMIC_MODE);
                        vhStr = manager.getPendingOrCurrentValue("galvan.suit.vanillaHandsMode",
                                AlienFirstPersonConfig.GALVAN_SUIT_VANILLA_HANDS_MODE);
                    } else if (galvanLimbs) {
                        dynamicMode = manager.getPendingOrCurrentValue("galvan.limbs.dynamicMode",
                                AlienFirstPersonConfig.GALVAN_LIMBS_DYNAMIC_MODE);
                        vhStr = manager.getPendingOrCurrentValue("galvan.limbs.vanillaHandsMode",
                                AlienFirstPersonConfig.GALVAN_LIMBS_VANILLA_HANDS_MODE);
                    } else {
                        dynamicMode = manager.getPendingOrCurrentValue("galvan.dynamicMode",
                                AlienFirstPersonConfig.GALVAN_DYNAMIC_MODE);
                        vhStr = manager.getPendingOrCurrentValue("galvan.vanillaHandsMode",
                                AlienFirstPersonConfig.GALVAN_VANILLA_HANDS_MODE);
                    }
                    break;
                }
                case "tetramand":
                    dynamicMode = manager.getPendingOrCurrentValue("tetramand.dynamicMode",
                            AlienFirstPersonConfig.TETRAMAND_DYNAMIC_MODE);
                    vhStr = manager.getPendingOrCurrentValue("tetramand.vanillaHandsMode",
                            AlienFirstPersonConfig.TETRAMAND_VANILLA_HANDS_MODE);
                    break;
                case "lepidopterran":
                    dynamicMode = manager.getPendingOrCurrentValue("lepidopterran.dynamicMode",
                            AlienFirstPersonConfig.LEPIDOPTERRAN_DYNAMIC_MODE);
                    vhStr = manager.getPendingOrCurrentValue("lepidopterran.vanillaHandsMode",
                            AlienFirstPersonConfig.LEPIDOPTERRAN_VANILLA_HANDS_MODE);
                    break;
                case "piscciss_volann":
                    dynamicMode = manager.getPendingOrCurrentValue("piscciss_volann.dynamicMode",
                            AlienFirstPersonConfig.PISCCISS_VOLANN_DYNAMIC_MODE);
                    vhStr = manager.getPendingOrCurrentValue("piscciss_volann.vanillaHandsMode",
                            AlienFirstPersonConfig.PISCCISS_VOLANN_VANILLA_HANDS_MODE);
                    break;
                case "galvanic_mechamorph": {
                    boolean rodActive = AbilityStateCache.lightningPro;
                    // The lightningPro flag alone chooses between the rod pair and the plain pair.
                    if (rodActive) {
                        dynamicMode = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.dynamicMode",
                                AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_DYNAMIC_MODE);
                        vhStr = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.vanillaHandsMode",
                                AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_VANILLA_HANDS_MODE);
                    } else {
                        dynamicMode = manager.getPendingOrCurrentValue("galvanic_mechamorph.dynamicMode",
                                AlienFirstPersonConfig.GALVANIC_MECHAMORPH_DYNAMIC_MODE);
                        vhStr = manager.getPendingOrCurrentValue("galvanic_mechamorph.vanillaHandsMode",
                                AlienFirstPersonConfig.GALVANIC_MECHAMORPH_VANILLA_HANDS_MODE);
                    }
                    break;
                }
                case "ectonurite":
                    dynamicMode = manager.getPendingOrCurrentValue("ectonurite.dynamicMode",
                            AlienFirstPersonConfig.ECTONURITE_DYNAMIC_MODE);
                    vhStr = manager.getPendingOrCurrentValue("ectonurite.vanillaHandsMode",
                            AlienFirstPersonConfig.ECTONURITE_VANILLA_HANDS_MODE);
                    break;
                case "arburian_pelarota":
                    dynamicMode = manager.getPendingOrCurrentValue("arburian_pelarota.dynamicMode",
                            AlienFirstPersonConfig.ARBURIAN_PELAROTA_DYNAMIC_MODE);
                    vhStr = manager.getPendingOrCurrentValue("arburian_pelarota.vanillaHandsMode",
                            AlienFirstPersonConfig.ARBURIAN_PELAROTA_VANILLA_HANDS_MODE);
                    break;
                // Any unlisted form returns before touching the config, so it keeps whatever is
                // currently set.
                default:
                    return;
            }

            // Dynamic mode is written before the hands-mode string is parsed, so an invalid name
            // still updates dynamic mode and leaves only the hands mode unchanged. The enabled
            // flag is never touched here.
            FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
            // A null string makes valueOf throw NullPointerException, which this inner catch does
            // not take; the outer catch logs it after dynamic mode has already been written.
            try {
                VanillaHands vh = VanillaHands.valueOf(vhStr);
                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vh;
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Invalid vanilla hands mode for {}: {}", alienForm, vhStr);
            }

            LOGGER.debug("{}  dyn={} vh={}", alienForm, dynamicMode, vhStr);
        } catch (Exception e) {
            LOGGER.error("Failed to apply alien FPM settings", e);
        }
    }

    // ========== REAPPLY ALIEN SETTINGS ==========

    public static void reapplyAlienSettings() {
        // Returns when the f_91074_ value read from Minecraft.m_91087_() is null; this method only
        // tests that value and never uses it further.
        var player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // The form comes from AlienOffsetManager rather than from a parameter, and null ends the
        // call with no change.
        String alienForm = AlienOffsetManager.getAlienForm();
        if (alienForm == null) return;
        if (FirstPersonModelCore.instance == null || FirstPersonModelCore.instance.getConfig() == null) return;

        try {
            boolean dynamicMode = true;
            String vhStr = "OFF";
            // Uses the same form-to-entries mapping and sub-state priority as applyAlienFPM, but
            // every value is the entry's own get(), so ConfigChangeManager is not consulted here.
            switch (alienForm) {
                case "pyronite":
                    dynamicMode = AlienFirstPersonConfig.PYRONITE_DYNAMIC_MODE.get();
                    vhStr = AlienFirstPersonConfig.PYRONITE_VANILLA_HANDS_MODE.get();
                    break;
                case "vulpimancer":
                    dynamicMode = AlienFirstPersonConfig.VULPIMANCER_DYNAMIC_MODE.get();
                    vhStr = AlienFirstPersonConfig.VULPIMANCER_VANILLA_HANDS_MODE.get();
                    break;
                case "petrosapien": {
                    boolean battleMode = AbilityStateCache.battleMode;
                    boolean shieldActive = AbilityStateCache.shieldActive;
                    // Leave the current settings untouched while the shield is up
                    if (shieldActive) return;
                    if (battleMode) {
                        dynamicMode = AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_DYNAMIC_MODE.get();
                        vhStr = AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_VANILLA_HANDS_MODE.get();
                    } else {
                        dynamicMode = AlienFirstPersonConfig.PETROSAPIEN_DYNAMIC_MODE.get();
                        vhStr = AlienFirstPersonConfig.PETROSAPIEN_VANILLA_HANDS_MODE.get();
                    }
                    break;
                }
                case "kineceleran": {
                    boolean speedActive = AbilityStateCache.isSpeeding;
                    boolean skateActive = AbilityStateCache.isSkating;
                    if (skateActive) {
                        dynamicMode = AlienFirstPersonConfig.KINECELERAN_SKATE_DYNAMIC_MODE.get();
                        vhStr = AlienFirstPersonConfig.KINECELERAN_SKATE_VANILLA_HANDS_MODE.get();
                    } else if (speedActive) {
                        dynamicMode = AlienFirstPersonConfig.KINECELERAN_SPEED_DYNAMIC_MODE.get();
                        vhStr = AlienFirstPersonConfig.KINECELERAN_SPEED_VANILLA_HANDS_MODE.get();
                    } else {
                        dynamicMode = AlienFirstPersonConfig.KINECELERAN_DYNAMIC_MODE.get();
                        vhStr = AlienFirstPersonConfig.KINECELERAN_VANILLA_HANDS_MODE.get();
                    }
                    break;
                }
                case "galvan": {
                    boolean galvanSuit = AbilityStateCache.galvanSuit;
                    boolean galvanLimbs = AbilityStateCache.galvanLimbs;
                    if (galvanSuit) {
                        dynamicMode = AlienFirstPersonConfig.GALVAN_SUIT_DYNAMIC_MODE.get();
                        vhStr = AlienFirstPersonConfig.GALVAN_SUIT_VANILLA_HANDS_MODE.get();
                    } else if (galvanLimbs) {
                        dynamicMode = AlienFirstPersonConfig.GALVAN_LIMBS_DYNAMIC_MODE.get();
                        vhStr = AlienFirstPersonConfig.GALVAN_LIMBS_VANILLA_HANDS_MODE.get();
                    } else {
                        dynamicMode = AlienFirstPersonConfig.GALVAN_DYNAMIC_MODE.get();
                        vhStr = AlienFirstPersonConfig.GALVAN_VANILLA_HANDS_MODE.get();
                    }
                    break;
                }
                case "tetramand":
                    dynamicMode = AlienFirstPersonConfig.TETRAMAND_DYNAMIC_MODE.get();
                    vhStr = AlienFirstPersonConfig.TETRAMAND_VANILLA_HANDS_MODE.get();
                    break;
                case "lepidopterran":
                    dynamicMode = AlienFirstPersonConfig.LEPIDOPTERRAN_DYNAMIC_MODE.get();
                    vhStr = AlienFirstPersonConfig.LEPIDOPTERRAN_VANILLA_HANDS_MODE.get();
                    break;
                case "piscciss_volann":
                    dynamicMode = AlienFirstPersonConfig.PISCCISS_VOLANN_DYNAMIC_MODE.get();
                    vhStr = AlienFirstPersonConfig.PISCCISS_VOLANN_VANILLA_HANDS_MODE.get();
                    break;
                case "galvanic_mechamorph": {
                    boolean rodActive = AbilityStateCache.lightningPro;
                    if (rodActive) {
                        dynamicMode = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_DYNAMIC_MODE.get();
                        vhStr = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_VANILLA_HANDS_MODE.get();
                    } else {
                        dynamicMode = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_DYNAMIC_MODE.get();
                        vhStr = AlienFirstPersonConfig.GALVANIC_MECHAMORPH_VANILLA_HANDS_MODE.get();
                    }
                    break;
                }
                case "ectonurite":
                    dynamicMode = AlienFirstPersonConfig.ECTONURITE_DYNAMIC_MODE.get();
                    vhStr = AlienFirstPersonConfig.ECTONURITE_VANILLA_HANDS_MODE.get();
                    break;
                case "arburian_pelarota":
                    dynamicMode = AlienFirstPersonConfig.ARBURIAN_PELAROTA_DYNAMIC_MODE.get();
                    vhStr = AlienFirstPersonConfig.ARBURIAN_PELAROTA_VANILLA_HANDS_MODE.get();
                    break;
                // Unlisted forms return without writing, as in applyAlienFPM.
                default:
                    return;
            }

            // Same order as applyAlienFPM: dynamic mode is written even if the hands-mode name
            // then fails to parse.
            FirstPersonModelCore.instance.getConfig().dynamicMode = dynamicMode;
            try {
                VanillaHands vh = VanillaHands.valueOf(vhStr);
                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = vh;
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Invalid vanilla hands mode for {}: {}", alienForm, vhStr);
            }

            LOGGER.debug("Restored {} FPM settings to saved values: dynamic={}, vanillaHands={}",
                    alienForm, dynamicMode, vhStr);
        } catch (Exception e) {
            LOGGER.error("Failed to restore alien FPM settings", e);
        }
    }

    // ========== CHECK IF ALIEN FP IS ENABLED ==========

    // Forms with sub-states answer for the current one, as AlienActivationHandler does.
    public static boolean isAlienFPEnabled(String alienForm) {
        // A null form counts as enabled, and true is returned without any config read.
        if (alienForm == null) return true;
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        switch (alienForm) {
            case "pyronite":
                return manager.getPendingOrCurrentValue("pyronite.firstPersonEnabled", AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED);
            case "vulpimancer":
                return manager.getPendingOrCurrentValue("vulpimancer.firstPersonEnabled", AlienFirstPersonConfig.VULPIMANCER_FIRST_PERSON_ENABLED);
            // For galvan, petrosapien, tetramand, kineceleran and galvanic_mechamorph, the result
            // is the negation of AlienActivationHandler.disabledByConfig for the same form string,
            // and no entry is read here.
            case "galvan":
                return !AlienActivationHandler.disabledByConfig(alienForm);
            case "petrosapien":
                return !AlienActivationHandler.disabledByConfig(alienForm);
            case "tetramand":
                return !AlienActivationHandler.disabledByConfig(alienForm);
            case "kineceleran":
                return !AlienActivationHandler.disabledByConfig(alienForm);
            case "ectonurite":
                return manager.getPendingOrCurrentValue("ectonurite.firstPersonEnabled", AlienFirstPersonConfig.ECTONURITE_FIRST_PERSON_ENABLED);
            case "lepidopterran":
                return manager.getPendingOrCurrentValue("lepidopterran.firstPersonEnabled", AlienFirstPersonConfig.LEPIDOPTERRAN_FIRST_PERSON_ENABLED);
            case "galvanic_mechamorph":
                return !AlienActivationHandler.disabledByConfig(alienForm);
            case "piscciss_volann":
                return manager.getPendingOrCurrentValue("piscciss_volann.firstPersonEnabled", AlienFirstPersonConfig.PISCCISS_VOLANN_FIRST_PERSON_ENABLED);
            case "arburian_pelarota":
                return manager.getPendingOrCurrentValue("arburian_pelarota.firstPersonEnabled", AlienFirstPersonConfig.ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED);
            // Any form not named above shares the single custom-aliens entry, so all such forms
            // get the same answer.
            default:
                return manager.getPendingOrCurrentValue("custom_aliens.firstPersonEnabled", AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED);
        }
    }

    // ========== SYNC HUMAN SETTINGS TO STORED CONFIG ==========

    public static void syncHumanSettings() {
        // With no library instance, isEnabled() throws NullPointerException, which the catch below
        // logs, leaving the stored values unchanged.
        try {
            boolean currentEnabled = FirstPersonModelCore.instance.isEnabled();
            // Uses the same defaults as storeHumanSettings, so a missing config compares as "OFF"
            // and true against the stored values.
            String currentVanilla = "OFF";
            boolean currentDynamic = true;
            if (FirstPersonModelCore.instance.getConfig() != null) {
                currentVanilla = FirstPersonModelCore.instance.getConfig().vanillaHandsMode.name();
                currentDynamic = FirstPersonModelCore.instance.getConfig().dynamicMode;
            }

            // Each live value is compared with its stored counterpart; the hands mode is compared
            // by its enum name string.
            boolean enabledChanged = currentEnabled != AlienFirstPersonConfig.STORED_HUMAN_FIRST_PERSON_ENABLED.get();
            boolean vanillaChanged = !currentVanilla.equals(AlienFirstPersonConfig.STORED_HUMAN_VANILLA_HANDS_MODE.get());
            boolean dynamicChanged = currentDynamic != AlienFirstPersonConfig.STORED_HUMAN_DYNAMIC_MODE.get();

            // Writes and saves only when at least one of the three values differs, so repeated
            // calls with unchanged settings cause no save. Example: live enabled is true, stored
            // enabled is false, and the others are equal; enabledChanged is true, all three are
            // written (two with unchanged values), and save() runs once. HAS_STORED_HUMAN_SETTINGS
            // is not set here, so restoreHumanSettings ignores these values until
            // storeHumanSettings has run.
            if (enabledChanged || vanillaChanged || dynamicChanged) {
                LOGGER.debug("Human FPM settings changed - updating stored values");
                LOGGER.debug("  Enabled: {} -> {}", AlienFirstPersonConfig.STORED_HUMAN_FIRST_PERSON_ENABLED.get(), currentEnabled);
                LOGGER.debug("  Vanilla: {} -> {}", AlienFirstPersonConfig.STORED_HUMAN_VANILLA_HANDS_MODE.get(), currentVanilla);
                LOGGER.debug("  Dynamic: {} -> {}", AlienFirstPersonConfig.STORED_HUMAN_DYNAMIC_MODE.get(), currentDynamic);
                AlienFirstPersonConfig.STORED_HUMAN_FIRST_PERSON_ENABLED.set(currentEnabled);
                AlienFirstPersonConfig.STORED_HUMAN_VANILLA_HANDS_MODE.set(currentVanilla);
                AlienFirstPersonConfig.STORED_HUMAN_DYNAMIC_MODE.set(currentDynamic);
                AlienFirstPersonConfig.CLIENT_SPEC.save();
            }
        } catch (Exception e) {
            LOGGER.error("Error checking human settings", e);
        }
    }
}
