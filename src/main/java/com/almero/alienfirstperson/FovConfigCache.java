/*
 * Holds a snapshot of field-of-view settings for each alien form and its sub-modes, as public
 * volatile statics that other code reads directly. update() refills every field from
 * ConfigChangeManager, or for the custom-alien pair straight from AlienFirstPersonConfig. It does
 * this at most once per distinct tick value taken from mc.f_91073_. invalidate() drops the
 * remembered tick so the next update() reloads even within the same tick, and clearAll() puts
 * every field back to its initial value. Each int is a scaler and each boolean says whether that
 * scaler also applies to hands; every group pairs them except the tetramand sonic clap, which has
 * only a scaler.
 */
package com.almero.alienfirstperson;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.ConfigChangeManager;

import net.minecraft.client.Minecraft;

public final class FovConfigCache {

    // pyronite
    public static volatile int pyroniteFovScaler = 0;
    public static volatile boolean pyroniteFovAffectsHands = true;

    // vulpimancer
    public static volatile int vulpimancerFovScaler = 0;
    public static volatile boolean vulpimancerFovAffectsHands = true;

    // petrosapien
    public static volatile int petrosapienFovScaler = 0;
    public static volatile boolean petrosapienFovAffectsHands = true;
    /**
     * The battle and shield variants are separate from the base petrosapien values, and update()
     * reads each from its own dotted key, so one can change without the others.
     */
    public static volatile int petrosapienBattleFovScaler = 0;
    public static volatile boolean petrosapienBattleFovAffectsHands = true;
    public static volatile int petrosapienShieldFovScaler = 0;
    public static volatile boolean petrosapienShieldFovAffectsHands = true;

    // kineceleran
    public static volatile int kineceleranFovScaler = 0;
    public static volatile boolean kineceleranFovAffectsHands = true;
    public static volatile int kineceleranSpeedFovScaler = 0;
    public static volatile boolean kineceleranSpeedFovAffectsHands = true;
    public static volatile int kineceleranSkateFovScaler = 0;
    public static volatile boolean kineceleranSkateFovAffectsHands = true;

    // galvan
    public static volatile int galvanFovScaler = 0;
    public static volatile boolean galvanFovAffectsHands = true;
    public static volatile int galvanLimbsFovScaler = 0;
    public static volatile boolean galvanLimbsFovAffectsHands = true;
    public static volatile int galvanSuitFovScaler = 0;
    public static volatile boolean galvanSuitFovAffectsHands = true;

    // tetramand
    public static volatile int tetramandFovScaler = 0;
    public static volatile boolean tetramandFovAffectsHands = true;
    /**
     * This is the only tetramand field without a matching hands flag; update() fills it from
     * SONIC_CLAP_FOV_SCALER under a key that keeps the sub-name in its last segment instead of a
     * separate dotted part.
     */
    public static volatile int tetramandSonicClapFovScaler = 0;

    // lepidopterran
    public static volatile int lepidopterranFovScaler = 0;
    public static volatile boolean lepidopterranFovAffectsHands = true;

    // piscciss volann
    public static volatile int pisccissVolannFovScaler = 0;
    public static volatile boolean pisccissVolannFovAffectsHands = true;

    // galvanic mechamorph
    public static volatile int galvanicMechamorphFovScaler = 0;
    public static volatile boolean galvanicMechamorphFovAffectsHands = true;
    public static volatile int galvanicMechamorphRodFovScaler = 0;
    public static volatile boolean galvanicMechamorphRodFovAffectsHands = true;

    // ectonurite
    public static volatile int ectonuriteFovScaler = 0;
    public static volatile boolean ectonuriteFovAffectsHands = true;

    // arburian pelarota
    public static volatile int arburianPelarotaFovScaler = 0;
    public static volatile boolean arburianPelarotaFovAffectsHands = true;

    // custom aliens
    public static volatile int customAliensFovScaler = 0;
    public static volatile boolean customAliensFovAffectsHands = true;

    /**
     * Holds the tick value seen by the last reload, or -1 for none yet. Being private, it is
     * touched only by update(), invalidate() and clearAll().
     */
    private static long lastUpdateTick = -1;

