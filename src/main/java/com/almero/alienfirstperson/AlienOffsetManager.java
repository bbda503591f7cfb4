/*
 * Computes the first-person camera offset for the local player while it is in an alien form or
 * resized by Pehkui, and is plugged in as a PlayerOffsetHandler. updateAlienState keeps each
 * player's PlayerState.alienForm current by trying the AbilityStateCache form id first, then the
 * "omnitrix_cycle" scoreboard score, then a generic transformed flag. applyOffset reads that form
 * along with the per-alien config steps in renderCache, ability flags and FlightOffsetHandler's
 * flight blend. renderCache is reloaded at most once per world tick by refreshRenderCache.
 * applyOffset picks one forward distance and turns it into an x/z vector along the body yaw, plus
 * a y lift. The smoothing fields for biting, kineceleran movement and flight lean are static and
 * shared, not stored per player.
 */
package com.almero.alienfirstperson;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.ConfigChangeManager;

import dev.tr7zw.firstperson.api.PlayerOffsetHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleTypes;

/**
 * Only the local player gets an offset; any other entity gets current back unchanged, so the
 * shared smoothing fields only ever track that one player.
 */
public class AlienOffsetManager implements PlayerOffsetHandler {
    /**
     * SNEAK_OFFSET holds the same value, so the sneak check in applyOffset leaves the base
     * distance as is. Crouching takes effect through the per-alien sneaking config steps instead.
     */
    private static final float BASE_OFFSET = 0.25F;
    private static final float SNEAK_OFFSET = 0.25F;
    private static final float SWIM_OFFSET = 0.45F;

    /**
     * Forms with their own config entries. Any other form name uses the custom_aliens settings in
     * applyOffset and counts as unsupported in isUnsupportedAlienActive. That includes
     * "unknown_alien" and the ids in ALIEN_ID_MAP that are not listed here.
     */
    public static final Set<String> SUPPORTED_ALIENS = new HashSet<String>(Arrays.asList(
        "pyronite", "petrosapien", "vulpimancer", "kineceleran", "tetramand", "galvan",
        "lepidopterran", "ectonurite", "piscciss_volann", "galvanic_mechamorph", "arburian_pelarota"
    ));

    /**
     * Ground multiplier on the scaled base distance, also used for the ground target while flight
     * is blending. Lookups that call get without a default rely on the key existing, as for
     * "galvan" and "kineceleran".
     */
    private static final Map<String, Float> EXTRA_FORWARD_MULTIPLIER = new HashMap<String, Float>();

    /**
     * Swim multiplier on SWIM_OFFSET; forms without an entry fall back to bands chosen by Pehkui
     * scale. A 0.0 entry removes the flat swim distance and leaves only the pitch-driven push. The
     * pitch term clamps its divisor to 0.4, so it never divides by zero.
     */
    private static final Map<String, Float> SWIMMING_FORWARD_MULTIPLIER = new HashMap<String, Float>();

    /**
     * Per-form extra push while swimming, scaled by the absolute sine of pitch and the Pehkui
     * scale; forms not listed use 0.06.
     */
    private static final Map<String, Float> SWIMMING_TORSO_PUSH = new HashMap<String, Float>();

    /**
     * Forward distance the piscciss_volann bite eases toward, before the Pehkui scale and the
     * config step are applied.
     */
    private static final float BITE_FORWARD_OFFSET = 1.2F;

    /**
     * Fixed forward distance while pyronite is flying. It takes no config step and bypasses the
     * flight blend entirely.
     */
    private static final float PYRONITE_FLIGHT_FORWARD_OFFSET = 1.6F;

    /**
     * Skate and speed-boost targets for kineceleran, multiplied by the Pehkui scale before the
     * config step at 0.03 per step is added.
     */
    private static final float KINECELERAN_SKATE_FORWARD_OFFSET = 1.25F;
    private static final float KINECELERAN_SPEED_FORWARD_OFFSET = 0.8F;
    private static float kinOffset = 0.0F;
    private static final float KINECELERAN_SMOOTHING_IN = 0.3F;
    private static final float KINECELERAN_SMOOTHING_OUT = 0.25F;
    /**
     * Set to 25 on every applyOffset call while skating, and decremented once per call in the
     * speed-boost and plain kineceleran branches. The skate target therefore lingers for 25 calls
     * after skating stops; it counts calls, not ticks.
     */
    private static int skateLeanHold = 0;
    /**
     * Last kineceleran mode: 0 plain, 1 speed boost, 2 skating or still within the skate hold. Any
     * change sets kinStateChanged, so the move to the new target eases instead of snapping.
     */
    private static int kineceleranState = 0;
    private static boolean kinStateChanged = false;

    /**
     * Smoothed flight lean added to the flight target. It is zeroed, together with both delay
     * counters, whenever the current form is not flying.
     */
    private static float leanOffset = 0.0F;
    private static float biteOffset = 0.0F;
    /**
     * Each call moves biteOffset 45 percent of the remaining gap. From 0 toward 1.2 that gives
     * 0.54, then about 0.84, then about 1.00.
     */
    private static final float BITE_SMOOTHING_SPEED = 0.45f;
    private static final float LEAN_SMOOTHING_IN = 0.6F;
    private static final float LEAN_SMOOTHING_OUT = 0.25F;
    private static final float LEAN_SMOOTHING_LEV_OUT = 0.15F; // Levitation lean: softer retract
    private static final float LEAN_SMOOTHING_BACK = 0.05F;
    /**
     * steepLeanDelay counts calls spent above 70 degrees of pitch before the levitation back lean
     * starts to ramp. leanFadeDelay counts calls above 80 degrees before the full lean begins to
     * fade.
     */
    private static int steepLeanDelay = 0;
    private static int leanFadeDelay = 0;

    /**
     * Per-player detection state, created on first lookup and keyed by UUID. joinCooldown and
     * transformCooldown count updateAlienState calls. While either is positive, detectAlien
     * withholds the generic "unknown_alien" result.
     */
    private static class PlayerState {
        String alienForm = null;
        int scaleTicks = 0;
        int lastCycle = -1;
        boolean recentJoin = false;
        int joinCooldown = 0;
        boolean scoreboardReliable = false;
        int omnitrixCycle = 0;
        boolean recentTransform = false;
        int transformCooldown = 0;
    }

    /**
     * Grows by one entry for each player UUID looked up; entries leave only through
     * clearPlayerState or cleanupPlayerStates.
     */
    private static final Map<UUID, PlayerState> playerStates = new HashMap<UUID, PlayerState>();

