/*
 * Keeps a per-tick snapshot of which Palladium abilities are enabled on mc.f_91074_, exposed as
 * static volatile flags that other code reads instead of walking the ability list. Apart from the
 * reset helpers, update() is the only writer. It throttles itself on the tick taken from f_91073_,
 * wipes every flag, then sets a flag true for each enabled ability whose configuration id matches
 * a known case. clearAll() and invalidate() both reset the throttle so the next update() rebuilds
 * the snapshot, and clearAll() also wipes the flags at once.
 */
package com.almero.alienfirstperson;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

/**
 * Centralized reader for {@code AbilityInstance.isEnabled()} that runs at most once per
 * game tick and caches the results in plain static booleans. Code that needs to know
 * "is this ability active right now?" reads from here instead of iterating abilities
 * itself. Safe to read from any thread — values are volatile.
 */
public final class AbilityStateCache {
    // Form presence — true if one of the form-marker abilities is enabled.
    public static volatile boolean alienForm = false;
    /**
     * Canonical id of the first enabled ability that matchAlien recognises, or null; it is set
     * independently of alienForm, so either can be set without the other.
     */
    public static volatile String  alienFormId = null;

    // Specific ability enabled flags. Default false; flipped true whenever the
    // matching ability is enabled.
    public static volatile boolean battleMode = false;
    public static volatile boolean shieldActive = false;
    public static volatile boolean isSkating = false;
    public static volatile boolean isSpeeding = false;
    public static volatile boolean galvanSuit = false;
    public static volatile boolean galvanLimbs = false;
    public static volatile boolean galvanArmor = false;
    public static volatile boolean lightningPro = false;
    public static volatile boolean canGlide = false;
    public static volatile boolean pyroSurf = false;
    public static volatile boolean armRaiseActive = false;
    public static volatile boolean forceBothHands = false;
    public static volatile boolean isBiting = false;
    public static volatile boolean slamFall = false;
    public static volatile boolean sonicClap = false;
    public static volatile boolean bothHands = false;

    /**
     * Tick of the last rebuild; -1 marks the cache stale and forces the next update() to rebuild
     * whatever the current tick is.
     */
    private static long lastUpdateTick = -1L;

    /** No-op if the game tick hasn't advanced since the last update (safe to call from any event). */
    public static void update() {
        Minecraft mc = Minecraft.m_91087_();
        // With no f_91074_ there are no abilities to read, so everything is wiped and the throttle
        // reset, making the next update() after that do a full rebuild.
        if (mc.f_91074_ == null) { clearAll(); return; }
        // Without f_91073_ the tick falls back to 0, so repeated calls in that state rebuild once
        // and then return early until the cache is invalidated.
        long tick = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        // Example: calls at ticks 500, 500 and 501 rebuild on the first and third only.
        if (tick == lastUpdateTick && lastUpdateTick != -1L) return;
        lastUpdateTick = tick;

        // Clearing before the loop is what turns a flag back off once its ability is disabled,
        // since the loop only ever sets flags true.
        resetFields();

        try {
            Collection<AbilityInstance> all = AbilityUtil.getInstances(mc.f_91074_);
            // A null or empty collection leaves every flag at its reset default.
            if (all == null || all.isEmpty()) return;

            String formFound = null;
            for (AbilityInstance a : all) {
                if (a == null) continue;
                String id = a.getConfiguration().getId();
                if (id == null) continue;
                boolean enabled = a.isEnabled();

                // Marker ids set alienForm only when enabled; disabled entries still pass through
                // here but are skipped by every later check.
                switch (id) {
                    case "nickname":
                    case "name_change":
                    case "nameChange":
                    case "NameChange":
                    case "changename":
                    case "changeName":
                    case "slot_restriction":
                        if (enabled) alienForm = true;
                        break;
                }

                // Only the first recognised id in iteration order becomes the form; later matches
                // are ignored.
                if (enabled && formFound == null) {
                    String matched = matchAlien(id);
                    if (matched != null) formFound = matched;
                }

                // Every case in the switch below applies only to enabled abilities.
                if (!enabled) continue;
                switch (id) {
                    case "battle_mode": battleMode = true; break;
                    case "shield_activate": shieldActive = true; break;
                    case "skate": isSkating = true; break;
                    case "speed_1": case "speed_2": case "speed_3": case "speed_4": case "speed_5":
                        isSpeeding = true; break;
                    case "galvan_suit": galvanSuit = true; break;
                    case "galvan_limbs": galvanLimbs = true; break;
                    case "galvan_armor": galvanArmor = true; break;
                    case "lightningpro": lightningPro = true; break;
                    case "glide": canGlide = true; break;
                    case "pyro_surf": case "pyrosurf": pyroSurf = true; break;
                    case "firebeam_loop": case "firebeam_start":
                        armRaiseActive = true; break;
                    case "diamond_creation": case "show_both_arms_shards":
                        armRaiseActive = true; forceBothHands = true;
                        break;
                    case "block_abil":
                        // This pair of flags depends on AlienOffsetManager.getAlienForm()
                        // returning "arburian_pelarota", not on alienFormId from this pass.
                        if ("arburian_pelarota".equals(AlienOffsetManager.getAlienForm())) {
                            armRaiseActive = true; forceBothHands = true;
                        }
                        break;
                    case "bite": isBiting = true; break;
                    case "slam_fall": slamFall = true; break;
                    case "sonic_clap":
                        sonicClap = true; armRaiseActive = true; forceBothHands = true;
                        break;
                    case "both_hands":
                        bothHands = true; forceBothHands = true;
                        break;
                }
            }
            // Assigned only after the loop completes, so the empty-collection return or an
            // exception leaves the null set by resetFields.
            alienFormId = formFound;
        } catch (Exception ex) {
            // Exceptions are logged at debug level and swallowed; flags set before the exception
            // stay true, and lastUpdateTick already holds this tick, so they remain until a later
            // tick or invalidate().
            AlienFirstPersonMod.LOGGER.debug("AbilityStateCache update failed: {}", ex.getMessage());
        }
    }

