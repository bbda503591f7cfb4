/*
 * Keeps first-person model (FPM) rendering in step with the local player's alien form on each
 * client tick. tickAlienStates is the entry point: it reads the form from AlienOffsetManager and
 * ability flags from AbilityStateCache, runs the handler for the current form, runs a reset for
 * every other form, and then counts down the transition buffers. All state lives in static fields,
 * so the handlers, the public getters and shouldForceDisableFP share one view of it. The per-form
 * sync handlers consult shouldForceDisableFP before switching FirstPersonModelCore back on.
 * preventFirstperson answers the ActivationHandler check separately, from the player's pose and
 * galvan sprint flight.
 */
package com.almero.alienfirstperson;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.ConfigChangeManager;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.api.ActivationHandler;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;

/**
 * Boolean flags latch a state on the tick it starts, so the matching reset acts only once, on the
 * tick it ends. The int buffers keep shouldForceDisableFP or the transition getters true for a few
 * ticks after some of those states end.
 */
public class AlienActivationHandler implements ActivationHandler {
   /**
    * Becomes true only on a tick where FPM was on and this class turned it off. If FPM was already
    * off, it stays false and the start is tried again on the next tick.
    */
   private static boolean pyroFlying = false;
   private static boolean lepidoFlying = false;
   private static boolean ectoFlying = false;
   private static boolean galvanFlying = false;
   /**
    * Read by preventFirstperson. It is true only while galvanFlying is set and the flight
    * animation value exceeds 1.0.
    */
   private static boolean galvanSprintFlying = false;
   private static boolean volannBiting = false;
   /**
    * Ticks left in the bite transition. It is set to 10 when a bite starts or stops, and lowered
    * by one at the end of every tickAlienStates call.
    */
   private static int biteBuffer = 0;
   private static boolean bothHandsActive = false;
   private static boolean mechamorphGliding = false;
   private static boolean kinSkating = false;
   /**
    * pyroVanillaOff and savedVanillaHands go together. The first is true while this class holds
    * vanillaHandsMode at OFF; the second keeps the mode it replaced, so managePyroVH can put it
    * back.
    */
   private static boolean pyroVanillaOff = false;
   private static VanillaHands savedVanillaHands = null;
   /**
    * These four state strings stay null until the matching sync runs. Because null never equals a
    * computed state, the first sync after a clear always counts as a change.
    */
   private static String lastKineceleranState = null;
   private static String prevPetroState = null;
   private static String lastMechaState = null;
   private static String prevGalvanState = null;
   /**
    * Transition buffers in ticks: kinBuffer is 6 after skating stops, flightBuffer is 3 after
    * certain flights end, and glideBuffer is 4 after a glide ends.
    */
   private static int kinBuffer = 0;
   private static int flightBuffer = 0;
   private static int glideBuffer = 0;
   private static boolean kinSpeeding = false;
   /**
    * Pitch threshold for the swimming check in preventFirstperson. An m_146909_ value such as -60
    * is below it and disables first person; -30 does not.
    */
   private static final float SWIM_UP_DISABLE_ANGLE = -45.0F;

   /**
    * Stays true after a bite ends. biteBuffer is set to 10 on release and drops to 9 at the end of
    * that tick, so reads over the next nine inter-tick windows still return true.
    */
   public static boolean isVolannBiting() {
      return volannBiting || biteBuffer > 0;
   }

   public static boolean isPyroniteFlying() {
      return pyroFlying;
   }

   public static boolean isKineceleranSkating() {
      return kinSkating;
   }

   public static boolean isKineceleranSpeedBoosted() {
      return kinSpeeding;
   }

   public static boolean isKineceleranInTransition() {
      return kinBuffer > 0;
   }

   /**
    * Example: flightBuffer set to 3 during a tick is 2 after that tick's countdown and reaches 0
    * two ticks later. This getter therefore returns true for two inter-tick windows.
    */
   public static boolean isFlightInTransition() {
      return flightBuffer > 0;
   }

   public static boolean isGlideInTransition() {
      return glideBuffer > 0;
   }