    /**
     * Maps the "omnitrix_cycle" score to a form name. Score 0 maps to null, meaning human, and any
     * score without an entry also yields null from get.
     */
    public static final Map<Integer, String> ALIEN_ID_MAP = new HashMap<Integer, String>();
    static {
        ALIEN_ID_MAP.put(0, null);
        ALIEN_ID_MAP.put(1, "pyronite");
        ALIEN_ID_MAP.put(2, "vulpimancer");
        ALIEN_ID_MAP.put(3, "petrosapien");
        ALIEN_ID_MAP.put(4, "kineceleran");
        ALIEN_ID_MAP.put(5, "galvan");
        ALIEN_ID_MAP.put(6, "tetramand");
        ALIEN_ID_MAP.put(7, "lepidopterran");
        ALIEN_ID_MAP.put(8, "piscciss_volann");
        ALIEN_ID_MAP.put(9, "galvanic_mechamorph");
        ALIEN_ID_MAP.put(10, "ectonurite");
        ALIEN_ID_MAP.put(11, "arburian_pelarota");
        ALIEN_ID_MAP.put(100, "dragonoid");
        ALIEN_ID_MAP.put(80, "nucleonix");
        ALIEN_ID_MAP.put(36, "crystalsapien");
        ALIEN_ID_MAP.put(35, "necrofriggian");
        ALIEN_ID_MAP.put(34, "aerophibian");
        ALIEN_ID_MAP.put(33, "vaxasaurian");
        ALIEN_ID_MAP.put(32, "sonorosian");
        ALIEN_ID_MAP.put(31, "methanosian");
    }

    static {
        EXTRA_FORWARD_MULTIPLIER.put("pyronite", 1.0F);
        EXTRA_FORWARD_MULTIPLIER.put("petrosapien", 1.4F);
        EXTRA_FORWARD_MULTIPLIER.put("tetramand", 1.2F);
        EXTRA_FORWARD_MULTIPLIER.put("vulpimancer", 3.2F);
        EXTRA_FORWARD_MULTIPLIER.put("kineceleran", 2.5F);
        EXTRA_FORWARD_MULTIPLIER.put("galvan", 1.6F);
        EXTRA_FORWARD_MULTIPLIER.put("lepidopterran", 3.0F);
        EXTRA_FORWARD_MULTIPLIER.put("ectonurite", 1.3F);
        EXTRA_FORWARD_MULTIPLIER.put("piscciss_volann", 1.3F);
        EXTRA_FORWARD_MULTIPLIER.put("galvanic_mechamorph", 1.2F);
        EXTRA_FORWARD_MULTIPLIER.put("arburian_pelarota", 2.3F);
        EXTRA_FORWARD_MULTIPLIER.put("dragonoid", 1.8F);
    }

    static {
        SWIMMING_FORWARD_MULTIPLIER.put("piscciss_volann", 2.0F);
        SWIMMING_FORWARD_MULTIPLIER.put("galvanic_mechamorph", 1.5F);
        SWIMMING_FORWARD_MULTIPLIER.put("pyronite", 1.2F);
        SWIMMING_FORWARD_MULTIPLIER.put("petrosapien", 1.3F);
        SWIMMING_FORWARD_MULTIPLIER.put("dragonoid", 1.5F);
        SWIMMING_FORWARD_MULTIPLIER.put("galvan", 1.15F);
        SWIMMING_FORWARD_MULTIPLIER.put("ectonurite", 1.1F);
        SWIMMING_FORWARD_MULTIPLIER.put("tetramand", 1.0F);
        SWIMMING_FORWARD_MULTIPLIER.put("lepidopterran", 0.7F);
        SWIMMING_FORWARD_MULTIPLIER.put("kineceleran", 0.4F);
        SWIMMING_FORWARD_MULTIPLIER.put("vulpimancer", 0.0F);
    }

    static {
        SWIMMING_TORSO_PUSH.put("arburian_pelarota", 0.12F);
        SWIMMING_TORSO_PUSH.put("galvanic_mechamorph", 0.15F);
        SWIMMING_TORSO_PUSH.put("pyronite", 0.10F);
        SWIMMING_TORSO_PUSH.put("piscciss_volann", 0.10F);
        SWIMMING_TORSO_PUSH.put("tetramand", 0.08F);
        SWIMMING_TORSO_PUSH.put("petrosapien", 0.08F);
        SWIMMING_TORSO_PUSH.put("ectonurite", 0.06F);
        SWIMMING_TORSO_PUSH.put("lepidopterran", 0.06F);
        SWIMMING_TORSO_PUSH.put("galvan", 0.05F);
        SWIMMING_TORSO_PUSH.put("kineceleran", 0.04F);
        SWIMMING_TORSO_PUSH.put("vulpimancer", 0.03F);
    }

