/*
 * Builds and registers a client-side Forge configuration of first-person model settings for each
 * alien form, plus general, UI and stored human-form settings. The static block passes a fresh
 * ForgeConfigSpec.Builder to setupConfig, which pushes nested TOML sections, defines values and
 * pops back out; each define call returns a handle that is kept in a public static field. Building
 * the builder then freezes that tree into CLIENT_SPEC, and register() hands CLIENT_SPEC to Forge
 * as a CLIENT config. Every handle is therefore assigned as soon as the class is initialised, but
 * the values it reports only come from the file once Forge has loaded it.
 */
package com.almero.alienfirstperson.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Holds only static state and is never instantiated here; touching any field or calling register()
 * first runs the static block below, which fills every handle.
 */
public class AlienFirstPersonConfig {
    /**
     * Final and assigned once, only after setupConfig returns, so the built spec contains every
     * value that method defines.
     */
    public static final ForgeConfigSpec CLIENT_SPEC;
    
    // Stored human form settings
    public static ForgeConfigSpec.BooleanValue STORED_HUMAN_FIRST_PERSON_ENABLED;
    /**
     * Default "OFF"; a define with a String default only checks that the stored value is a String,
     * so any text in the file loads unchanged.
     */
    public static ForgeConfigSpec.ConfigValue<String> STORED_HUMAN_VANILLA_HANDS_MODE;
    public static ForgeConfigSpec.BooleanValue STORED_HUMAN_DYNAMIC_MODE;
    /**
     * Default false; it sits in stored_human_settings with the three STORED_HUMAN values, and its
     * description marks it as telling whether those three hold saved data or just their defaults.
     */
    public static ForgeConfigSpec.BooleanValue HAS_STORED_HUMAN_SETTINGS;
    
    // Omnitrix compatibility
    public static ForgeConfigSpec.BooleanValue DISABLE_FIRST_PERSON_ON_OMNITRIX;
    
    // Discord prompt dismissed state
    public static ForgeConfigSpec.BooleanValue DISCORD_PROMPT_DISMISSED;
    
    // UI Layout mode
    public static ForgeConfigSpec.ConfigValue<String> LAYOUT_MODE;
    
    // UI Customization settings
    public static ForgeConfigSpec.DoubleValue UI_ICON_SIZE_MULTIPLIER;
    /**
     * Range 0.5 to 3.0 with default 1.0, wider at the top than the icon size multiplier, which
     * stops at 2.0.
     */
    public static ForgeConfigSpec.DoubleValue UI_ICON_SPACING_MULTIPLIER;
    /**
     * Integer pixels from -20 to 40, default 0; the range is asymmetric, allowing twice as much
     * movement in the positive direction as in the negative one.
     */
    public static ForgeConfigSpec.IntValue UI_TEXT_OFFSET_FROM_ICONS;
    /**
     * Range 0.0 to 2.0; zero is a legal stored value, which the setting's description treats as
     * hiding the text, so whatever reads it receives a scale of exactly 0.
     */
    public static ForgeConfigSpec.DoubleValue UI_TEXT_SCALE_MULTIPLIER;

    // Pyronite Settings
    public static ForgeConfigSpec.BooleanValue PYRONITE_FIRST_PERSON_ENABLED;
    /**
     * Every standing and sneaking X offset in the alien sections uses the range -60 to 60 with
     * default 0.
     */
    public static ForgeConfigSpec.IntValue PYRONITE_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue PYRONITE_SNEAKING_X_OFFSET;
    /**
     * FOV scalers use -60 to 60 with default 0 in every section except the Petrosapien shield,
     * which allows -100 to 100.
     */
    public static ForgeConfigSpec.IntValue PYRONITE_FOV_SCALER;
    /**
     * Defaults to true in every section that defines fovAffectsHands, custom aliens included.
     */
    public static ForgeConfigSpec.BooleanValue PYRONITE_FOV_AFFECTS_HANDS;
    /**
     * Defaults to true here and in every other dynamicMode setting, matching the stored human
     * default.
     */
    public static ForgeConfigSpec.BooleanValue PYRONITE_DYNAMIC_MODE;
    /**
     * Default "OFF"; the four mode names in its description are not enforced, since any String
     * passes the type check Forge applies to this define.
     */
    public static ForgeConfigSpec.ConfigValue<String> PYRONITE_VANILLA_HANDS_MODE;

    // Vulpimancer Settings
    public static ForgeConfigSpec.BooleanValue VULPIMANCER_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.vulpimancer, with the same seven keys, ranges and defaults as the
     * Pyronite group.
     */
    public static ForgeConfigSpec.IntValue VULPIMANCER_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue VULPIMANCER_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue VULPIMANCER_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue VULPIMANCER_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue VULPIMANCER_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> VULPIMANCER_VANILLA_HANDS_MODE;

    // Petrosapien Settings
    public static ForgeConfigSpec.BooleanValue PETROSAPIEN_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.petrosapien; that section stays open while battle_mode and shield are
     * defined inside it.
     */
    public static ForgeConfigSpec.IntValue PETROSAPIEN_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue PETROSAPIEN_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue PETROSAPIEN_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue PETROSAPIEN_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue PETROSAPIEN_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> PETROSAPIEN_VANILLA_HANDS_MODE;
    