    /**
     * Maps an ability id to its canonical form name and folds underscore-less spellings to the
     * underscored one, e.g. "galvanicmechamorph" becomes "galvanic_mechamorph"; unrecognised ids
     * give null.
     */
    private static String matchAlien(String id) {
        switch (id) {
            case "pyronite": return "pyronite";
            case "petrosapien": return "petrosapien";
            case "kineceleran": return "kineceleran";
            case "vulpimancer": return "vulpimancer";
            case "galvan": return "galvan";
            case "tetramand": return "tetramand";
            case "lepidopterran": return "lepidopterran";
            case "ectonurite": return "ectonurite";
            case "piscciss_volann": case "pisccissvolann": return "piscciss_volann";
            case "galvanic_mechamorph": case "galvanicmechamorph": return "galvanic_mechamorph";
            case "arburian_pelarota": case "arburianpelarota": return "arburian_pelarota";
            case "methanosian": return "methanosian";
            case "sonorosian": return "sonorosian";
            case "vaxasaurian": return "vaxasaurian";
            case "aerophibian": return "aerophibian";
            case "necrofriggian": return "necrofriggian";
            case "crystalsapien": return "crystalsapien";
            case "nucleonix": return "nucleonix";
            case "dragonoid": return "dragonoid";
            default: return null;
        }
    }

    /** Reset all cached state to "not in form" defaults. */
    private static void resetFields() {
        alienForm = false;
        alienFormId = null;
        battleMode = false;
        shieldActive = false;
        isSkating = false;
        isSpeeding = false;
        galvanSuit = false;
        galvanLimbs = false;
        galvanArmor = false;
        lightningPro = false;
        canGlide = false;
        pyroSurf = false;
        armRaiseActive = false;
        forceBothHands = false;
        isBiting = false;
        slamFall = false;
        sonicClap = false;
        bothHands = false;
    }

    /**
     * Unlike invalidate(), this also wipes the flags immediately, so readers see defaults even
     * before the next update().
     */
    public static void clearAll() {
        resetFields();
        lastUpdateTick = -1L;
    }

    /** Mark cache stale so the next call to update() refreshes it. */
    public static void invalidate() {
        // Flags keep their current values until update() next runs and rebuilds them.
        lastUpdateTick = -1L;
    }

    private AbilityStateCache() {}
}