    /**
     * Copies every per-alien x step from ConfigChangeManager, preferring a pending value over the
     * current one, so edits show before they are saved. It does nothing when there is no world. It
     * also runs at most once per world tick, since applyOffset may run many times per tick. Until
     * the first successful run every step stays 0.
     */
    public static void refreshRenderCache() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        
        long currentTick = mc.f_91073_.m_46467_();
        // lastUpdateTick starts at -1, so the first call with a world always loads.
        if (currentTick == renderCache.lastUpdateTick) return;
        renderCache.lastUpdateTick = currentTick;
        
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        renderCache.pyroniteStandingX = manager.getPendingOrCurrentValue("pyronite.standingXOffset", AlienFirstPersonConfig.PYRONITE_STANDING_X_OFFSET);
        renderCache.pyroniteSneakingX = manager.getPendingOrCurrentValue("pyronite.sneakingXOffset", AlienFirstPersonConfig.PYRONITE_SNEAKING_X_OFFSET);
        renderCache.vulpimancerStandingX = manager.getPendingOrCurrentValue("vulpimancer.standingXOffset", AlienFirstPersonConfig.VULPIMANCER_STANDING_X_OFFSET);
        renderCache.vulpimancerSneakingX = manager.getPendingOrCurrentValue("vulpimancer.sneakingXOffset", AlienFirstPersonConfig.VULPIMANCER_SNEAKING_X_OFFSET);
        renderCache.petrosapienStandingX = manager.getPendingOrCurrentValue("petrosapien.standingXOffset", AlienFirstPersonConfig.PETROSAPIEN_STANDING_X_OFFSET);
        renderCache.petrosapienSneakingX = manager.getPendingOrCurrentValue("petrosapien.sneakingXOffset", AlienFirstPersonConfig.PETROSAPIEN_SNEAKING_X_OFFSET);
        renderCache.petrosapienBattleStandingX = manager.getPendingOrCurrentValue("petrosapien.battleMode.standingXOffset", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_STANDING_X_OFFSET);
        renderCache.petrosapienBattleSneakingX = manager.getPendingOrCurrentValue("petrosapien.battleMode.sneakingXOffset", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_SNEAKING_X_OFFSET);
        renderCache.kineceleranStandingX = manager.getPendingOrCurrentValue("kineceleran.standingXOffset", AlienFirstPersonConfig.KINECELERAN_STANDING_X_OFFSET);
        renderCache.kineceleranSneakingX = manager.getPendingOrCurrentValue("kineceleran.sneakingXOffset", AlienFirstPersonConfig.KINECELERAN_SNEAKING_X_OFFSET);
        renderCache.kineceleranSpeedStandingX = manager.getPendingOrCurrentValue("kineceleran.speed.standingXOffset", AlienFirstPersonConfig.KINECELERAN_SPEED_STANDING_X_OFFSET);
        renderCache.kineceleranSpeedSneakingX = manager.getPendingOrCurrentValue("kineceleran.speed.sneakingXOffset", AlienFirstPersonConfig.KINECELERAN_SPEED_SNEAKING_X_OFFSET);
        renderCache.kineceleranSkateStandingX = manager.getPendingOrCurrentValue("kineceleran.skate.standingXOffset", AlienFirstPersonConfig.KINECELERAN_SKATE_STANDING_X_OFFSET);
        renderCache.kineceleranSkateSneakingX = manager.getPendingOrCurrentValue("kineceleran.skate.sneakingXOffset", AlienFirstPersonConfig.KINECELERAN_SKATE_SNEAKING_X_OFFSET);
        renderCache.galvanStandingX = manager.getPendingOrCurrentValue("galvan.standingXOffset", AlienFirstPersonConfig.GALVAN_STANDING_X_OFFSET);
        renderCache.galvanSneakingX = manager.getPendingOrCurrentValue("galvan.sneakingXOffset", AlienFirstPersonConfig.GALVAN_SNEAKING_X_OFFSET);
        renderCache.galvanSuitStandingX = manager.getPendingOrCurrentValue("galvan.suit.standingXOffset", AlienFirstPersonConfig.GALVAN_SUIT_STANDING_X_OFFSET);
        renderCache.galvanSuitSneakingX = manager.getPendingOrCurrentValue("galvan.suit.sneakingXOffset", AlienFirstPersonConfig.GALVAN_SUIT_SNEAKING_X_OFFSET);
        renderCache.galvanLimbsStandingX = manager.getPendingOrCurrentValue("galvan.limbs.standingXOffset", AlienFirstPersonConfig.GALVAN_LIMBS_STANDING_X_OFFSET);
        renderCache.galvanLimbsSneakingX = manager.getPendingOrCurrentValue("galvan.limbs.sneakingXOffset", AlienFirstPersonConfig.GALVAN_LIMBS_SNEAKING_X_OFFSET);
        renderCache.tetramandStandingX = manager.getPendingOrCurrentValue("tetramand.standingXOffset", AlienFirstPersonConfig.TETRAMAND_STANDING_X_OFFSET);
        renderCache.tetramandSneakingX = manager.getPendingOrCurrentValue("tetramand.sneakingXOffset", AlienFirstPersonConfig.TETRAMAND_SNEAKING_X_OFFSET);
        renderCache.lepidopterranStandingX = manager.getPendingOrCurrentValue("lepidopterran.standingXOffset", AlienFirstPersonConfig.LEPIDOPTERRAN_STANDING_X_OFFSET);
        renderCache.lepidopterranSneakingX = manager.getPendingOrCurrentValue("lepidopterran.sneakingXOffset", AlienFirstPersonConfig.LEPIDOPTERRAN_SNEAKING_X_OFFSET);
        renderCache.pisccissVolannStandingX = manager.getPendingOrCurrentValue("piscciss_volann.standingXOffset", AlienFirstPersonConfig.PISCCISS_VOLANN_STANDING_X_OFFSET);
        renderCache.pisccissVolannSneakingX = manager.getPendingOrCurrentValue("piscciss_volann.sneakingXOffset", AlienFirstPersonConfig.PISCCISS_VOLANN_SNEAKING_X_OFFSET);
        renderCache.galvanicMechamorphStandingX = manager.getPendingOrCurrentValue("galvanic_mechamorph.standingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_STANDING_X_OFFSET);
        renderCache.galvanicMechamorphSneakingX = manager.getPendingOrCurrentValue("galvanic_mechamorph.sneakingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_SNEAKING_X_OFFSET);
        renderCache.galvanicMechamorphRodStandingX = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.standingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_STANDING_X_OFFSET);
        renderCache.galvanicMechamorphRodSneakingX = manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.sneakingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_SNEAKING_X_OFFSET);
        renderCache.ectonuriteStandingX = manager.getPendingOrCurrentValue("ectonurite.standingXOffset", AlienFirstPersonConfig.ECTONURITE_STANDING_X_OFFSET);
        renderCache.ectonuriteSneakingX = manager.getPendingOrCurrentValue("ectonurite.sneakingXOffset", AlienFirstPersonConfig.ECTONURITE_SNEAKING_X_OFFSET);
        renderCache.arburianPelarotaStandingX = manager.getPendingOrCurrentValue("arburian_pelarota.standingXOffset", AlienFirstPersonConfig.ARBURIAN_PELAROTA_STANDING_X_OFFSET);
        renderCache.arburianPelarotaSneakingX = manager.getPendingOrCurrentValue("arburian_pelarota.sneakingXOffset", AlienFirstPersonConfig.ARBURIAN_PELAROTA_SNEAKING_X_OFFSET);
        renderCache.customAliensStandingX = manager.getPendingOrCurrentValue("custom_aliens.standingXOffset", AlienFirstPersonConfig.CUSTOM_ALIENS_STANDING_X_OFFSET);
        renderCache.customAliensSneakingX = manager.getPendingOrCurrentValue("custom_aliens.sneakingXOffset", AlienFirstPersonConfig.CUSTOM_ALIENS_SNEAKING_X_OFFSET);
    }

    /**
     * Lazily creates a fresh state, so callers never see null. Reading a form for a new UUID
     * therefore also adds an entry to playerStates.
     */
    private static PlayerState getPlayerState(UUID playerId) {
        return playerStates.computeIfAbsent(playerId, k -> new PlayerState());
    }

    /**
     * Eases the shared biteOffset toward targetOffset when biting and toward normalOffset
     * otherwise. It snaps once the gap is within 0.01, so callers can detect arrival by exact
     * equality.
     */
    private static float smoothBiteOffset(boolean biting, float targetOffset, float normalOffset) {
        float target = biting ? targetOffset : normalOffset;
        if (Math.abs(biteOffset - target) > 0.01F) {
            biteOffset += (target - biteOffset) * BITE_SMOOTHING_SPEED;
        } else {
            biteOffset = target;
        }
        return biteOffset;
    }

    // Snaps to the target unless the kineceleran state just changed, in which case it eases over.
    private static float smoothKineceleranOffset(float targetOffset) {
        if (Math.abs(kinOffset - targetOffset) > 0.01F) {
            if (!kinStateChanged) {
                kinOffset = targetOffset;
                return kinOffset;
            }
            // While easing, a growing offset moves 0.3 of the gap per call and a shrinking one
            // 0.25; from 0.5 toward 1.25 the first step gives 0.725.
            float speed = targetOffset > kinOffset ? KINECELERAN_SMOOTHING_IN : KINECELERAN_SMOOTHING_OUT;
            kinOffset += (targetOffset - kinOffset) * speed;
        } else {
            // Arrival clears kinStateChanged, so later target shifts within the same mode snap at
            // once. A config step or scale change is such a shift.
            kinOffset = targetOffset;
            kinStateChanged = false;
        }
        return kinOffset;
    }

    /**
     * Returns current untouched for non-local players and for a human at normal scale. It does the
     * same for a form-less player, unless that player is both transformed and resized. Otherwise
     * it builds a new vector: x and z from a forward distance along the body yaw, y from the swim,
     * flight and galvan lifts.
     */
    public Vec3 applyOffset(AbstractClientPlayer entity, float delta, Vec3 original, Vec3 current) {
        if (entity != Minecraft.m_91087_().f_91074_) {
            return current;
        }
        PlayerState state = getPlayerState(entity.m_20148_());
        float pehkuiScale = 1.0f;
        // Any failure reading the Pehkui scale leaves the scale at 1.0, which is treated as
        // unscaled.
        try {
            ScaleData scaleData = ScaleTypes.BASE.getScaleData(entity);
            pehkuiScale = scaleData.getScale(delta);
        } catch (Exception e) {
        }
        boolean transformed = AbilityStateCache.alienForm;
        // Human at normal scale: the stored form is cleared here as well, so the next transform
        // starts from a null form.
        if (!transformed && Math.abs(pehkuiScale - 1.0f) < 0.01f) {
            if (state.alienForm != null) {
                state.alienForm = null;
            }
            return current;
        }
        // A null form gets past this check only when the player is both transformed and resized.
        // That case skips the per-form distance logic and uses just the scaled base distance.
        if (state.alienForm == null && !transformed
                || !(Math.abs(pehkuiScale - 1.0f) > 0.01f) && state.alienForm == null) {
            return current;
        }
        float bodyOffset = BASE_OFFSET;
        if (entity.m_6047_() || entity.m_20089_() == Pose.CROUCHING) {
            bodyOffset = SNEAK_OFFSET;
        }
        // Every base distance scales linearly; at Pehkui scale 2.0 the 0.25 base becomes 0.5.
        bodyOffset *= pehkuiScale;
        boolean swimming = entity.m_6069_() || entity.m_6067_();
        boolean crouching = entity.m_6047_();
        boolean biting = false;
        // A nonzero biteOffset means a bite is still easing back. The volann branch is therefore
        // entered even after biting has stopped.
        boolean smoothing = Math.abs(biteOffset) > 0.01F;
        if ("piscciss_volann".equals(state.alienForm) &&
            (AlienActivationHandler.isVolannBiting() || smoothing)) {
            biting = AlienActivationHandler.isVolannBiting();
        }
        boolean pyroFlying = false;
        if ("pyronite".equals(state.alienForm) && AlienActivationHandler.isPyroniteFlying()) {
            pyroFlying = true;
        }
        boolean kinSkating = false;
        if ("kineceleran".equals(state.alienForm) && AlienActivationHandler.isKineceleranSkating()) {
            kinSkating = true;
        }
        boolean kinSpeeding = false;
        if ("kineceleran".equals(state.alienForm) && AlienActivationHandler.isKineceleranSpeedBoosted()) {
            kinSpeeding = true;
        }
        if (state.alienForm != null) {
            // Kept as the ground target for the flight blend below; while swimming, the table
            // multiplier is not applied.
            float normalOffset = bodyOffset;
            if (!swimming && EXTRA_FORWARD_MULTIPLIER.containsKey(state.alienForm)) {
                normalOffset *= EXTRA_FORWARD_MULTIPLIER.get(state.alienForm);
            }
            // Reset the flight lean state whenever this alien is not flying.
            if (!FlightOffsetHandler.isFlying(state.alienForm)) {
                leanOffset = 0.0f;
                steepLeanDelay = 0;
                leanFadeDelay = 0;
            }
            // The return target is the configured normal offset, not zero. Once biteOffset has
            // reached it, it is cleared, so the swim and flight branches take over again.
            if ("piscciss_volann".equals(state.alienForm) && smoothing && !biting) {
                float configOffset = bodyOffset;
                if (EXTRA_FORWARD_MULTIPLIER.containsKey(state.alienForm)) {
                    // Config steps add 0.03 each to the multiplier here. With multiplier 1.3 and
                    // step 2, a 0.25 base returns to 0.25 × 1.36 = 0.34.
                    int xAdj = crouching ? renderCache.pisccissVolannSneakingX : renderCache.pisccissVolannStandingX;
                    float multiplier = EXTRA_FORWARD_MULTIPLIER.get(state.alienForm) + xAdj * 0.03f;
                    configOffset *= multiplier;
                }
                float smoothed = smoothBiteOffset(false, 0f, configOffset);
                bodyOffset = smoothed;
                // Clearing biteOffset on arrival ends the return phase, so the next call no longer
                // sees smoothing and falls through to the normal branches.
                if (smoothed == configOffset) biteOffset = 0.0F;
            } else if (biting) {
                // At scale 1.0 with a step of 2 the bite target is 1.2 + 0.06 = 1.26. Since biting
                // is true, smoothBiteOffset eases toward biteTarget and configOffset does not set
                // the target.
                float biteBase = BITE_FORWARD_OFFSET * pehkuiScale;
                int xAdj = crouching ? renderCache.pisccissVolannSneakingX : renderCache.pisccissVolannStandingX;
                float biteTarget = biteBase + (xAdj * 0.03f);
                float configOffset = bodyOffset;
                if (EXTRA_FORWARD_MULTIPLIER.containsKey(state.alienForm)) {
                    float multiplier = EXTRA_FORWARD_MULTIPLIER.get(state.alienForm) + xAdj * 0.03f;
                    configOffset *= multiplier;
                }
                float smoothed = smoothBiteOffset(true, biteTarget, configOffset);
                bodyOffset = smoothed;
            } else if (pyroFlying) {
                bodyOffset = PYRONITE_FLIGHT_FORWARD_OFFSET * pehkuiScale;
            } else if (!FlightOffsetHandler.isFlying(state.alienForm) && !FlightOffsetHandler.isBlending()) {
                if (kinSkating) {
                    if (kineceleranState != 2) {
                        kinStateChanged = true;
                    }
                    kineceleranState = 2;
                    float base = KINECELERAN_SKATE_FORWARD_OFFSET * pehkuiScale;
                    int xAdj = crouching ? renderCache.kineceleranSkateSneakingX : renderCache.kineceleranSkateStandingX;
                    bodyOffset = smoothKineceleranOffset(base + (xAdj * 0.03f));
                    // Refreshed on each skating call, so the hold always restarts at its full 25
                    // calls.
                    skateLeanHold = 25;
                } else if (kinSpeeding) {
                    // While the skate hold is still running, this path keeps the skate target and
                    // state 2 and decrements the hold. Only after the hold runs out does it switch
                    // to the speed target.
                    int newState = (skateLeanHold > 0) ? 2 : 1;
                    if (kineceleranState != newState) {
                        kinStateChanged = true;
                    }
                    kineceleranState = newState;
                    float target;
                    int xAdj;
                    if (skateLeanHold > 0) {
                        target = KINECELERAN_SKATE_FORWARD_OFFSET * pehkuiScale;
                        xAdj = crouching ? renderCache.kineceleranSkateSneakingX : renderCache.kineceleranSkateStandingX;
                        skateLeanHold--;
                    } else {
                        target = KINECELERAN_SPEED_FORWARD_OFFSET * pehkuiScale;
                        xAdj = crouching ? renderCache.kineceleranSpeedSneakingX : renderCache.kineceleranSpeedStandingX;
                    }
                    bodyOffset = smoothKineceleranOffset(target + (xAdj * 0.03f));
                } else if ("kineceleran".equals(state.alienForm) && !swimming) {
                    int newState = (skateLeanHold > 0) ? 2 : 0;
                    if (kineceleranState != newState) {
                        kinStateChanged = true;
                    }
                    kineceleranState = newState;
                    float multiplier = EXTRA_FORWARD_MULTIPLIER.get(state.alienForm);
                    float target = bodyOffset * multiplier;
                    int xAdj;
                    if (skateLeanHold > 0) {
                        target = KINECELERAN_SKATE_FORWARD_OFFSET * pehkuiScale;
                        xAdj = crouching ? renderCache.kineceleranSkateSneakingX : renderCache.kineceleranSkateStandingX;
                        skateLeanHold--;
                    } else {
                        xAdj = crouching ? renderCache.kineceleranSneakingX : renderCache.kineceleranStandingX;
                    }
                    bodyOffset = smoothKineceleranOffset(target + (xAdj * 0.04f));
                } else if (swimming) {
                    // Swimming branch. Kineceleran also lands here when swimming, because the
                    // branch above excludes swimming.
                    float swimMult;
                    if (SWIMMING_FORWARD_MULTIPLIER.containsKey(state.alienForm)) {
                        swimMult = SWIMMING_FORWARD_MULTIPLIER.get(state.alienForm);
                    } else if (pehkuiScale > 1.5f) {
                        swimMult = 1.6f;
                    } else if (pehkuiScale > 1.2f) {
                        swimMult = 1.3f;
                    } else if (pehkuiScale > 0.9f) {
                        swimMult = 1.1f;
                    } else if (pehkuiScale > 0.6f) {
                        swimMult = 0.7f;
                    } else {
                        swimMult = 0.4f;
                    }
                    bodyOffset = SWIM_OFFSET * pehkuiScale * swimMult;
                    float absSinPitch = Math.abs((float)Math.sin(Math.toRadians(entity.m_146909_())));
                    // Extra forward push growing with pitch, smaller for larger swim multipliers
                    float pitchExtra = (0.35F / Math.max(swimMult, 0.4F)) * absSinPitch * pehkuiScale;
                    bodyOffset += pitchExtra;
                    // Worked for piscciss_volann at scale 1.0 and pitch 90: 0.45 × 2.0 = 0.9, plus
                    // 0.35 / 2.0 = 0.175, plus torso push 0.10, giving 1.175. At pitch 0 only the
                    // 0.9 remains.
                    float torsoPush = SWIMMING_TORSO_PUSH.getOrDefault(state.alienForm, 0.06F);
                    bodyOffset += torsoPush * absSinPitch * pehkuiScale;
                } else if (!swimming && (EXTRA_FORWARD_MULTIPLIER.containsKey(state.alienForm) || !SUPPORTED_ALIENS.contains(state.alienForm))) {
                    // Worked for petrosapien: 1.4 with step −5 gives 1.2, so a 0.25 base becomes
                    // 0.3.
                    float multiplier = EXTRA_FORWARD_MULTIPLIER.getOrDefault(state.alienForm, 1.0F);
                    if ("pyronite".equals(state.alienForm)) {
                        int xAdj = crouching ? renderCache.pyroniteSneakingX : renderCache.pyroniteStandingX;
                        multiplier += xAdj * 0.04f;
                    } else if ("vulpimancer".equals(state.alienForm)) {
                        int xAdj = crouching ? renderCache.vulpimancerSneakingX : renderCache.vulpimancerStandingX;
                        multiplier += xAdj * 0.04f;
                    } else if ("kineceleran".equals(state.alienForm)) {
                        if (!kinSkating && !kinSpeeding) {
                            int xAdj = crouching ? renderCache.kineceleranSneakingX : renderCache.kineceleranStandingX;
                            multiplier += xAdj * 0.04f;
                        }
                    } else if ("petrosapien".equals(state.alienForm)) {
                        // An active shield also uses the battle-mode steps, checked before battle
                        // mode, so either flag selects the same offsets.
                        boolean battleMode = AbilityStateCache.battleMode;
                        boolean shieldActive = AbilityStateCache.shieldActive;
                        if (shieldActive) {
                            int xAdj = crouching ? renderCache.petrosapienBattleSneakingX : renderCache.petrosapienBattleStandingX;
                            multiplier += xAdj * 0.04f;
                        } else if (battleMode) {
                            int xAdj = crouching ? renderCache.petrosapienBattleSneakingX : renderCache.petrosapienBattleStandingX;
                            multiplier += xAdj * 0.04f;
                        } else {
                            int xAdj = crouching ? renderCache.petrosapienSneakingX : renderCache.petrosapienStandingX;
                            multiplier += xAdj * 0.04f;
                        }
                    } else if ("galvan".equals(state.alienForm)) {
                        // Galvan scales bodyOffset directly with its own base per ability, which
                        // is why the shared multiplier is not applied to it below. With the suit
                        // at step 0, 0.25 becomes 0.25 × 1.45 = 0.3625.
                        boolean galvanSuit = AbilityStateCache.galvanSuit;
                        boolean galvanLimbs = AbilityStateCache.galvanLimbs;
                        boolean galvanArmor = AbilityStateCache.galvanArmor;
                        if (galvanSuit) {
                            float suitBase = 1.45F;
                            int xAdj = crouching ? renderCache.galvanSuitSneakingX : renderCache.galvanSuitStandingX;
                            float suitMult = suitBase + (xAdj * 0.03f);
                            bodyOffset = bodyOffset * suitMult;
                        } else if (galvanLimbs) {
                            float limbsBase = 0.45F;
                            int xAdj = crouching ? renderCache.galvanLimbsSneakingX : renderCache.galvanLimbsStandingX;
                            float limbsMult = limbsBase + (xAdj * 0.03f);
                            bodyOffset = bodyOffset * limbsMult;
                        } else if (galvanArmor) {
                            float galvanBase = EXTRA_FORWARD_MULTIPLIER.get("galvan");
                            int xAdj = crouching ? renderCache.galvanSneakingX : renderCache.galvanStandingX;
                            float armorMult = galvanBase + (xAdj * 0.03f);
                            bodyOffset = bodyOffset * armorMult;
                        } else {
                            float galvanBase = EXTRA_FORWARD_MULTIPLIER.get("galvan");
                            int xAdj = crouching ? renderCache.galvanSneakingX : renderCache.galvanStandingX;
                            float galvanMult = galvanBase + (xAdj * 0.03f);
                            bodyOffset = bodyOffset * galvanMult;
                        }
                    } else if ("tetramand".equals(state.alienForm)) {
                        int xAdj = crouching ? renderCache.tetramandSneakingX : renderCache.tetramandStandingX;
                        multiplier += xAdj * 0.04f;
                    } else if ("lepidopterran".equals(state.alienForm)) {
                        int xAdj = crouching ? renderCache.lepidopterranSneakingX : renderCache.lepidopterranStandingX;
                        multiplier += xAdj * 0.04f;
                    } else if ("piscciss_volann".equals(state.alienForm)) {
                        int xAdj = crouching ? renderCache.pisccissVolannSneakingX : renderCache.pisccissVolannStandingX;
                        multiplier += xAdj * 0.04f;
                    } else if ("galvanic_mechamorph".equals(state.alienForm)) {
                        boolean lightningPro = AbilityStateCache.lightningPro;
                        if (lightningPro) {
                            int xAdj = crouching ? renderCache.galvanicMechamorphRodSneakingX : renderCache.galvanicMechamorphRodStandingX;
                            multiplier += xAdj * 0.04f;
                        } else {
                            int xAdj = crouching ? renderCache.galvanicMechamorphSneakingX : renderCache.galvanicMechamorphStandingX;
                            multiplier += xAdj * 0.04f;
                        }
                    } else if ("ectonurite".equals(state.alienForm)) {
                        int xAdj = crouching ? renderCache.ectonuriteSneakingX : renderCache.ectonuriteStandingX;
                        multiplier += xAdj * 0.04f;
                    } else if ("arburian_pelarota".equals(state.alienForm)) {
                        int xAdj = crouching ? renderCache.arburianPelarotaSneakingX : renderCache.arburianPelarotaStandingX;
                        multiplier += xAdj * 0.04f;
                    } else if (!SUPPORTED_ALIENS.contains(state.alienForm)) {
                        int xAdj = crouching ? renderCache.customAliensSneakingX : renderCache.customAliensStandingX;
                        float sizeMult = 1.0f;
                        if (Math.abs(pehkuiScale - 1.0f) > 0.01f) {
                            if (pehkuiScale > 1.5f) {
                                sizeMult = 1.5f;
                            } else if (pehkuiScale > 1.2f) {
                                sizeMult = 1.3f;
                            } else if (pehkuiScale < 0.5f) {
                                sizeMult = 0.5f;
                            } else if (pehkuiScale < 0.8f) {
                                sizeMult = 0.7f;
                            } else {
                                sizeMult = 1.0f;
                            }
                        }
                        multiplier = sizeMult + (xAdj * 0.03f);
                    }
                    if (!"galvan".equals(state.alienForm)) {
                        bodyOffset *= multiplier;
                    }
                }
            } else {
                // Flight or flight-blend branch. It builds a flight target from the table
                // multiplier, plus config steps for three forms, and adds the smoothed lean. It
                // then blends that target with the ground target.
                float standMult = EXTRA_FORWARD_MULTIPLIER.getOrDefault(state.alienForm, 1.0F);
                if ("lepidopterran".equals(state.alienForm)) {
                    int xAdj = crouching ? renderCache.lepidopterranSneakingX : renderCache.lepidopterranStandingX;
                    standMult += xAdj * 0.04f;
                } else if ("ectonurite".equals(state.alienForm)) {
                    int xAdj = crouching ? renderCache.ectonuriteSneakingX : renderCache.ectonuriteStandingX;
                    standMult += xAdj * 0.04f;
                } else if ("galvan".equals(state.alienForm)) {
                    int xAdj = crouching ? renderCache.galvanSneakingX : renderCache.galvanStandingX;
                    standMult += xAdj * 0.03f;
                }
                float flightTarget = bodyOffset * standMult;
                // Lean applies only when the player exposes the Palladium flight handler;
                // otherwise flightTarget carries no lean.
                if (entity instanceof PalladiumPlayerExtension ext) {
                    FlightHandler fh = ext.palladium$getFlightHandler();
                    float flightAnim = fh.getFlightAnimation(delta);
                    float leanBase = FlightOffsetHandler.getLeanOffset(state.alienForm);
                    float leanTarget = 0f;
                    // Under levitation the lean follows the flight animation once the animation
                    // passes 0.1. Below that, a player moving horizontally gets a small back lean
                    // instead.
                    if (fh.getFlightType() == FlightHandler.FlightType.LEVITATION) {
                        // configScale relates the form's lean base to 0.35, so a lean base of 0.35
                        // gives 1.0 and one of 0.7 gives 2.0.
                        float configScale = leanBase / 0.35f;
                        if (flightAnim > 0.1f) {
                            // Full lean while the flight animation runs; at steep pitches it
                            // fades out after a delay, tracked by leanFadeDelay.
                            leanTarget = flightAnim * leanBase * pehkuiScale;
                            float absPitch = Math.abs(entity.m_146909_());
                            if (absPitch > 80f) {
                                leanFadeDelay++;
                                if (leanFadeDelay > 20) { // settle time before slowly retracting
                                    // Worked: at pitch 85 with leanFadeDelay 27, fade is 0.5 and
                                    // fadeStrength 7/15, so the lean keeps about 77 percent. At 90
                                    // degrees and 35 or more calls it reaches zero.
                                    float fade = Math.min((absPitch - 80f) / 10f, 1f);
                                    float fadeStrength = Math.min((leanFadeDelay - 20) / 15f, 1f);
                                    leanTarget *= (1f - fade * fadeStrength);
                                }
                            } else {
                                leanFadeDelay = 0;
                            }
                        } else {
                            // Animation not yet ramped up: small lean while moving, growing
                            // at steep pitches after a short delay.
                            Vec3 movement = entity.m_20184_();
                            // Squared horizontal speed from the x and z components of movement, so
                            // the 0.002 threshold matches a speed of about 0.045.
                            double hSpeed = movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_;
                            if (hSpeed > 0.002) {
                                float backLean = 0.1f * configScale * pehkuiScale;
                                float absPitch = Math.abs(entity.m_146909_());
                                if (absPitch > 70f) {
                                    if (steepLeanDelay < 6) {
                                        steepLeanDelay++;
                                    } else {
                                        // After 6 calls above 70 degrees the back lean grows
                                        // linearly, reaching an extra 0.12 × configScale × scale
                                        // at 90 degrees. At 80 degrees it adds half that.
                                        float ramp = (absPitch - 70f) / 20f;
                                        backLean += ramp * (0.12f * configScale * pehkuiScale);
                                    }
                                } else {
                                    steepLeanDelay = 0;
                                }
                                leanTarget = backLean;
                            }
                        }
                    } else {
                        float configScale = leanBase / 0.35f;
                        // Other flight types lean only by how far the flight animation exceeds
                        // 1.0. Below that, a moving player gets the 0.1 × configScale base.
                        if (flightAnim > 1.0f) {
                            leanTarget = (flightAnim - 1.0f) * leanBase * pehkuiScale;
                        } else {
                            Vec3 movement = entity.m_20184_();
                            double hSpeed = movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_;
                            if (hSpeed > 0.002) {
                                leanTarget = 0.1f * configScale * pehkuiScale;
                                if ("galvan".equals(state.alienForm)) {
                                    float pitch = entity.m_146909_();
                                    // Galvan gets an extra lean for pitch between 24 and 54. The
                                    // boost rises from 24 to 31, stays full from 31 to 49, and
                                    // falls to zero at 54. At pitch 27.5, t is 0.5 and the boost
                                    // is 0.07 × configScale × scale.
                                    if (pitch > 24f && pitch < 54f) {
                                        float t;
                                        if (pitch <= 31f) {
                                            t = (pitch - 24f) / 7f;
                                        } else if (pitch <= 49f) {
                                            t = 1f;
                                        } else {
                                            t = 1f - (pitch - 49f) / 5f;
                                        }
                                        float boost = t * (0.14f * configScale * pehkuiScale);
                                        leanTarget += boost;
                                    }
                                }
                            }
                        }
                    }
                    // Levitation eases the lean in slowly and out softly; other flight
                    // types use the standard lean smoothing.
                    boolean isLev = fh.getFlightType() == FlightHandler.FlightType.LEVITATION;
                    // Levitation eases in at 0.05 of the gap per call, against 0.6 for other
                    // types, and eases out at 0.15, against 0.25.
                    float inSpeed = isLev ? 0.05F : LEAN_SMOOTHING_IN;
                    float outSpeed = isLev ? LEAN_SMOOTHING_LEV_OUT : LEAN_SMOOTHING_OUT;
                    float speed = leanTarget > leanOffset ? inSpeed : outSpeed;
                    // Within 0.005 the lean snaps to its target so it settles exactly, for example
                    // at 0 when the target drops.
                    if (Math.abs(leanOffset - leanTarget) > 0.005F) {
                        leanOffset += (leanTarget - leanOffset) * speed;
                    } else {
                        leanOffset = leanTarget;
                    }
                    flightTarget += leanOffset;
                }
                float groundTarget = normalOffset;
                // A blend of 0 keeps the ground distance and 1 the flight distance; with ground
                // 0.4, flight 0.8 and blend 0.25 the result is 0.5. The ground side uses
                // normalOffset, which carries the table multiplier but no config steps.
                float blend = FlightOffsetHandler.getFlightBlend();
                bodyOffset = groundTarget + (flightTarget - groundTarget) * blend;
            }
        }
        // Yaw comes from the Mth call with the partial tick delta. x follows its sine and z its
        // negated cosine, so yaw 0 puts the offset on negative z and yaw 90 on positive x.
        float realYaw = Mth.m_14189_(delta, entity.f_20884_, entity.f_20883_);
        double x = bodyOffset * Math.sin(Math.toRadians(realYaw));
        double z = -bodyOffset * Math.cos(Math.toRadians(realYaw));
        double y = 0;
        // Swimming lifts the camera by up to 0.65 × scale, in proportion to the absolute sine of
        // pitch.
        if (swimming && state.alienForm != null) {
            float absSinPitch = Math.abs((float)Math.sin(Math.toRadians(entity.m_146909_())));
            y += 0.65F * pehkuiScale * absSinPitch;
        }
        // The flight lift fades in and out with the same blend as the forward distance.
        if (FlightOffsetHandler.isFlying(state.alienForm) || FlightOffsetHandler.isBlending()) {
            float flightY = FlightOffsetHandler.getFlightYOffset(state.alienForm);
            float blend = FlightOffsetHandler.getFlightBlend();
            y += flightY * pehkuiScale * blend;
        }
        // Galvan lowers the camera by 0.1 with the suit and raises it by 0.25 in every other case,
        // all times the scale.
        if ("galvan".equals(state.alienForm)) {
            boolean galvanSuit = AbilityStateCache.galvanSuit;
            boolean galvanLimbs = AbilityStateCache.galvanLimbs;
            boolean galvanArmor = AbilityStateCache.galvanArmor;
            if (galvanSuit) {
                y += -0.1F * pehkuiScale;
            } else if (galvanLimbs) {
                y += 0.25F * pehkuiScale;
            } else if (galvanArmor) {
                y += 0.25F * pehkuiScale;
            } else {
                y += 0.25F * pehkuiScale;
            }
        }
        // Built only from the computed values; neither original nor current feeds into the result.
        return new Vec3(x, y, z);
    }

    /**
     * Run per player to advance its cooldowns and reconcile the stored form with detection.
     * Cooldowns count down first, then a human-to-alien change opens a 10-call window, and only
     * then is detectAlien asked. That order lets the fresh window already hold back the generic
     * "unknown_alien" result.
     */
    public static void updateAlienState(AbstractClientPlayer player, float delta) {
        PlayerState state = getPlayerState(player.m_20148_());
        // joinCooldown is set to 60 by resetDetection and drops by one per call.
        if (state.recentJoin) {
            state.joinCooldown--;
            if (state.joinCooldown <= 0) {
                state.recentJoin = false;
            }
        }
        if (state.recentTransform) {
            state.transformCooldown--;
            if (state.transformCooldown <= 0) {
                // A window that runs out with the player human again (a form-marker blip) closes,
                // so the next transform opens a new one.
                state.recentTransform = isInAlienForm();
            }
        }
        // The window opens only while the stored form is still null, that is, on the first calls
        // after a transform.
        boolean alienFormNow = isInAlienForm();
        boolean wasHuman = (state.alienForm == null);
        if (alienFormNow && wasHuman && !state.recentTransform) {
            state.recentTransform = true;
            state.transformCooldown = 10;
        }
        String detected = detectAlien(player, state);
        // Detection lost means back to human, so Pehkui scaling is forced to 1.0 and the transform
        // window closes.
        if (detected == null && state.alienForm != null) {
            state.alienForm = null;
            state.scaleTicks = 0;
            resetScaling(player);
            state.recentTransform = false;
            state.transformCooldown = 0;
        } else if (detected != null && !detected.equals(state.alienForm)) {
            state.alienForm = detected;
            state.scaleTicks = 0;
            state.recentTransform = false;
            state.transformCooldown = 0;
        }
    }

    /**
     * Sets both the target and the current scale for base, height and width, so the size changes
     * at once without easing. Any failure is logged and ignored.
     */
    public static void resetScaling(AbstractClientPlayer player) {
        try {
            ScaleData baseScale = ScaleTypes.BASE.getScaleData(player);
            ScaleData heightScale = ScaleTypes.HEIGHT.getScaleData(player);
            ScaleData widthScale = ScaleTypes.WIDTH.getScaleData(player);
            baseScale.setTargetScale(1.0f);
            heightScale.setTargetScale(1.0f);
            widthScale.setTargetScale(1.0f);
            baseScale.setScale(1.0f);
            heightScale.setScale(1.0f);
            widthScale.setScale(1.0f);
        } catch (Exception e) {
            AlienFirstPersonMod.LOGGER.error("Failed to reset scaling", e);
        }
    }

    /**
     * Tries sources in order: the cached form id, then the scoreboard, then the generic
     * transformed flag. The first non-null answer wins, so a cached id overrides the scoreboard.
     */
    private static String detectAlien(AbstractClientPlayer player, PlayerState state) {
        String cached = AbilityStateCache.alienFormId;
        if (cached != null) {
            return cached;
        }

        String scoreboardAlien = scoreboardDetect(player);
        if (scoreboardAlien != null) return scoreboardAlien;

        if (isInAlienForm()) {
            // During a join or transform window the generic flag yields nothing, leaving the form
            // null until a concrete source reports.
            if (state.joinCooldown > 0 || state.transformCooldown > 0) return null;
            // A known form is kept rather than downgraded to "unknown_alien" when only the generic
            // flag remains.
            if (state.alienForm != null && !state.alienForm.equals("unknown_alien")) return state.alienForm;
            return "unknown_alien";
        }

        return null;
    }

    /**
     * Reads this player's score on the "omnitrix_cycle" objective, records it in omnitrixCycle and
     * maps it through ALIEN_ID_MAP. It returns null when the objective is absent, when the score
     * has no mapping, or when any exception occurs.
     */
    private static String scoreboardDetect(AbstractClientPlayer player) {
        try {
            PlayerState state = getPlayerState(player.m_20148_());
            Scoreboard scoreboard = player.m_36329_();
            Objective omnitrixObj = scoreboard.m_83477_("omnitrix_cycle");
            if (omnitrixObj == null) return null;
            int alienId = scoreboard.m_83471_(player.m_6302_(), omnitrixObj).m_83400_();
            state.omnitrixCycle = alienId;
            return ALIEN_ID_MAP.get(alienId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Form stored for the local player, or null when there is no local player. The lookup creates
     * a state if none exists.
     */
    public static String getAlienForm() {
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer != null) {
            PlayerState state = getPlayerState(localPlayer.m_20148_());
            return state.alienForm;
        }
        return null;
    }

    /**
     * Restarts detection for the local player by clearing its form and counters. It also opens a
     * 60-call join window during which the generic flag alone cannot set "unknown_alien".
     */
    public static void resetDetection() {
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer != null) {
            PlayerState state = getPlayerState(localPlayer.m_20148_());
            state.alienForm = null;
            state.scaleTicks = 0;
            state.lastCycle = -1;
            state.omnitrixCycle = 0;
            state.recentJoin = true;
            state.joinCooldown = 60;
            state.scoreboardReliable = false;
            state.recentTransform = false;
            state.transformCooldown = 0;
        }
    }

    public static void clearPlayerState(UUID playerId) {
        playerStates.remove(playerId);
    }

    /**
     * Drops the state of every player whose UUID is not in activePlayers.
     */
    public static void cleanupPlayerStates(Set<UUID> activePlayers) {
        playerStates.keySet().removeIf(uuid -> !activePlayers.contains(uuid));
    }

    /**
     * True only when the custom aliens setting is off, the player is transformed, and the stored
     * form is null or not in SUPPORTED_ALIENS. Both "unknown_alien" and "dragonoid" therefore
     * count.
     */
    public static boolean isUnsupportedAlienActive() {
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer == null) return false;
        if (AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED.get()) return false;
        if (!AbilityStateCache.alienForm) return false;
        String alien = getAlienForm();
        if (alien == null) return true;
        if (!SUPPORTED_ALIENS.contains(alien)) return true;
        return false;
    }

    public static boolean isInAlienForm() {
        return AbilityStateCache.alienForm;
    }

    /**
     * Shared by every applyOffset call; only refreshRenderCache writes to it.
     */
    private static final RenderConfigCache renderCache = new RenderConfigCache();

    /**
     * Integer config steps, each turned into 0.03 or 0.04 of multiplier or distance in
     * applyOffset; all start at 0.
     */
    private static class RenderConfigCache {
        int pyroniteStandingX = 0;
        int pyroniteSneakingX = 0;
        int vulpimancerStandingX = 0;
        int vulpimancerSneakingX = 0;
        int petrosapienStandingX = 0;
        int petrosapienSneakingX = 0;
        int petrosapienBattleStandingX = 0;
        int petrosapienBattleSneakingX = 0;
        int tetramandStandingX = 0;
        int tetramandSneakingX = 0;
        int kineceleranStandingX = 0;
        int kineceleranSneakingX = 0;
        int kineceleranSpeedStandingX = 0;
        int kineceleranSpeedSneakingX = 0;
        int kineceleranSkateStandingX = 0;
        int kineceleranSkateSneakingX = 0;
        int lepidopterranStandingX = 0;
        int lepidopterranSneakingX = 0;
        int galvanStandingX = 0;
        int galvanSneakingX = 0;
        int galvanSuitStandingX = 0;
        int galvanSuitSneakingX = 0;
        int galvanLimbsStandingX = 0;
        int galvanLimbsSneakingX = 0;
        int pisccissVolannStandingX = 0;
        int pisccissVolannSneakingX = 0;
        int galvanicMechamorphStandingX = 0;
        int galvanicMechamorphSneakingX = 0;
        int galvanicMechamorphRodStandingX = 0;
        int galvanicMechamorphRodSneakingX = 0;
        int ectonuriteStandingX = 0;
        int ectonuriteSneakingX = 0;
        int arburianPelarotaStandingX = 0;
        int arburianPelarotaSneakingX = 0;
        int customAliensStandingX = 0;
        int customAliensSneakingX = 0;
        long lastUpdateTick = -1;
    }
}