    // Petrosapien Battle Mode Settings
    public static ForgeConfigSpec.BooleanValue PETROSAPIEN_BATTLE_MODE_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.petrosapien.battle_mode, the same seven keys as the base Petrosapien
     * group but one level deeper in the file.
     */
    public static ForgeConfigSpec.IntValue PETROSAPIEN_BATTLE_MODE_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue PETROSAPIEN_BATTLE_MODE_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue PETROSAPIEN_BATTLE_MODE_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue PETROSAPIEN_BATTLE_MODE_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue PETROSAPIEN_BATTLE_MODE_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> PETROSAPIEN_BATTLE_MODE_VANILLA_HANDS_MODE;
    
    // Petrosapien Shield Settings
    public static ForgeConfigSpec.BooleanValue PETROSAPIEN_SHIELD_FIRST_PERSON_ENABLED;
    /**
     * The only alien integer with range -100 to 100; the shield group also has no X offsets,
     * dynamic mode or vanilla hands mode.
     */
    public static ForgeConfigSpec.IntValue PETROSAPIEN_SHIELD_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue PETROSAPIEN_SHIELD_FOV_AFFECTS_HANDS;

    // Custom Aliens Settings
    public static ForgeConfigSpec.BooleanValue CUSTOM_ALIENS_FIRST_PERSON_ENABLED;
    /**
     * Custom aliens carry only five settings, with no dynamic mode or vanilla hands mode, and
     * their firstPersonEnabled defaults to false.
     */
    public static ForgeConfigSpec.IntValue CUSTOM_ALIENS_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue CUSTOM_ALIENS_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue CUSTOM_ALIENS_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue CUSTOM_ALIENS_FOV_AFFECTS_HANDS;

    // Kineceleran Settings
    public static ForgeConfigSpec.BooleanValue KINECELERAN_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.kineceleran; its speed and skate subsections each repeat all seven keys.
     */
    public static ForgeConfigSpec.IntValue KINECELERAN_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue KINECELERAN_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue KINECELERAN_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue KINECELERAN_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue KINECELERAN_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> KINECELERAN_VANILLA_HANDS_MODE;
    
    // Kineceleran Speed Mode Settings
    public static ForgeConfigSpec.BooleanValue KINECELERAN_SPEED_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.kineceleran.speed.
     */
    public static ForgeConfigSpec.IntValue KINECELERAN_SPEED_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue KINECELERAN_SPEED_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue KINECELERAN_SPEED_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue KINECELERAN_SPEED_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue KINECELERAN_SPEED_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> KINECELERAN_SPEED_VANILLA_HANDS_MODE;
    
    // Kineceleran Skate Mode Settings
    public static ForgeConfigSpec.BooleanValue KINECELERAN_SKATE_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.kineceleran.skate.
     */
    public static ForgeConfigSpec.IntValue KINECELERAN_SKATE_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue KINECELERAN_SKATE_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue KINECELERAN_SKATE_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue KINECELERAN_SKATE_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue KINECELERAN_SKATE_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> KINECELERAN_SKATE_VANILLA_HANDS_MODE;

    // Galvan Settings
    public static ForgeConfigSpec.BooleanValue GALVAN_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.galvan, the parent of limbs, suit and flight.
     */
    public static ForgeConfigSpec.IntValue GALVAN_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue GALVAN_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue GALVAN_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue GALVAN_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue GALVAN_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> GALVAN_VANILLA_HANDS_MODE;
    
    // Galvan Limbs Mode Settings
    public static ForgeConfigSpec.BooleanValue GALVAN_LIMBS_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.galvan.limbs.
     */
    public static ForgeConfigSpec.IntValue GALVAN_LIMBS_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue GALVAN_LIMBS_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue GALVAN_LIMBS_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue GALVAN_LIMBS_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue GALVAN_LIMBS_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> GALVAN_LIMBS_VANILLA_HANDS_MODE;
    
    // Galvan Suit Mode Settings
    public static ForgeConfigSpec.BooleanValue GALVAN_SUIT_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.galvan.suit.
     */
    public static ForgeConfigSpec.IntValue GALVAN_SUIT_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue GALVAN_SUIT_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue GALVAN_SUIT_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue GALVAN_SUIT_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue GALVAN_SUIT_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> GALVAN_SUIT_VANILLA_HANDS_MODE;
    
    // Galvan Flight Mode Settings
    public static ForgeConfigSpec.BooleanValue GALVAN_FLIGHT_FIRST_PERSON_ENABLED;
    /**
     * Flight groups replace the standing and sneaking pair with flightOffset and sprintOffset,
     * both -60 to 60 with default 0, and have no FOV scaler.
     */
    public static ForgeConfigSpec.IntValue GALVAN_FLIGHT_OFFSET;
    public static ForgeConfigSpec.IntValue GALVAN_FLIGHT_SPRINT_OFFSET;