   /**
    * Returns true in three cases and false otherwise, including when there is no local player
    * (f_91074_ is null).
    */
   public boolean preventFirstperson() {
      LocalPlayer player = Minecraft.m_91087_().f_91074_;
      if (player != null) {
         // First case: m_6067_ holds while m_6069_, m_20069_ and m_5842_ are all false.
         if (player.m_6067_() && !player.m_6069_() && !player.m_20069_() && !player.m_5842_()) {
            return true;
         }

         // Swimming in water while looking steeply upwards
         if ((player.m_6069_() || player.m_6067_()) && player.m_20069_() && player.m_146909_() < SWIM_UP_DISABLE_ANGLE) {
            return true;
         }

         // Third case: galvan sprint flight, which updateGalvanFlight recomputes each tick.
         if (galvanSprintFlying) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns true when the config turns FPM off for the given form in its current sub-state, read
    * through ConfigChangeManager.getPendingOrCurrentValue. Null and unlisted forms give false. The
    * sub-state priority matches the per-form sync methods, so this check and those methods agree
    * on whether a form is disabled.
    */
   public static boolean disabledByConfig(String alienForm) {
      if (alienForm == null) {
         return false;
      } else {
         ConfigChangeManager manager = ConfigChangeManager.getInstance();
         switch (alienForm) {
            case "pyronite":
               return !manager.getPendingOrCurrentValue("pyronite.firstPersonEnabled", AlienFirstPersonConfig.PYRONITE_FIRST_PERSON_ENABLED);
            case "vulpimancer":
               return !manager.getPendingOrCurrentValue("vulpimancer.firstPersonEnabled", AlienFirstPersonConfig.VULPIMANCER_FIRST_PERSON_ENABLED);
            case "petrosapien":
               // Shield wins over battle mode: if shieldActive and battleMode are both true, only
               // the shield key is read.
               boolean battle = AbilityStateCache.battleMode;
               boolean shieldOn = AbilityStateCache.shieldActive;
               if (shieldOn) {
                  return !manager.getPendingOrCurrentValue("petrosapien.shield.firstPersonEnabled", AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FIRST_PERSON_ENABLED);
               } else {
                  return battle
                     ? !manager.getPendingOrCurrentValue("petrosapien.battleMode.firstPersonEnabled", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FIRST_PERSON_ENABLED)
                     : !manager.getPendingOrCurrentValue("petrosapien.firstPersonEnabled", AlienFirstPersonConfig.PETROSAPIEN_FIRST_PERSON_ENABLED);
               }
            case "kineceleran":
               // Skating takes priority over speeding, as in syncKinSkate.
               boolean speedOn = AbilityStateCache.isSpeeding;
               boolean skateOn = AbilityStateCache.isSkating;
               if (skateOn) {
                  return !manager.getPendingOrCurrentValue("kineceleran.skate.firstPersonEnabled", AlienFirstPersonConfig.KINECELERAN_SKATE_FIRST_PERSON_ENABLED);
               } else {
                  return speedOn
                     ? !manager.getPendingOrCurrentValue("kineceleran.speed.firstPersonEnabled", AlienFirstPersonConfig.KINECELERAN_SPEED_FIRST_PERSON_ENABLED)
                     : !manager.getPendingOrCurrentValue("kineceleran.firstPersonEnabled", AlienFirstPersonConfig.KINECELERAN_FIRST_PERSON_ENABLED);
               }
            case "galvan":
               // Suit takes priority over limbs, as in refreshGalvanState.
               boolean galvanSuit = AbilityStateCache.galvanSuit;
               boolean galvanLimbs = AbilityStateCache.galvanLimbs;
               if (galvanSuit) {
                  return !manager.getPendingOrCurrentValue("galvan.suit.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_SUIT_FIRST_PERSON_ENABLED);
               } else {
                  return galvanLimbs
                     ? !manager.getPendingOrCurrentValue("galvan.limbs.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_LIMBS_FIRST_PERSON_ENABLED)
                     : !manager.getPendingOrCurrentValue("galvan.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_FIRST_PERSON_ENABLED);
               }
            case "tetramand":
               return AbilityStateCache.slamFall
                  ? !manager.getPendingOrCurrentValue("tetramand.slamFirstPersonEnabled", AlienFirstPersonConfig.TETRAMAND_SLAM_FIRST_PERSON_ENABLED)
                  : !manager.getPendingOrCurrentValue("tetramand.firstPersonEnabled", AlienFirstPersonConfig.TETRAMAND_FIRST_PERSON_ENABLED);
            case "lepidopterran":
               return !manager.getPendingOrCurrentValue("lepidopterran.firstPersonEnabled", AlienFirstPersonConfig.LEPIDOPTERRAN_FIRST_PERSON_ENABLED);
            case "piscciss_volann":
               return !manager.getPendingOrCurrentValue("piscciss_volann.firstPersonEnabled", AlienFirstPersonConfig.PISCCISS_VOLANN_FIRST_PERSON_ENABLED);
            // Glide is not read here. A disabled glide reaches shouldForceDisableFP through
            // mechamorphGliding and glideBuffer instead.
            case "galvanic_mechamorph":
               boolean lightningPro = AbilityStateCache.lightningPro;
               return lightningPro
                  ? !manager.getPendingOrCurrentValue(
                     "galvanic_mechamorph.rod.firstPersonEnabled", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FIRST_PERSON_ENABLED
                  )
                  : !manager.getPendingOrCurrentValue(
                     "galvanic_mechamorph.firstPersonEnabled", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED
                  );
            case "ectonurite":
               return !manager.getPendingOrCurrentValue("ectonurite.firstPersonEnabled", AlienFirstPersonConfig.ECTONURITE_FIRST_PERSON_ENABLED);
            case "arburian_pelarota":
               return !manager.getPendingOrCurrentValue("arburian_pelarota.firstPersonEnabled", AlienFirstPersonConfig.ARBURIAN_PELAROTA_FIRST_PERSON_ENABLED);
            default:
               return false;
         }
      }
   }

   /**
    * Checks run in order: unsupported form; config for the current form and sub-state;
    * lepidopterran, ectonurite or galvan flight while that form's flight FPM is disabled; then
    * pyro flight, both-hands mode, mechamorph glide and the two buffers. The first true check
    * returns true.
    */
   public static boolean shouldForceDisableFP() {
      if (AlienOffsetManager.isUnsupportedAlienActive()) {
         return true;
      } else {
         String alien = AlienOffsetManager.getAlienForm();
         if (alien != null && disabledByConfig(alien)) {
            return true;
         } else if (lepidoFlying && !FlightOffsetHandler.isFlightFpmEnabled("lepidopterran")) {
            return true;
         } else if (ectoFlying && !FlightOffsetHandler.isFlightFpmEnabled("ectonurite")) {
            return true;
         } else if (galvanFlying && !FlightOffsetHandler.isFlightFpmEnabled("galvan")) {
            return true;
         } else {
            // Pyro flight and both-hands mode block FPM regardless of config, as does any nonzero
            // flightBuffer or glideBuffer.
            return pyroFlying || bothHandsActive || mechamorphGliding || flightBuffer > 0 || glideBuffer > 0;
         }
      }
   }

   /**
    * A null player clears the latched states through resetAllStates. Otherwise each form's handler
    * runs only while that form is current. Its reset runs on every other tick, which does nothing
    * once the flags are clear.
    */
   public static void tickAlienStates(LocalPlayer player) {
      if (player == null) {
         resetAllStates();
      } else {
         String alien = AlienOffsetManager.getAlienForm();
         if ("pyronite".equals(alien)) {
            updatePyroFlight(player);
         } else {
            resetPyroState();
         }

         if ("lepidopterran".equals(alien)) {
            updateLepidoFlight(player);
         } else {
            resetLepidoState();
         }

         if ("ectonurite".equals(alien)) {
            checkEctoFlight(player);
         } else {
            resetEctoState();
         }

         if ("galvan".equals(alien)) {
            // refreshGalvanState runs first and may switch FPM on for the sub-state. On the tick a
            // flight starts, updateGalvanFlight can then switch it off again if galvan flight FPM
            // is disabled.
            refreshGalvanState(player);
            updateGalvanFlight(player);
         } else {
            resetGalvan();
         }

         // There is no else branch, because tetramand keeps no latched state to clear.
         if ("tetramand".equals(alien)) {
            checkTetramand(player);
         }

         if ("piscciss_volann".equals(alien)) {
            checkVolannBite(player);
         } else {
            resetVolannBite();
         }

         if ("galvanic_mechamorph".equals(alien)) {
            // As with galvan, the sub-state sync runs before the glide check. While
            // mechamorphGliding is set, the sync's enable path is blocked by shouldForceDisableFP.
            updateMechamorph(player);
            checkMechamorphGlide(player);
         } else {
            resetMechamorph();
         }

         if ("kineceleran".equals(alien)) {
            syncKinSkate(player);
         } else {
            resetKinState();
         }

         if ("petrosapien".equals(alien)) {
            updatePetroState(player);
         } else {
            // Petrosapien has no reset method. Clearing prevPetroState makes the next
            // updatePetroState treat its first state as a change.
            prevPetroState = null;
         }

         // This runs after the per-form handlers, so their shouldForceDisableFP checks this tick
         // saw the bothHandsActive value from the previous tick.
         if (AbilityStateCache.bothHands) {
            syncBothHands(player);
         } else {
            resetBothHands();
         }

         ForceOffhandRenderState.tickBuffer();
         FlightOffsetHandler.tickBlend();
         // Count down the transition buffers once per tick
         if (biteBuffer > 0) {
            biteBuffer--;
         }

         if (kinBuffer > 0) {
            kinBuffer--;
         }

         if (flightBuffer > 0) {
            flightBuffer--;
         }

         if (glideBuffer > 0) {
            glideBuffer--;
         }
      }
   }

   /**
    * Acts on the first tick both-hands mode is seen with DISABLE_FIRST_PERSON_ON_OMNITRIX on. It
    * saves FPM's enabled state into AlienFirstPersonMod.savedFPState (only if omnitrixActive was
    * not already set, so an earlier save is kept), switches FPM off and latches bothHandsActive.
    * Later ticks do nothing. If the config is turned off during the mode, resetBothHands restores
    * the saved state at once.
    */
   private static void syncBothHands(LocalPlayer player) {
      boolean configEnabled = AlienFirstPersonConfig.DISABLE_FIRST_PERSON_ON_OMNITRIX.get();
      if (configEnabled) {
         if (!bothHandsActive) {
            if (!AlienFirstPersonMod.omnitrixActive) {
               AlienFirstPersonMod.savedFPState = FirstPersonModelCore.instance.isEnabled();
               AlienFirstPersonMod.omnitrixActive = true;
            }

            if (FirstPersonModelCore.instance.isEnabled()) {
               FirstPersonModelCore.instance.setEnabled(false);
            }

            bothHandsActive = true;
         }
      } else if (bothHandsActive) {
         resetBothHands();
      }
   }

   /**
    * Both the start and the end of a bite set biteBuffer to 10. After the end, the buffer alone
    * keeps isVolannBiting true.
    */
   private static void checkVolannBite(LocalPlayer player) {
      boolean biting = AbilityStateCache.isBiting;
      if (biting) {
         if (!volannBiting) {
            volannBiting = true;
            biteBuffer = 10;
         }
      } else if (volannBiting) {
         volannBiting = false;
         biteBuffer = 10;
      }
   }

   /**
    * Maps the petrosapien flags to one state (shield over battle over base) with its matching
    * disable flag. On a state change, including the first call after prevPetroState is cleared, it
    * re-applies the form's FPM setup if FPM is on and allowed. Every call then enforces the flag:
    * FPM goes off if disabled, or back on with applyAlienFPM if allowed and shouldForceDisableFP
    * is false, regardless of why it was off.
    */
   private static void updatePetroState(LocalPlayer player) {
      boolean battleMode = AbilityStateCache.battleMode;
      boolean shieldActive = AbilityStateCache.shieldActive;
      String alien = AlienOffsetManager.getAlienForm();
      if ("petrosapien".equals(alien)) {
         ConfigChangeManager manager = ConfigChangeManager.getInstance();
         String state;
         boolean disable;
         if (shieldActive) {
            state = "shield";
            disable = !manager.getPendingOrCurrentValue("petrosapien.shield.firstPersonEnabled", AlienFirstPersonConfig.PETROSAPIEN_SHIELD_FIRST_PERSON_ENABLED);
         } else if (battleMode) {
            state = "battle";
            disable = !manager.getPendingOrCurrentValue("petrosapien.battleMode.firstPersonEnabled", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_FIRST_PERSON_ENABLED);
         } else {
            state = "base";
            disable = !manager.getPendingOrCurrentValue("petrosapien.firstPersonEnabled", AlienFirstPersonConfig.PETROSAPIEN_FIRST_PERSON_ENABLED);
         }

         boolean changed = !state.equals(prevPetroState);
         if (changed) {
            prevPetroState = state;
            // Re-applies only when FPM is already on. If FPM is off, the enable branch below calls
            // applyAlienFPM itself when it switches FPM on.
            if (FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.isEnabled() && !disable) {
               AlienStateHandler.applyAlienFPM("petrosapien");
            }
         }

         if (FirstPersonModelCore.instance != null) {
            boolean fpmOn = FirstPersonModelCore.instance.isEnabled();
            if (disable && fpmOn) {
               FirstPersonModelCore.instance.setEnabled(false);
            } else if (!disable && !fpmOn && !shouldForceDisableFP()) {
               FirstPersonModelCore.instance.setEnabled(true);
               AlienStateHandler.applyAlienFPM("petrosapien");
            }
         }
      } else {
         prevPetroState = null;
      }
   }

   /**
    * Follows the same pattern as updatePetroState with two states: "rod" while lightningPro is
    * set, and "base" otherwise.
    */
   private static void updateMechamorph(LocalPlayer player) {
      boolean lightningPro = AbilityStateCache.lightningPro;
      String alien = AlienOffsetManager.getAlienForm();
      if ("galvanic_mechamorph".equals(alien)) {
         ConfigChangeManager manager = ConfigChangeManager.getInstance();
         String state;
         boolean disable;
         if (lightningPro) {
            state = "rod";
            disable = !manager.getPendingOrCurrentValue(
               "galvanic_mechamorph.rod.firstPersonEnabled", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_FIRST_PERSON_ENABLED
            );
         } else {
            state = "base";
            disable = !manager.getPendingOrCurrentValue(
               "galvanic_mechamorph.firstPersonEnabled", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_FIRST_PERSON_ENABLED
            );
         }

         // Example: when lightningPro goes from false to true, the state moves from "base" to
         // "rod", so changed is true and applyAlienFPM runs once. Later ticks that stay "rod" skip
         // it.
         boolean changed = !state.equals(lastMechaState);
         if (changed) {
            lastMechaState = state;
            if (FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.isEnabled() && !disable) {
               AlienStateHandler.applyAlienFPM("galvanic_mechamorph");
            }
         }

         if (FirstPersonModelCore.instance != null) {
            boolean fpmOn = FirstPersonModelCore.instance.isEnabled();
            if (disable && fpmOn) {
               FirstPersonModelCore.instance.setEnabled(false);
            } else if (!disable && !fpmOn && !shouldForceDisableFP()) {
               FirstPersonModelCore.instance.setEnabled(true);
               AlienStateHandler.applyAlienFPM("galvanic_mechamorph");
            }
         }
      } else {
         lastMechaState = null;
      }
   }

   /**
    * Being extinguished, or any of m_6069_, m_5842_ or m_20069_ holding, ends pyro flight through
    * resetPyroState before flight is evaluated.
    */
   private static void updatePyroFlight(LocalPlayer player) {
      if (!(player instanceof PalladiumPlayerExtension ext)) {
         resetPyroState();
      } else {
         FlightHandler flightHandler = ext.palladium$getFlightHandler();
         if (pyroExtinguished(player)) {
            resetPyroState();
         } else if (player.m_6069_() || player.m_5842_() || player.m_20069_()) {
            resetPyroState();
         } else {
            boolean pyroSurf = AbilityStateCache.pyroSurf;
            boolean activelyFlying = flightHandler.getFlightType() == FlightHandler.FlightType.NORMAL || pyroSurf;
            float flightAnim = flightHandler.getFlightAnimation(1.0F);
            float hoverAnim = flightHandler.getHoveringAnimation(1.0F);
            boolean hovering = (activelyFlying || pyroSurf) && !player.m_20096_();
            // Example: NORMAL flight with flightAnim 0.05, hoverAnim 0 and m_20096_ true gives
            // flying false. The same values with m_20096_ false give true.
            boolean flying = (activelyFlying || pyroSurf) && (flightAnim > 0.1F || hoverAnim > 0.1F || hovering || !player.m_20096_());
            if (flying && !pyroFlying) {
               // FPM is switched off and pyroFlying latched only when FPM is on.
               // managePyroVH(true) then saves the vanilla hands mode and sets it to OFF.
               if (FirstPersonModelCore.instance.isEnabled()) {
                  FirstPersonModelCore.instance.setEnabled(false);
                  pyroFlying = true;
                  managePyroVH(true);
               }
            } else if (!flying && pyroFlying) {
               resetPyroState();
            }

            // Re-asserted on every flying tick. A vanillaHandsMode change made during flight is
            // overwritten with OFF, while the mode saved first is kept.
            if (pyroFlying) {
               forceVHOff();
            }
         }
      }
   }

   // Turns vanilla hands off while flying and restores the saved mode afterwards
   private static void managePyroVH(boolean flying) {
      // Does nothing if the library instance or its config is absent. Saving happens once per
      // flight because pyroVanillaOff is checked. Restoring needs both pyroVanillaOff and a saved
      // mode, and clears both.
      if (FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
         if (flying) {
            VanillaHands mode = FirstPersonModelCore.instance.getConfig().vanillaHandsMode;
            if (mode != VanillaHands.OFF && !pyroVanillaOff) {
               savedVanillaHands = mode;
               FirstPersonModelCore.instance.getConfig().vanillaHandsMode = VanillaHands.OFF;
               pyroVanillaOff = true;
            }
         } else if (pyroVanillaOff && savedVanillaHands != null) {
            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = savedVanillaHands;
            pyroVanillaOff = false;
            savedVanillaHands = null;
         }
      }
   }

   /**
    * Writes OFF on every call where the mode is not OFF. It records the replaced mode only when
    * nothing is saved yet, so a later restore brings back the mode from before the flight.
    */
   private static void forceVHOff() {
      if (FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.getConfig() != null) {
         VanillaHands mode = FirstPersonModelCore.instance.getConfig().vanillaHandsMode;
         if (mode != VanillaHands.OFF) {
            if (!pyroVanillaOff) {
               savedVanillaHands = mode;
               pyroVanillaOff = true;
            }

            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = VanillaHands.OFF;
         }
      }
   }

   /**
    * Flight is tracked only while m_6069_, m_5842_ and m_20069_ are all false and the NoWings
    * score is not positive; otherwise a latched flight is reset. Flying needs LEVITATION type and
    * a hover or flight animation above 0.1. FlightOffsetHandler is told of the flight either way,
    * but FPM is switched off only when this form's flight FPM is disabled.
    */
   private static void updateLepidoFlight(LocalPlayer player) {
      if (!(player instanceof PalladiumPlayerExtension ext)) {
         resetLepidoState();
      } else {
         FlightHandler flightHandler = ext.palladium$getFlightHandler();
         boolean wingsDisabled = lepidoWingsOff(player);
         if (!player.m_6069_() && !player.m_5842_() && !player.m_20069_() && !wingsDisabled) {
            boolean activelyFlying = flightHandler.getFlightType() == FlightHandler.FlightType.LEVITATION;
            float hoverAnim = flightHandler.getHoveringAnimation(1.0F);
            float flightAnim = flightHandler.getFlightAnimation(1.0F);
            boolean flying = activelyFlying && (hoverAnim > 0.1F || flightAnim > 0.1F);
            if (flying && !lepidoFlying) {
               lepidoFlying = true;
               FlightOffsetHandler.setLepidopterranFlying(true);
               if (!FlightOffsetHandler.isFlightFpmEnabled("lepidopterran") && FirstPersonModelCore.instance.isEnabled()) {
                  FirstPersonModelCore.instance.setEnabled(false);
               }
            } else if (!flying && lepidoFlying) {
               resetLepidoState();
            }
         } else {
            resetLepidoState();
         }
      }
   }

   /**
    * Uses the same detection as lepidopterran, without the water or wing checks.
    */
   private static void checkEctoFlight(LocalPlayer player) {
      if (!(player instanceof PalladiumPlayerExtension ext)) {
         resetEctoState();
      } else {
         FlightHandler flightHandler = ext.palladium$getFlightHandler();
         boolean activelyFlying = flightHandler.getFlightType() == FlightHandler.FlightType.LEVITATION;
         float hoverAnim = flightHandler.getHoveringAnimation(1.0F);
         float flightAnim = flightHandler.getFlightAnimation(1.0F);
         boolean flying = activelyFlying && (hoverAnim > 0.1F || flightAnim > 0.1F);
         if (flying && !ectoFlying) {
            ectoFlying = true;
            FlightOffsetHandler.setEctonuriteFlying(true);
            if (!FlightOffsetHandler.isFlightFpmEnabled("ectonurite") && FirstPersonModelCore.instance.isEnabled()) {
               FirstPersonModelCore.instance.setEnabled(false);
            }
         } else if (!flying && ectoFlying) {
            resetEctoState();
         }
      }
   }

   /**
    * Galvan flight counts only while galvanArmor is set. Losing it, or the player not being a
    * PalladiumPlayerExtension, ends a latched flight. Flying needs NORMAL flight type and either a
    * flight animation above 0.1 or m_20096_ false.
    */
   private static void updateGalvanFlight(LocalPlayer player) {
      if (!(player instanceof PalladiumPlayerExtension ext)) {
         if (galvanFlying) {
            resetGalvan();
         }
      } else {
         FlightHandler flightHandler = ext.palladium$getFlightHandler();
         boolean galvanArmor = AbilityStateCache.galvanArmor;
         if (!galvanArmor) {
            if (galvanFlying) {
               resetGalvan();
            }
         } else {
            boolean activelyFlying = flightHandler.getFlightType() == FlightHandler.FlightType.NORMAL;
            float flightAnim = flightHandler.getFlightAnimation(1.0F);
            boolean hovering = activelyFlying && !player.m_20096_();
            boolean flying = activelyFlying && (flightAnim > 0.1F || hovering);
            if (flying && !galvanFlying) {
               galvanFlying = true;
               FlightOffsetHandler.setGalvanFlying(true);
               if (!FlightOffsetHandler.isFlightFpmEnabled("galvan") && FirstPersonModelCore.instance.isEnabled()) {
                  FirstPersonModelCore.instance.setEnabled(false);
               }
            } else if (!flying && galvanFlying) {
               resetGalvan();
            }

            if (galvanFlying) {
               // Example: flightAnim 1.3 sets the sprint flag, and preventFirstperson returns
               // true. At 0.8 the flag is false while the flight continues.
               galvanSprintFlying = flightAnim > 1.0F;
            } else {
               galvanSprintFlying = false;
            }
         }
      }
   }

   /**
    * Follows the same pattern as updatePetroState, with suit over limbs over base.
    */
   private static void refreshGalvanState(LocalPlayer player) {
      boolean galvanSuit = AbilityStateCache.galvanSuit;
      boolean galvanLimbs = AbilityStateCache.galvanLimbs;
      String alien = AlienOffsetManager.getAlienForm();
      if ("galvan".equals(alien)) {
         ConfigChangeManager manager = ConfigChangeManager.getInstance();
         String state;
         boolean disable;
         if (galvanSuit) {
            state = "suit";
            disable = !manager.getPendingOrCurrentValue("galvan.suit.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_SUIT_FIRST_PERSON_ENABLED);
         } else if (galvanLimbs) {
            state = "limbs";
            disable = !manager.getPendingOrCurrentValue("galvan.limbs.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_LIMBS_FIRST_PERSON_ENABLED);
         } else {
            state = "base";
            disable = !manager.getPendingOrCurrentValue("galvan.firstPersonEnabled", AlienFirstPersonConfig.GALVAN_FIRST_PERSON_ENABLED);
         }

         boolean changed = !state.equals(prevGalvanState);
         if (changed) {
            prevGalvanState = state;
            if (FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.isEnabled() && !disable) {
               AlienStateHandler.applyAlienFPM("galvan");
            }
         }

         if (FirstPersonModelCore.instance != null) {
            boolean fpmOn = FirstPersonModelCore.instance.isEnabled();
            if (disable && fpmOn) {
               FirstPersonModelCore.instance.setEnabled(false);
            } else if (!disable && !fpmOn && !shouldForceDisableFP()) {
               FirstPersonModelCore.instance.setEnabled(true);
               AlienStateHandler.applyAlienFPM("galvan");
            }
         }
      } else {
         prevGalvanState = null;
      }
   }

   /**
    * Chooses the slam or base key by slamFall and enforces it every tick. Unlike the other syncs,
    * it tracks no previous state and does not call applyAlienFPM when turning FPM on.
    */
   private static void checkTetramand(LocalPlayer player) {
      boolean tetramandSlam = AbilityStateCache.slamFall;
      String alien = AlienOffsetManager.getAlienForm();
      if ("tetramand".equals(alien)) {
         ConfigChangeManager manager = ConfigChangeManager.getInstance();
         boolean disable = false;
         if (tetramandSlam && !manager.getPendingOrCurrentValue("tetramand.slamFirstPersonEnabled", AlienFirstPersonConfig.TETRAMAND_SLAM_FIRST_PERSON_ENABLED)) {
            disable = true;
         } else if (!tetramandSlam && !manager.getPendingOrCurrentValue("tetramand.firstPersonEnabled", AlienFirstPersonConfig.TETRAMAND_FIRST_PERSON_ENABLED)) {
            disable = true;
         }

         if (disable && FirstPersonModelCore.instance.isEnabled()) {
            FirstPersonModelCore.instance.setEnabled(false);
         } else if (!disable && !FirstPersonModelCore.instance.isEnabled() && !shouldForceDisableFP()) {
            FirstPersonModelCore.instance.setEnabled(true);
         }
      }
   }

   /**
    * When gliding with the glide key disabled, it switches FPM off once and latches
    * mechamorphGliding, but only if FPM was on. When the glide ends, it clears the latch and sets
    * glideBuffer to 4 without turning FPM on. updateMechamorph's enable path does that on the
    * fourth following tick, once the buffer has reached 0.
    */
   private static void checkMechamorphGlide(LocalPlayer player) {
      boolean gliding = AbilityStateCache.canGlide;
      ConfigChangeManager manager = ConfigChangeManager.getInstance();
      boolean disable = gliding
         && !manager.getPendingOrCurrentValue(
            "galvanic_mechamorph.glideFirstPersonEnabled", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_GLIDE_FIRST_PERSON_ENABLED
         );
      if (gliding && disable && !mechamorphGliding) {
         if (FirstPersonModelCore.instance.isEnabled()) {
            FirstPersonModelCore.instance.setEnabled(false);
            mechamorphGliding = true;
         }
      } else if (!gliding && mechamorphGliding) {
         mechamorphGliding = false;
         glideBuffer = 4;
      }
   }

   /**
    * Uses the same three-state pattern as updatePetroState (skate over speed over base), followed
    * by edge tracking for the public getters.
    */
   private static void syncKinSkate(LocalPlayer player) {
      boolean speeding = AbilityStateCache.isSpeeding;
      boolean skating = AbilityStateCache.isSkating;
      String alien = AlienOffsetManager.getAlienForm();
      if ("kineceleran".equals(alien)) {
         ConfigChangeManager manager = ConfigChangeManager.getInstance();
         String state;
         boolean disable;
         if (skating) {
            state = "skate";
            disable = !manager.getPendingOrCurrentValue("kineceleran.skate.firstPersonEnabled", AlienFirstPersonConfig.KINECELERAN_SKATE_FIRST_PERSON_ENABLED);
         } else if (speeding) {
            state = "speed";
            disable = !manager.getPendingOrCurrentValue("kineceleran.speed.firstPersonEnabled", AlienFirstPersonConfig.KINECELERAN_SPEED_FIRST_PERSON_ENABLED);
         } else {
            state = "base";
            disable = !manager.getPendingOrCurrentValue("kineceleran.firstPersonEnabled", AlienFirstPersonConfig.KINECELERAN_FIRST_PERSON_ENABLED);
         }

         boolean changed = !state.equals(lastKineceleranState);
         if (changed) {
            lastKineceleranState = state;
            if (FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.isEnabled() && !disable) {
               AlienStateHandler.applyAlienFPM("kineceleran");
            }
         }

         if (FirstPersonModelCore.instance != null) {
            boolean fpmOn = FirstPersonModelCore.instance.isEnabled();
            if (disable && fpmOn) {
               FirstPersonModelCore.instance.setEnabled(false);
            } else if (!disable && !fpmOn && !shouldForceDisableFP()) {
               FirstPersonModelCore.instance.setEnabled(true);
               AlienStateHandler.applyAlienFPM("kineceleran");
            }
         }
      } else {
         lastKineceleranState = null;
      }

      // The start of skating clears kinBuffer. The end sets it to 6, so isKineceleranInTransition
      // is true for five inter-tick windows afterwards.
      if (skating && !kinSkating) {
         kinSkating = true;
         kinBuffer = 0;
      } else if (!skating && kinSkating) {
         kinSkating = false;
         kinBuffer = 6;
      }

      // kinSpeeding mirrors isSpeeding from the cache; no buffer follows it.
      if (speeding && !kinSpeeding) {
         kinSpeeding = true;
      } else if (!speeding && kinSpeeding) {
         kinSpeeding = false;
      }
   }

   /**
    * Runs when there is no player. Resets that end a latched flight or glide still start their
    * buffers, and resetBothHands restores the saved FPM state.
    */
   private static void resetAllStates() {
      resetPyroState();
      resetEctoState();
      resetLepidoState();
      resetGalvan();
      resetVolannBite();
      resetBothHands();
      resetMechamorph();
      resetKinState();
   }

   /**
    * Acts only if pyro flight was latched. It starts the 3-tick flightBuffer and restores vanilla
    * hands, but does not switch FPM back on.
    */
   private static void resetPyroState() {
      if (pyroFlying) {
         pyroFlying = false;
         flightBuffer = 3;
         managePyroVH(false);
      }
   }

   /**
    * flightBuffer starts only when this form's flight FPM is disabled, which is the case where FPM
    * was switched off for the flight.
    */
   private static void resetLepidoState() {
      if (lepidoFlying) {
         if (!FlightOffsetHandler.isFlightFpmEnabled("lepidopterran")) {
            flightBuffer = 3;
         }

         lepidoFlying = false;
         FlightOffsetHandler.setLepidopterranFlying(false);
      }
   }

   private static void resetEctoState() {
      if (ectoFlying) {
         if (!FlightOffsetHandler.isFlightFpmEnabled("ectonurite")) {
            flightBuffer = 3;
         }

         ectoFlying = false;
         FlightOffsetHandler.setEctonuriteFlying(false);
      }
   }

   /**
    * Also clears galvanSprintFlying and prevGalvanState on every call, so the next
    * refreshGalvanState counts its state as a change.
    */
   private static void resetGalvan() {
      if (galvanFlying) {
         if (!FlightOffsetHandler.isFlightFpmEnabled("galvan")) {
            flightBuffer = 3;
         }

         galvanFlying = false;
         FlightOffsetHandler.setGalvanFlying(false);
      }

      galvanSprintFlying = false;
      prevGalvanState = null;
   }

   /**
    * Clears both the flag and the trailing buffer, so isVolannBiting turns false immediately when
    * the form changes.
    */
   private static void resetVolannBite() {
      if (volannBiting || biteBuffer > 0) {
         volannBiting = false;
         biteBuffer = 0;
      }
   }

   /**
    * Restores the FPM state saved by syncBothHands, with no shouldForceDisableFP check. It also
    * clears omnitrixActive, so the next activation saves afresh.
    */
   private static void resetBothHands() {
      if (bothHandsActive) {
         bothHandsActive = false;
         if (AlienFirstPersonMod.omnitrixActive) {
            AlienFirstPersonMod.omnitrixActive = false;
            FirstPersonModelCore.instance.setEnabled(AlienFirstPersonMod.savedFPState);
         }
      }
   }

   /**
    * Ending a glide here also starts the 4-tick glideBuffer. lastMechaState is cleared on every
    * call.
    */
   private static void resetMechamorph() {
      if (mechamorphGliding) {
         mechamorphGliding = false;
         glideBuffer = 4;
      }

      lastMechaState = null;
   }

   private static void resetKinState() {
      if (kinSkating) {
         kinSkating = false;
      }

      if (kinSpeeding) {
         kinSpeeding = false;
      }

      lastKineceleranState = null;
   }

   /**
    * Looks up the objective "AlienEvo.NoWings" with m_83477_ and the player's score on it with
    * m_83471_. A missing objective or any exception gives false; a score above 0 gives true.
    */
   private static boolean lepidoWingsOff(LocalPlayer player) {
      try {
         Scoreboard scoreboard = player.m_36329_();
         Objective noWingsObj = scoreboard.m_83477_("AlienEvo.NoWings");
         if (noWingsObj == null) {
            return false;
         } else {
            int score = scoreboard.m_83471_(player.m_6302_(), noWingsObj).m_83400_();
            return score > 0;
         }
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Uses the same lookup against "Pyronite.Extinguish". A positive score means extinguished; a
    * missing objective or any exception means not.
    */
   private static boolean pyroExtinguished(LocalPlayer player) {
      try {
         Scoreboard scoreboard = player.m_36329_();
         Objective extinguishObj = scoreboard.m_83477_("Pyronite.Extinguish");
         if (extinguishObj == null) {
            return false;
         } else {
            int score = scoreboard.m_83471_(player.m_6302_(), extinguishObj).m_83400_();
            return score > 0;
         }
      } catch (Exception e) {
         return false;
      }
   }
}