    /**
     * Refreshes every cached field, skipping the work when called again within the same tick, so
     * callers that run every frame pay for the reads once per tick. Without mc.f_91073_ nothing is
     * read and the fields keep whatever they held before.
     */
    public static void update() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }

        long tick = mc.f_91073_.m_46467_();
        // For example, two calls while tick is 500 store 500 on the first call and return here on
        // the second. After invalidate() sets -1, the next call at 500 reloads. The extra -1 check
        // means a tick of -1 itself is never treated as already loaded.
        if (tick == lastUpdateTick && lastUpdateTick != -1) {
            return;
        }
        // The tick is stored before the reads, so if a read below throws, later calls in the same
        // tick still return early and the fields stay partly refreshed.
        lastUpdateTick = tick;

        // Each field below is a separate volatile store, so another thread can see some groups
        // refreshed and others not while this runs. Each key string travels with its
        // AlienFirstPersonConfig entry, so editing a key changes which value ConfigChangeManager
        // is asked for.
        ConfigChangeManager manager = ConfigChangeManager.getInstance();

        pyroniteFovScaler = manager.getPendingOrCurrentValue("pyronite.fovScaler", AlienFirstPersonConfig.PYRONITE_FOV_SCALER);
        pyroniteFovAffectsHands = manager.getPendingOrCurrentValue("pyronite.fovAffectsHands", AlienFirstPersonConfig.PYRONITE_FOV_AFFECTS_HANDS);

        vulpimancerFovScaler = manager.getPendingOrCurrentValue("vulpimancer.fovScaler", AlienFirstPersonConfig.VULPIMANCER_FOV_SCALER);
        vulpimancerFovAffectsHands = manager.getPendingOrCurrentValue("vulpimancer.fovAffectsHands", AlienFirstPersonConfig.VULPIMANCER_FOV_AFFECTS_HANDS);

        petrosapienFovScaler = manager.getPendingOrCurrentValue("petrosapien.fovScaler", AlienFirstPersonConfig.PETROSAPIEN_FOV_SCALER);
        petrosapienFovAffectsHands = manager.getPendingOrCurrentValue("petrosapien.fovAffectsHands", AlienFirstPersonConfig.PETROSAPIEN_FOV_AFFECTS_HANDS);
        petrosapienBattleFovScaler = manager.getPendingOrCurrentValue("petrosapien.battleMode.fovScaler", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FOV_SCALER);
        petrosapienBattleFovAffectsHands = manager.getPendingOrCurrentValue("petrosapien.battleMode.fovAffectsHands", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FOV_AFFECTS_HANDS);
        petrosapienShieldFovScaler = manager.getPendingOrCurrentValue("petrosapien.shield.fovScaler", AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_SCALER);
        petrosapienShieldFovAffectsHands = manager.getPendingOrCurrentValue("petrosapien.shield.fovAffectsHands", AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FOV_AFFECTS_HANDS);

        kineceleranFovScaler = manager.getPendingOrCurrentValue("kineceleran.fovScaler", AlienFirstPersonConfig.KINECELERAN_FOV_SCALER);
        kineceleranFovAffectsHands = manager.getPendingOrCurrentValue("kineceleran.fovAffectsHands", AlienFirstPersonConfig.KINECELERAN_FOV_AFFECTS_HANDS);
        kineceleranSpeedFovScaler = manager.getPendingOrCurrentValue("kineceleran.speed.fovScaler", AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_SCALER);
        kineceleranSpeedFovAffectsHands = manager.getPendingOrCurrentValue("kineceleran.speed.fovAffectsHands", AlienFirstPersonConfig.KINECELERAN_SPEED_FOV_AFFECTS_HANDS);
        kineceleranSkateFovScaler = manager.getPendingOrCurrentValue("kineceleran.skate.fovScaler", AlienFirstPersonConfig.KINECELERAN_SKATE_FOV_SCALER);
        kineceleranSkateFovAffectsHands = manager.getPendingOrCurrentValue("kineceleran.skate.fovAffectsHands", AlienFirstPersonConfig.KINECELERAN_SKATE_FOV_AFFECTS_HANDS);

        galvanFovScaler = manager.getPendingOrCurrentValue("galvan.fovScaler", AlienFirstPersonConfig.GALVAN_FOV_SCALER);
        galvanFovAffectsHands = manager.getPendingOrCurrentValue("galvan.fovAffectsHands", AlienFirstPersonConfig.GALVAN_FOV_AFFECTS_HANDS);
        galvanLimbsFovScaler = manager.getPendingOrCurrentValue("galvan.limbs.fovScaler", AlienFirstPersonConfig.GALVAN_LIMBS_FOV_SCALER);
        galvanLimbsFovAffectsHands = manager.getPendingOrCurrentValue("galvan.limbs.fovAffectsHands", AlienFirstPersonConfig.GALVAN_LIMBS_FOV_AFFECTS_HANDS);
        galvanSuitFovScaler = manager.getPendingOrCurrentValue("galvan.suit.fovScaler", AlienFirstPersonConfig.GALVAN_SUIT_FOV_SCALER);
        galvanSuitFovAffectsHands = manager.getPendingOrCurrentValue("galvan.suit.fovAffectsHands", AlienFirstPersonConfig.GALVAN_SUIT_FOV_AFFECTS_HANDS);

        tetramandFovScaler = manager.getPendingOrCurrentValue("tetramand.fovScaler", AlienFirstPersonConfig.TETRAMAND_FOV_SCALER);
        tetramandFovAffectsHands = manager.getPendingOrCurrentValue("tetramand.fovAffectsHands", AlienFirstPersonConfig.TETRAMAND_FOV_AFFECTS_HANDS);
        tetramandSonicClapFovScaler = manager.getPendingOrCurrentValue("tetramand.sonicClapFovScaler", AlienFirstPersonConfig.SONIC_CLAP_FOV_SCALER);

        lepidopterranFovScaler = manager.getPendingOrCurrentValue("lepidopterran.fovScaler", AlienFirstPersonConfig.LEPIDOPTERRAN_FOV_SCALER);
        lepidopterranFovAffectsHands = manager.getPendingOrCurrentValue("lepidopterran.fovAffectsHands", AlienFirstPersonConfig.LEPIDOPTERRAN_FOV_AFFECTS_HANDS);

        pisccissVolannFovScaler = manager.getPendingOrCurrentValue("piscciss_volann.fovScaler", AlienFirstPersonConfig.PISCCISS_VOLANN_FOV_SCALER);
        pisccissVolannFovAffectsHands = manager.getPendingOrCurrentValue("piscciss_volann.fovAffectsHands", AlienFirstPersonConfig.PISCCISS_VOLANN_FOV_AFFECTS_HANDS);

        galvanicMechamorphFovScaler = manager.getPendingOrCurrentValue("galvanic_mechamorph.fovScaler", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_SCALER);
        galvanicMechamorphFovAffectsHands = manager.getPendingOrCurrentValue("galvanic_mechamorph.fovAffectsHands", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FOV_AFFECTS_HANDS);
        galvanicMechamorphRodFovScaler = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.fovScaler", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FOV_SCALER);
        galvanicMechamorphRodFovAffectsHands = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.fovAffectsHands", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FOV_AFFECTS_HANDS);

        ectonuriteFovScaler = manager.getPendingOrCurrentValue("ectonurite.fovScaler", AlienFirstPersonConfig.ECTONURITE_FOV_SCALER);
        ectonuriteFovAffectsHands = manager.getPendingOrCurrentValue("ectonurite.fovAffectsHands", AlienFirstPersonConfig.ECTONURITE_FOV_AFFECTS_HANDS);

        arburianPelarotaFovScaler = manager.getPendingOrCurrentValue("arburian_pelarota.fovScaler", AlienFirstPersonConfig.ARBURIAN_PELAROTA_FOV_SCALER);
        arburianPelarotaFovAffectsHands = manager.getPendingOrCurrentValue("arburian_pelarota.fovAffectsHands", AlienFirstPersonConfig.ARBURIAN_PELAROTA_FOV_AFFECTS_HANDS);

        // custom aliens group-level values, read straight from the config
        customAliensFovScaler = AlienFirstPersonConfig.CUSTOM_ALIENS_FOV_SCALER.get();
        // These two values go through .get() on the config entries and skip ConfigChangeManager
        // entirely, so no key is involved.
        customAliensFovAffectsHands = AlienFirstPersonConfig.CUSTOM_ALIENS_FOV_AFFECTS_HANDS.get();
    }

    /**
     * Forces the next update() to reload even inside the same tick by resetting the marker to the
     * -1 sentinel; the cached values stay as they are until that call.
     */
    public static void invalidate() {
        lastUpdateTick = -1;
    }

    /**
     * Restores every field to its declared initial value and resets the tick marker, so the next
     * update() reloads. If no mc.f_91073_ exists, the fields keep these defaults until update()
     * finds one.
     */
    public static void clearAll() {
        pyroniteFovScaler = 0;
        pyroniteFovAffectsHands = true;
        vulpimancerFovScaler = 0;
        vulpimancerFovAffectsHands = true;
        petrosapienFovScaler = 0;
        petrosapienFovAffectsHands = true;
        petrosapienBattleFovScaler = 0;
        petrosapienBattleFovAffectsHands = true;
        petrosapienShieldFovScaler = 0;
        petrosapienShieldFovAffectsHands = true;
        kineceleranFovScaler = 0;
        kineceleranFovAffectsHands = true;
        kineceleranSpeedFovScaler = 0;
        kineceleranSpeedFovAffectsHands = true;
        kineceleranSkateFovScaler = 0;
        kineceleranSkateFovAffectsHands = true;
        galvanFovScaler = 0;
        galvanFovAffectsHands = true;
        galvanLimbsFovScaler = 0;
        galvanLimbsFovAffectsHands = true;
        galvanSuitFovScaler = 0;
        galvanSuitFovAffectsHands = true;
        tetramandFovScaler = 0;
        tetramandFovAffectsHands = true;
        tetramandSonicClapFovScaler = 0;
        lepidopterranFovScaler = 0;
        lepidopterranFovAffectsHands = true;
        pisccissVolannFovScaler = 0;
        pisccissVolannFovAffectsHands = true;
        galvanicMechamorphFovScaler = 0;
        galvanicMechamorphFovAffectsHands = true;
        galvanicMechamorphRodFovScaler = 0;
        galvanicMechamorphRodFovAffectsHands = true;
        ectonuriteFovScaler = 0;
        ectonuriteFovAffectsHands = true;
        arburianPelarotaFovScaler = 0;
        arburianPelarotaFovAffectsHands = true;
        customAliensFovScaler = 0;
        customAliensFovAffectsHands = true;
        lastUpdateTick = -1;
    }

    /**
     * The private constructor leaves the class usable only through its static members.
     */
    private FovConfigCache() {}
}