    // Tetramand Settings
    public static ForgeConfigSpec.BooleanValue TETRAMAND_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.tetramand; the slam flag and sonic clap scaler live in the same section
     * instead of a subsection.
     */
    public static ForgeConfigSpec.IntValue TETRAMAND_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue TETRAMAND_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue TETRAMAND_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue TETRAMAND_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue TETRAMAND_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> TETRAMAND_VANILLA_HANDS_MODE;
    
    // Tetramand Slam Mode Settings
    public static ForgeConfigSpec.BooleanValue TETRAMAND_SLAM_FIRST_PERSON_ENABLED;
    /**
     * Named without the TETRAMAND prefix, yet stored as aliens.tetramand.sonicClapFovScaler.
     */
    public static ForgeConfigSpec.IntValue SONIC_CLAP_FOV_SCALER;

    // Lepidopterran Settings
    public static ForgeConfigSpec.BooleanValue LEPIDOPTERRAN_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.lepidopterran, the parent of its flight subsection.
     */
    public static ForgeConfigSpec.IntValue LEPIDOPTERRAN_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue LEPIDOPTERRAN_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue LEPIDOPTERRAN_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue LEPIDOPTERRAN_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue LEPIDOPTERRAN_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> LEPIDOPTERRAN_VANILLA_HANDS_MODE;
    
    // Lepidopterran Flight Mode Settings
    public static ForgeConfigSpec.BooleanValue LEPIDOPTERRAN_FLIGHT_FIRST_PERSON_ENABLED;
    /**
     * Stored as aliens.lepidopterran.flight.flightOffset and sprintOffset.
     */
    public static ForgeConfigSpec.IntValue LEPIDOPTERRAN_FLIGHT_OFFSET;
    public static ForgeConfigSpec.IntValue LEPIDOPTERRAN_FLIGHT_SPRINT_OFFSET;

    // Piscciss Volann Settings
    public static ForgeConfigSpec.BooleanValue PISCCISS_VOLANN_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.piscciss_volann, which has no mode subsections.
     */
    public static ForgeConfigSpec.IntValue PISCCISS_VOLANN_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue PISCCISS_VOLANN_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue PISCCISS_VOLANN_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue PISCCISS_VOLANN_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue PISCCISS_VOLANN_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> PISCCISS_VOLANN_VANILLA_HANDS_MODE;

    // Galvanic Mechamorph Settings
    public static ForgeConfigSpec.BooleanValue GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.galvanic_mechamorph; its glide flag sits directly in this section while
     * rod_form is a subsection.
     */
    public static ForgeConfigSpec.IntValue GALVANIC_MECHAMORPH_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue GALVANIC_MECHAMORPH_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue GALVANIC_MECHAMORPH_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue GALVANIC_MECHAMORPH_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue GALVANIC_MECHAMORPH_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> GALVANIC_MECHAMORPH_VANILLA_HANDS_MODE;
    
    // Galvanic Mechamorph Glide Mode Settings
    public static ForgeConfigSpec.BooleanValue GALVANIC_MECHAMORPH_GLIDE_FIRST_PERSON_ENABLED;
    
    // Galvanic Mechamorph Rod Form Settings
    public static ForgeConfigSpec.BooleanValue GALVANIC_MECHAMORPH_ROD_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.galvanic_mechamorph.rod_form.
     */
    public static ForgeConfigSpec.IntValue GALVANIC_MECHAMORPH_ROD_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue GALVANIC_MECHAMORPH_ROD_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue GALVANIC_MECHAMORPH_ROD_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue GALVANIC_MECHAMORPH_ROD_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue GALVANIC_MECHAMORPH_ROD_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> GALVANIC_MECHAMORPH_ROD_VANILLA_HANDS_MODE;

    // Ectonurite Settings
    public static ForgeConfigSpec.BooleanValue ECTONURITE_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.ectonurite, the parent of its flight subsection.
     */
    public static ForgeConfigSpec.IntValue ECTONURITE_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue ECTONURITE_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue ECTONURITE_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue ECTONURITE_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue ECTONURITE_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> ECTONURITE_VANILLA_HANDS_MODE;
    
    // Ectonurite Flight Mode Settings
    public static ForgeConfigSpec.BooleanValue ECTONURITE_FLIGHT_FIRST_PERSON_ENABLED;
    /**
     * Stored as aliens.ectonurite.flight.flightOffset and sprintOffset.
     */
    public static ForgeConfigSpec.IntValue ECTONURITE_FLIGHT_OFFSET;
    public static ForgeConfigSpec.IntValue ECTONURITE_FLIGHT_SPRINT_OFFSET;

    // Arburian Pelarota Settings
    public static ForgeConfigSpec.BooleanValue ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED;
    /**
     * Handles for aliens.arburian_pelarota, which has no mode subsections.
     */
    public static ForgeConfigSpec.IntValue ARBURIAN_PELAROTA_STANDING_X_OFFSET;
    public static ForgeConfigSpec.IntValue ARBURIAN_PELAROTA_SNEAKING_X_OFFSET;
    public static ForgeConfigSpec.IntValue ARBURIAN_PELAROTA_FOV_SCALER;
    public static ForgeConfigSpec.BooleanValue ARBURIAN_PELAROTA_FOV_AFFECTS_HANDS;
    public static ForgeConfigSpec.BooleanValue ARBURIAN_PELAROTA_DYNAMIC_MODE;
    public static ForgeConfigSpec.ConfigValue<String> ARBURIAN_PELAROTA_VANILLA_HANDS_MODE;

    static {
        // A new builder each time the class loads; its path starts empty, and setupConfig must
        // return with every pushed section popped again.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // This call assigns all the public handles; the fields have no initialisers, so until it
        // returns they are null.
        setupConfig(builder);
        // Building freezes the defined tree into the spec that register() later hands to Forge.
        CLIENT_SPEC = builder.build();
    }


    /**
     * Defines values in file order: general, ui_customization and stored_human_settings, then an
     * aliens section with one subsection per form and, for some forms, nested mode subsections.
     * Each push appends a name to the current path and each define records its key under that
     * path, which lets key names such as firstPersonEnabled repeat from form to form. Each pop
     * removes the last name; dropping one would nest every later section under the wrong parent
     * and change its path in the file.
     */
    private static void setupConfig(ForgeConfigSpec.Builder builder) {
        
        // comment() runs before push(), so the text describes the general section rather than its
        // first value.
        builder.comment("General Features")
        .push("general");
        
        // Full path general.disableFirstPersonOnOmnitrix, default false.
        DISABLE_FIRST_PERSON_ON_OMNITRIX = builder
            .comment("Disable first-person view when the Omnitrix is active")
            .define("disableFirstPersonOnOmnitrix", false);
        
        // Default false; it lives in the client config file rather than in memory alone, so it is
        // read back from that file on each launch.
        DISCORD_PROMPT_DISMISSED = builder
            .comment("Whether the Discord join prompt has been dismissed")
            .define("discordPromptDismissed", false);
        
        // Default "DEFAULT"; only the String type is checked, so the three names in its
        // description are a convention for the code that reads it, not a validated set.
        LAYOUT_MODE = builder
            .comment("UI Layout Mode: DEFAULT (Omnitrix theme), MAXIMIZED (full effects), OPTIMIZED (vanilla buttons)")
            .define("layoutMode", "DEFAULT");
        
        // Closes general, so ui_customization opens at the top level rather than inside it.
        builder.pop();
        
        // UI Customization Settings
        builder.comment("UI Customization Settings")
        .push("ui_customization");
        
        // Range 0.5 to 2.0 with default 1.0; a stored value outside a defineInRange range is
        // corrected by Forge when the file is loaded.
        UI_ICON_SIZE_MULTIPLIER = builder
            .comment("Multiplier for alien selection icon sizes (0.5 to 2.0)")
            .defineInRange("iconSizeMultiplier", 1.0, 0.5, 2.0);
        
        UI_ICON_SPACING_MULTIPLIER = builder
            .comment("Multiplier for spacing between icons (0.5 to 3.0)")
            .defineInRange("iconSpacingMultiplier", 1.0, 0.5, 3.0);
        
        // An IntValue, so the offset is in whole pixels; a stored 45 lies outside -20 to 40 and is
        // corrected on load.
        UI_TEXT_OFFSET_FROM_ICONS = builder
            .comment("Additional pixel offset for text below icons (-20 to +40)")
            .defineInRange("textOffsetFromIcons", 0, -20, 40);
        
        // The lower bound is 0.0 rather than a small positive number, so a zero scale is a valid
        // loaded value.
        UI_TEXT_SCALE_MULTIPLIER = builder
            .comment("Multiplier for text scale (0 = hidden, 1.0 = default, up to 2.0)")
            .defineInRange("textScaleMultiplier", 1.0, 0.0, 2.0);
        
        // Closes ui_customization before stored_human_settings is opened at the top level.
        builder.pop();
        
        // Stored human settings (automatically managed)
        builder.push("stored_human_settings");
        builder.comment("These are automatically managed - stores your human form First Person Model settings");
        
        // Full path stored_human_settings.hasStoredSettings; it starts false, so a fresh file
        // reports that nothing has been stored.
        HAS_STORED_HUMAN_SETTINGS = builder
            .comment("Whether human settings have been stored yet")
            .define("hasStoredSettings", false);
        
        // Default true, the same as firstPersonEnabled in every alien section except custom
        // aliens.
        STORED_HUMAN_FIRST_PERSON_ENABLED = builder
            .comment("Stored: First Person Model enabled state for human form")
            .define("storedFirstPersonEnabled", true);
        
        // Default "OFF", the same string every vanillaHandsMode setting defaults to.
        STORED_HUMAN_VANILLA_HANDS_MODE = builder
            .comment("Stored: Vanilla Hands mode for human form")
            .define("storedVanillaHandsMode", "OFF");
        
        // Default true, matching every dynamicMode setting in the alien sections.
        STORED_HUMAN_DYNAMIC_MODE = builder
            .comment("Stored: Dynamic mode for human form")
            .define("storedDynamicMode", true);
        
        // Closes stored_human_settings; the aliens section pushed next stays open until the last
        // line of the method.
        builder.pop();
        
        // Alien-Specific Settings
        builder.comment("Alien-Specific Settings")
        .push("aliens"); // Main alien category

        // Pyronite
        builder.push("pyronite");
        // Resolves to aliens.pyronite.firstPersonEnabled; the aliens and pyronite pushes must both
        // be active here, or this key would land on the same path as the identically named keys of
        // other forms.
        PYRONITE_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Pyronite")
            .define("firstPersonEnabled", true);
        // Default 0 inside -60 to 60; the standing and sneaking offsets are separate values, so
        // each posture can be adjusted independently.
        PYRONITE_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Pyronite when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        PYRONITE_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Pyronite when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        // Same -60 to 60 range as the offsets, default 0.
        PYRONITE_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Pyronite (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        PYRONITE_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        PYRONITE_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Pyronite")
            .define("dynamicMode", true);
        // Any String loads unchanged, so a value outside OFF, ITEMS, ALL and ALL_DOUBLE reaches
        // the code that reads it.
        PYRONITE_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Pyronite (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        // Closes pyronite so that vulpimancer is opened as its sibling under aliens.
        builder.pop();

        // Vulpimancer
        builder.push("vulpimancer");
        // Resolves to aliens.vulpimancer.firstPersonEnabled; this group repeats the Pyronite keys
        // and defaults exactly.
        VULPIMANCER_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Vulpimancer")
            .define("firstPersonEnabled", true);
        VULPIMANCER_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Vulpimancer when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        VULPIMANCER_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Vulpimancer when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        VULPIMANCER_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Vulpimancer (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        VULPIMANCER_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        VULPIMANCER_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Vulpimancer")
            .define("dynamicMode", true);
        VULPIMANCER_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Vulpimancer (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        // Closes vulpimancer, returning the path to aliens.
        builder.pop();

        // Petrosapien
        builder.push("petrosapien");
        // Resolves to aliens.petrosapien.firstPersonEnabled; this section is not popped after its
        // seven values, so battle_mode and shield nest inside it.
        PETROSAPIEN_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Petrosapien")
            .define("firstPersonEnabled", true);
        PETROSAPIEN_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Petrosapien when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        PETROSAPIEN_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Petrosapien when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        PETROSAPIEN_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Petrosapien (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        PETROSAPIEN_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        PETROSAPIEN_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Petrosapien")
            .define("dynamicMode", true);
        PETROSAPIEN_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Petrosapien (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        
        // Petrosapien - Battle Mode
        builder.push("battle_mode");
        // Path aliens.petrosapien.battle_mode.firstPersonEnabled; the extra push keeps it apart
        // from aliens.petrosapien.firstPersonEnabled.
        PETROSAPIEN_BATTLE_MODE_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model during Petrosapien battle mode")
            .define("firstPersonEnabled", true);
        PETROSAPIEN_BATTLE_MODE_STANDING_X_OFFSET = builder
            .comment("X offset for battle mode when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        PETROSAPIEN_BATTLE_MODE_SNEAKING_X_OFFSET = builder
            .comment("X offset for battle mode when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        PETROSAPIEN_BATTLE_MODE_FOV_SCALER = builder
            .comment("FOV scale for battle mode (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        PETROSAPIEN_BATTLE_MODE_FOV_AFFECTS_HANDS = builder
            .comment("Allow battle mode FOV to affect vanilla hands")
            .define("fovAffectsHands", true);
        PETROSAPIEN_BATTLE_MODE_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Petrosapien battle mode")
            .define("dynamicMode", true);
        PETROSAPIEN_BATTLE_MODE_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Petrosapien battle mode (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        // Returns the path to aliens.petrosapien so shield becomes a sibling of battle_mode.
        builder.pop();
        
        // Petrosapien - Shield Mode
        builder.push("shield");
        // Path aliens.petrosapien.shield.firstPersonEnabled, default true.
        PETROSAPIEN_SHIELD_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model when shield is active")
            .define("firstPersonEnabled", true);
        // Accepts -100 to 100 with default 0, so a stored 80 loads unchanged here, while the same
        // 80 in any other FOV scaler is outside its -60 to 60 range.
        PETROSAPIEN_SHIELD_FOV_SCALER = builder
            .comment("FOV scale when shield is active (-60 to +60)")
            .defineInRange("fovScaler", 0, -100, 100);
        PETROSAPIEN_SHIELD_FOV_AFFECTS_HANDS = builder
            .comment("Allow shield FOV to affect vanilla hands")
            .define("fovAffectsHands", true);
        // Closes shield; another pop is still needed to leave petrosapien because two sections are
        // open at this point.
        builder.pop();
        
        // Closes petrosapien itself, returning to aliens so that kineceleran is not nested under
        // it.
        builder.pop();

        // Kineceleran
        builder.push("kineceleran");
        // Resolves to aliens.kineceleran.firstPersonEnabled; as with Petrosapien, this section
        // stays open for its speed and skate subsections.
        KINECELERAN_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Kineceleran")
            .define("firstPersonEnabled", true);
        KINECELERAN_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Kineceleran when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        KINECELERAN_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Kineceleran when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        KINECELERAN_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Kineceleran (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        KINECELERAN_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        KINECELERAN_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Kineceleran")
            .define("dynamicMode", true);
        KINECELERAN_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Kineceleran (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        
        // Kineceleran - Speed Mode
        builder.push("speed");
        // Path aliens.kineceleran.speed.firstPersonEnabled.
        KINECELERAN_SPEED_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model during Kineceleran speed boost")
            .define("firstPersonEnabled", true);
        KINECELERAN_SPEED_STANDING_X_OFFSET = builder
            .comment("X offset for speed boost when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        KINECELERAN_SPEED_SNEAKING_X_OFFSET = builder
            .comment("X offset for speed boost when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        KINECELERAN_SPEED_FOV_SCALER = builder
            .comment("FOV scale for speed boost (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        KINECELERAN_SPEED_FOV_AFFECTS_HANDS = builder
            .comment("Allow speed boost FOV to affect vanilla hands")
            .define("fovAffectsHands", true);
        KINECELERAN_SPEED_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Kineceleran speed boost")
            .define("dynamicMode", true);
        KINECELERAN_SPEED_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Kineceleran speed boost (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        // Returns to aliens.kineceleran so skate is a sibling of speed.
        builder.pop();
        
        // Kineceleran - Skate Mode
        builder.push("skate");
        // Path aliens.kineceleran.skate.firstPersonEnabled.
        KINECELERAN_SKATE_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model during Kineceleran skate")
            .define("firstPersonEnabled", true);
        KINECELERAN_SKATE_STANDING_X_OFFSET = builder
            .comment("X offset for skate when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        KINECELERAN_SKATE_SNEAKING_X_OFFSET = builder
            .comment("X offset for skate when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        KINECELERAN_SKATE_FOV_SCALER = builder
            .comment("FOV scale for skate (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        KINECELERAN_SKATE_FOV_AFFECTS_HANDS = builder
            .comment("Allow skate FOV to affect vanilla hands")
            .define("fovAffectsHands", true);
        KINECELERAN_SKATE_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Kineceleran skate")
            .define("dynamicMode", true);
        KINECELERAN_SKATE_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Kineceleran skate (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        // Closes skate; the next pop leaves kineceleran.
        builder.pop();
        
        // Closes kineceleran, returning to aliens.
        builder.pop();

        // Galvan
        builder.push("galvan");
        // Resolves to aliens.galvan.firstPersonEnabled; galvan stays open for limbs, suit and
        // flight.
        GALVAN_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Galvan")
            .define("firstPersonEnabled", true);
        GALVAN_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Galvan when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        GALVAN_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Galvan when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        GALVAN_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Galvan (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        GALVAN_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        GALVAN_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Galvan")
            .define("dynamicMode", true);
        GALVAN_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Galvan (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        
        // Galvan - Limbs Mode
        builder.push("limbs");
        // Path aliens.galvan.limbs.firstPersonEnabled.
        GALVAN_LIMBS_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model during Galvan limb extension")
            .define("firstPersonEnabled", true);
        GALVAN_LIMBS_STANDING_X_OFFSET = builder
            .comment("X offset for limb extension when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        GALVAN_LIMBS_SNEAKING_X_OFFSET = builder
            .comment("X offset for limb extension when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        GALVAN_LIMBS_FOV_SCALER = builder
            .comment("FOV scale for limb extension (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        GALVAN_LIMBS_FOV_AFFECTS_HANDS = builder
            .comment("Allow limb extension FOV to affect vanilla hands")
            .define("fovAffectsHands", true);
        GALVAN_LIMBS_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Galvan limb extension")
            .define("dynamicMode", true);
        GALVAN_LIMBS_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Galvan limb extension (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        // Returns to aliens.galvan before suit is opened.
        builder.pop();
        
        // Galvan - Suit Mode
        builder.push("suit");
        // Path aliens.galvan.suit.firstPersonEnabled.
        GALVAN_SUIT_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model when Galvan suit is active")
            .define("firstPersonEnabled", true);
        GALVAN_SUIT_STANDING_X_OFFSET = builder
            .comment("X offset for suit when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        GALVAN_SUIT_SNEAKING_X_OFFSET = builder
            .comment("X offset for suit when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        GALVAN_SUIT_FOV_SCALER = builder
            .comment("FOV scale for suit (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        GALVAN_SUIT_FOV_AFFECTS_HANDS = builder
            .comment("Allow suit FOV to affect vanilla hands")
            .define("fovAffectsHands", true);
        GALVAN_SUIT_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Galvan suit")
            .define("dynamicMode", true);
        GALVAN_SUIT_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Galvan suit (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        // Returns to aliens.galvan before flight is opened.
        builder.pop();
        
        // Galvan - Flight Mode
        builder.push("flight");
        // Path aliens.galvan.flight.firstPersonEnabled, default true.
        GALVAN_FLIGHT_FIRST_PERSON_ENABLED = builder
            .comment("Keep first-person model active during Galvan flight")
            .define("firstPersonEnabled", true);
        // Key flightOffset, -60 to 60, default 0; the flight group stores no standing or sneaking
        // offsets.
        GALVAN_FLIGHT_OFFSET = builder
            .comment("Adjust the forward offset during Galvan flight (-60 to +60)")
            .defineInRange("flightOffset", 0, -60, 60);
        // Key sprintOffset, a separate value from flightOffset with the same range and default.
        GALVAN_FLIGHT_SPRINT_OFFSET = builder
            .comment("Adjust the sprint forward offset during Galvan flight (-60 to +60)")
            .defineInRange("sprintOffset", 0, -60, 60);
        builder.pop();
        
        // Closes galvan after its three subsections, returning to aliens.
        builder.pop();

        // Tetramand
        builder.push("tetramand");
        // Resolves to aliens.tetramand.firstPersonEnabled.
        TETRAMAND_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Tetramand")
            .define("firstPersonEnabled", true);
        TETRAMAND_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Tetramand when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        TETRAMAND_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Tetramand when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        TETRAMAND_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Tetramand (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        TETRAMAND_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        TETRAMAND_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Tetramand")
            .define("dynamicMode", true);
        TETRAMAND_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Tetramand (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        
        // Tetramand - Slam Mode
        TETRAMAND_SLAM_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model during Tetramand slam")
            .define("slamFirstPersonEnabled", true);
        // No push precedes the slam and sonic clap values, so they sit directly in
        // aliens.tetramand; their distinct keys slamFirstPersonEnabled and sonicClapFovScaler are
        // what keep them from clashing with firstPersonEnabled and fovScaler there.
        SONIC_CLAP_FOV_SCALER = builder
            .comment("FOV scale for sonic clap ability (-60 to +60)")
            .defineInRange("sonicClapFovScaler", 0, -60, 60);
        // One pop suffices because tetramand opened no subsection.
        builder.pop();

        // Lepidopterran
        builder.push("lepidopterran");
        // Resolves to aliens.lepidopterran.firstPersonEnabled; the section stays open for flight.
        LEPIDOPTERRAN_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Lepidopterran")
            .define("firstPersonEnabled", true);
        LEPIDOPTERRAN_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Lepidopterran when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        LEPIDOPTERRAN_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Lepidopterran when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        LEPIDOPTERRAN_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Lepidopterran (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        LEPIDOPTERRAN_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        LEPIDOPTERRAN_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Lepidopterran")
            .define("dynamicMode", true);
        LEPIDOPTERRAN_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Lepidopterran (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        
        // Lepidopterran - Flight Mode
        builder.push("flight");
        // Path aliens.lepidopterran.flight.firstPersonEnabled.
        LEPIDOPTERRAN_FLIGHT_FIRST_PERSON_ENABLED = builder
            .comment("Keep first-person model active during Lepidopterran flight")
            .define("firstPersonEnabled", true);
        LEPIDOPTERRAN_FLIGHT_OFFSET = builder
            .comment("Adjust the forward offset during Lepidopterran flight (-60 to +60)")
            .defineInRange("flightOffset", 0, -60, 60);
        LEPIDOPTERRAN_FLIGHT_SPRINT_OFFSET = builder
            .comment("Adjust the sprint forward offset during Lepidopterran flight (-60 to +60)")
            .defineInRange("sprintOffset", 0, -60, 60);
        builder.pop();
        
        // Closes lepidopterran after its flight subsection, returning to aliens.
        builder.pop();

        // Piscciss Volann
        builder.push("piscciss_volann");
        // Resolves to aliens.piscciss_volann.firstPersonEnabled.
        PISCCISS_VOLANN_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Piscciss Volann")
            .define("firstPersonEnabled", true);
        PISCCISS_VOLANN_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Piscciss Volann when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        PISCCISS_VOLANN_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Piscciss Volann when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        PISCCISS_VOLANN_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Piscciss Volann (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        PISCCISS_VOLANN_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        PISCCISS_VOLANN_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Piscciss Volann")
            .define("dynamicMode", true);
        PISCCISS_VOLANN_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Piscciss Volann (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        // One pop suffices because piscciss_volann opened no subsection.
        builder.pop();

        // Galvanic Mechamorph
        builder.push("galvanic_mechamorph");
        // Resolves to aliens.galvanic_mechamorph.firstPersonEnabled.
        GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Galvanic Mechamorph")
            .define("firstPersonEnabled", true);
        GALVANIC_MECHAMORPH_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Galvanic Mechamorph when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        GALVANIC_MECHAMORPH_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Galvanic Mechamorph when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        GALVANIC_MECHAMORPH_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Galvanic Mechamorph (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        GALVANIC_MECHAMORPH_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        GALVANIC_MECHAMORPH_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Galvanic Mechamorph")
            .define("dynamicMode", true);
        GALVANIC_MECHAMORPH_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Galvanic Mechamorph (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        
        // Galvanic Mechamorph - Glide Mode
        GALVANIC_MECHAMORPH_GLIDE_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model during Galvanic Mechamorph glide")
            .define("glideFirstPersonEnabled", true);
        
        // Galvanic Mechamorph - Rod Form
        builder.push("rod_form");
        // Opened after glideFirstPersonEnabled, so the glide flag belongs to galvanic_mechamorph
        // while these seven values belong to galvanic_mechamorph.rod_form.
        GALVANIC_MECHAMORPH_ROD_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Lightning Rod form")
            .define("firstPersonEnabled", true);
        GALVANIC_MECHAMORPH_ROD_STANDING_X_OFFSET = builder
            .comment("X offset for Rod form when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        GALVANIC_MECHAMORPH_ROD_SNEAKING_X_OFFSET = builder
            .comment("X offset for Rod form when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        GALVANIC_MECHAMORPH_ROD_FOV_SCALER = builder
            .comment("FOV scale for Rod form (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        GALVANIC_MECHAMORPH_ROD_FOV_AFFECTS_HANDS = builder
            .comment("Allow Rod form FOV to affect vanilla hands")
            .define("fovAffectsHands", true);
        GALVANIC_MECHAMORPH_ROD_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Lightning Rod form")
            .define("dynamicMode", true);
        GALVANIC_MECHAMORPH_ROD_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Lightning Rod form (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        // Closes rod_form; the next pop leaves galvanic_mechamorph.
        builder.pop();
        
        // Closes galvanic_mechamorph, returning to aliens.
        builder.pop();

        // Ectonurite
        builder.push("ectonurite");
        // Resolves to aliens.ectonurite.firstPersonEnabled; the section stays open for flight.
        ECTONURITE_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Ectonurite")
            .define("firstPersonEnabled", true);
        ECTONURITE_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Ectonurite when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        ECTONURITE_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Ectonurite when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        ECTONURITE_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Ectonurite (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        ECTONURITE_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        ECTONURITE_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Ectonurite")
            .define("dynamicMode", true);
        ECTONURITE_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Ectonurite (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        
        // Ectonurite - Flight Mode
        builder.push("flight");
        // Path aliens.ectonurite.flight.firstPersonEnabled.
        ECTONURITE_FLIGHT_FIRST_PERSON_ENABLED = builder
            .comment("Keep first-person model active during Ectonurite flight")
            .define("firstPersonEnabled", true);
        ECTONURITE_FLIGHT_OFFSET = builder
            .comment("Adjust the forward offset during Ectonurite flight (-60 to +60)")
            .defineInRange("flightOffset", 0, -60, 60);
        ECTONURITE_FLIGHT_SPRINT_OFFSET = builder
            .comment("Adjust the sprint forward offset during Ectonurite flight (-60 to +60)")
            .defineInRange("sprintOffset", 0, -60, 60);
        builder.pop();
        
        // Closes ectonurite after its flight subsection, returning to aliens.
        builder.pop();

        // Arburian Pelarota
        builder.push("arburian_pelarota");
        // Resolves to aliens.arburian_pelarota.firstPersonEnabled.
        ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Arburian Pelarota")
            .define("firstPersonEnabled", true);
        ARBURIAN_PELAROTA_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Arburian Pelarota when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        ARBURIAN_PELAROTA_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Arburian Pelarota when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        ARBURIAN_PELAROTA_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Arburian Pelarota (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        ARBURIAN_PELAROTA_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        ARBURIAN_PELAROTA_DYNAMIC_MODE = builder
            .comment("Enable dynamic mode for Arburian Pelarota")
            .define("dynamicMode", true);
        ARBURIAN_PELAROTA_VANILLA_HANDS_MODE = builder
            .comment("Vanilla hands mode for Arburian Pelarota (OFF, ITEMS, ALL, ALL_DOUBLE)")
            .define("vanillaHandsMode", "OFF");
        // One pop suffices because arburian_pelarota opened no subsection.
        builder.pop();

        // Custom Aliens
        builder.push("custom_aliens");
        // Default false, the only firstPersonEnabled in the file that starts disabled.
        CUSTOM_ALIENS_FIRST_PERSON_ENABLED = builder
            .comment("Enable first-person model for Custom Aliens")
            .define("firstPersonEnabled", false);
        CUSTOM_ALIENS_STANDING_X_OFFSET = builder
            .comment("Adjust the X offset for Custom Aliens when standing (-60 to +60)")
            .defineInRange("standingXOffset", 0, -60, 60);
        CUSTOM_ALIENS_SNEAKING_X_OFFSET = builder
            .comment("Adjust the X offset for Custom Aliens when sneaking (-60 to +60)")
            .defineInRange("sneakingXOffset", 0, -60, 60);
        CUSTOM_ALIENS_FOV_SCALER = builder
            .comment("Adjust the FOV scale for Custom Aliens (-60 to +60)")
            .defineInRange("fovScaler", 0, -60, 60);
        // Default true, like every other fovAffectsHands value.
        CUSTOM_ALIENS_FOV_AFFECTS_HANDS = builder
            .comment("Allow FOV changes to affect vanilla hands")
            .define("fovAffectsHands", true);
        // Closes custom_aliens, returning to aliens.
        builder.pop();

        // Closes aliens, the last open section, which leaves the builder's path empty before the
        // static block builds the spec.
        builder.pop(); // End alien category
    }

    /**
     * Must run while the mod is being constructed, because ModLoadingContext.get() returns the
     * context of the mod currently loading; as a CLIENT config, Forge loads it only on the
     * physical client.
     */
    public static void register() {
        // Referencing CLIENT_SPEC here also forces the static block to run if nothing has touched
        // the class yet.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC);
    }
}
