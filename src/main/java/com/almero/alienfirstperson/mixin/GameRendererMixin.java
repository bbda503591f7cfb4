/*
 * Rescales the value GameRenderer.getFov returns while the player is in an alien form, multiplying
 * it by 1 + scaler/100, with the scaler picked from FovConfigCache by the form name and by ability
 * flags read from AbilityStateCache. The renderItemInHand injections raise a static flag for the
 * length of hand rendering, so getFov calls made in that window can return a fixed 70 instead
 * whenever the current form and state have their "affects hands" setting off. Kineceleran,
 * petrosapien and tetramand keep static eased scalers that close part of the gap to their target
 * on each getFov call and snap once within 0.1. All state is static, so it is shared by every
 * GameRenderer instance and carries over from one call to the next.
 */
package com.almero.alienfirstperson.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.almero.alienfirstperson.AbilityStateCache;
import com.almero.alienfirstperson.AlienOffsetManager;
import com.almero.alienfirstperson.FovConfigCache;

import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to GameRenderer to:
 * 1. Apply alien-specific FOV changes when in alien form
 * 2. Keep hand (item) rendering at a fixed FOV unless configured to follow the alien FOV
 */
@Mixin(GameRenderer.class)
public class GameRendererMixin {
    /**
     * True only between the HEAD and RETURN injections on renderItemInHand; getFov reads it to
     * tell hand rendering apart from world rendering.
     */
    @Unique
    private static boolean alien_first_person$handRender = false;

    /**
     * A named form outside this set, or a transformed player with no form name, is handled by the
     * custom-alien branch at the end.
     */
    @Unique
    private static final Set<String> SUPPORTED_ALIENS = AlienOffsetManager.SUPPORTED_ALIENS;

    // Petrosapien shield smooth transition
    @Unique
    private static float alien_first_person$shieldFov = 0.0f;
    /**
     * Reassigned on every petrosapien call, in shield and non-shield states alike, so the eased
     * value is already near the current state's scaler when the shield turns on.
     */
    @Unique
    private static float alien_first_person$shieldTarget = 0.0f;
    /**
     * Fraction of the remaining gap closed per getFov call: easing from 0 toward 20 gives 3, then
     * 5.55, then about 7.7.
     */
    @Unique
    private static final float SHIELD_FOV_LERP_SPEED = 0.15f; // Smooth transition speed

    // Tetramand sonic clap smooth transition
    @Unique
    private static float alien_first_person$clapFov = 0.0f;
    /**
     * Either the sonic clap scaler or the base tetramand scaler, chosen again on each tetramand
     * call.
     */
    @Unique
    private static float alien_first_person$clapTarget = 0.0f;
    /**
     * Same easing rate as the shield: easing from 0 toward 40 gives 6, then 11.1.
     */
    @Unique
    private static final float SONIC_CLAP_FOV_LERP_SPEED = 0.15f; // Smooth transition speed

    // Kineceleran smooth FOV transition
    @Unique
    private static float alien_first_person$kinFov = 0.0f;
    /**
     * Chosen on each kineceleran call from the skate, speed or normal scaler.
     */
    @Unique
    private static float alien_first_person$kinTarget = 0.0f;
    /**
     * Easing from 0 toward 50 gives 10, then 18, then 24.4; a faster rate than the shield and clap
     * values.
     */
    @Unique
    private static final float KINECELERAN_FOV_LERP_SPEED = 0.2f; // Smooth speed transition (skating/speed/normal)

    /**
     * Overwritten at the start of every getFov call; it only holds the form seen by the latest
     * call.
     */
    @Unique
    private static String alien_first_person$alienForm = null;

    // Scale the FOV according to the current alien form and its state
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void modifyAlienFov(Camera camera, float partialTicks, boolean useFovSetting, CallbackInfoReturnable<Double> cir) {
        // Get alien form from AlienOffsetManager
        alien_first_person$alienForm = AlienOffsetManager.getAlienForm();

        // Transformed state from the ability cache (used for aliens without a known form)
        boolean transformed = AbilityStateCache.alienForm;

        // Not transformed and no form name: the vanilla FOV is returned unchanged.
        if (alien_first_person$alienForm == null && !transformed) {
            return;
        }

        // Every branch scales this value rather than the raw FOV setting.
        double currentFov = cir.getReturnValue();
        // Only the final else-if reads this, so a form with its own branch never uses the custom
        // settings even if it is missing from SUPPORTED_ALIENS.
        boolean customAlien = (alien_first_person$alienForm == null && transformed)
                || (alien_first_person$alienForm != null && !SUPPORTED_ALIENS.contains(alien_first_person$alienForm));

        // Pyronite FOV handling
        if ("pyronite".equals(alien_first_person$alienForm)) {
            if (alien_first_person$handRender && !FovConfigCache.pyroniteFovAffectsHands) {
                // During hand rendering with the setting off, a fixed 70 is returned whatever the
                // player's FOV option, so held items do not stretch with the alien FOV.
                cir.setReturnValue(70.0);
                return;
            }
            // Multiplier is 1 + value*0.01 (so 0 = no change, 100 = 2x)
            double fovMultiplier = 1.0 + (FovConfigCache.pyroniteFovScaler * 0.01);
            // With a scaler of 20 and a base of 70: 70 × 1.2 = 84; a scaler of -30 gives 70 × 0.7
            // = 49.
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Vulpimancer FOV handling
        else if ("vulpimancer".equals(alien_first_person$alienForm)) {
            if (alien_first_person$handRender && !FovConfigCache.vulpimancerFovAffectsHands) {
                cir.setReturnValue(70.0);
                return;
            }
            double fovMultiplier = 1.0 + (FovConfigCache.vulpimancerFovScaler * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Kineceleran FOV handling (Skating/Speeding/Normal states) - Smooth transitions!
        else if ("kineceleran".equals(alien_first_person$alienForm)) {
            boolean skating = AbilityStateCache.isSkating;
            boolean speeding = AbilityStateCache.isSpeeding;

            // Only the check matching the active state can fire: skating outranks speeding,
            // mirroring the target choice below.
            if (alien_first_person$handRender) {
                if (skating && !FovConfigCache.kineceleranSkateFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
                if (speeding && !skating && !FovConfigCache.kineceleranSpeedFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
                if (!speeding && !skating && !FovConfigCache.kineceleranFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
            }

            // Determine target FOV based on state
            if (skating) {
                // Skating wins when both skating and speeding are set.
                alien_first_person$kinTarget = FovConfigCache.kineceleranSkateFovScaler;
            } else if (speeding) {
                alien_first_person$kinTarget = FovConfigCache.kineceleranSpeedFovScaler;
            } else {
                alien_first_person$kinTarget = FovConfigCache.kineceleranFovScaler;
            }

            // Smooth transition for state changes (skating/speeding/normal)
            if (Math.abs(alien_first_person$kinFov - alien_first_person$kinTarget) > 0.1f) {
                // Once the gap is 0.1 or less the value is set exactly to the target, so it stops
                // creeping by ever smaller steps.
                alien_first_person$kinFov += (alien_first_person$kinTarget - alien_first_person$kinFov) * KINECELERAN_FOV_LERP_SPEED;
            } else {
                alien_first_person$kinFov = alien_first_person$kinTarget;
            }

            // The eased float is applied as is, without the integer truncation used in the
            // petrosapien branch.
            double fovMultiplier = 1.0 + (alien_first_person$kinFov * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Petrosapien FOV handling (Shield, Battle, Normal) - With smooth transitions!
        else if ("petrosapien".equals(alien_first_person$alienForm)) {
            boolean battleMode = AbilityStateCache.battleMode;
            boolean shieldActive = AbilityStateCache.shieldActive;

            // The shield outranks battle mode, matching the order the target is chosen in below.
            if (alien_first_person$handRender) {
                if (shieldActive && !FovConfigCache.petrosapienShieldFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
                if (battleMode && !shieldActive && !FovConfigCache.petrosapienBattleFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
                if (!battleMode && !shieldActive && !FovConfigCache.petrosapienFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
            }

            // Determine target FOV based on state
            int currentFovScalar = 0;
            if (shieldActive) {
                int shieldFovConfig = FovConfigCache.petrosapienShieldFovScaler;
                // A shield value of 0 falls back to the battle or normal FOV
                if (shieldFovConfig == 0) {
                    // A shield scaler of 0 means "no shield override": the target becomes the
                    // battle or normal scaler for the current mode.
                    if (battleMode) {
                        alien_first_person$shieldTarget = FovConfigCache.petrosapienBattleFovScaler;
                    } else {
                        alien_first_person$shieldTarget = FovConfigCache.petrosapienFovScaler;
                    }
                } else {
                    alien_first_person$shieldTarget = shieldFovConfig;
                }

                // Smooth transition to shield FOV
                if (Math.abs(alien_first_person$shieldFov - alien_first_person$shieldTarget) > 0.1f) {
                    alien_first_person$shieldFov += (alien_first_person$shieldTarget - alien_first_person$shieldFov) * SHIELD_FOV_LERP_SPEED;
                } else {
                    alien_first_person$shieldFov = alien_first_person$shieldTarget;
                }
                // The cast truncates toward zero, so an eased 12.7 applies as 12 and -3.5 as -3;
                // the applied scaler moves in whole steps.
                currentFovScalar = (int) alien_first_person$shieldFov;
            } else {
                // Battle or normal mode - also apply smooth transition here for consistency
                if (battleMode) {
                    alien_first_person$shieldTarget = FovConfigCache.petrosapienBattleFovScaler;
                } else {
                    alien_first_person$shieldTarget = FovConfigCache.petrosapienFovScaler;
                }

                // Keep shieldFov tracking current target to avoid jumps when shield activates
                if (Math.abs(alien_first_person$shieldFov - alien_first_person$shieldTarget) > 0.1f) {
                    alien_first_person$shieldFov += (alien_first_person$shieldTarget - alien_first_person$shieldFov) * SHIELD_FOV_LERP_SPEED;
                    // Same truncation while still easing between the battle and normal targets.
                    currentFovScalar = (int) alien_first_person$shieldFov;
                } else {
                    alien_first_person$shieldFov = alien_first_person$shieldTarget;
                    currentFovScalar = (int) alien_first_person$shieldTarget;
                }
            }

            // With a scaler of 15 on a base of 80: 80 × 1.15 = 92.
            double fovMultiplier = 1.0 + (currentFovScalar * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Galvan FOV handling (Normal/Suit/LimbsOut states)
        else if ("galvan".equals(alien_first_person$alienForm)) {
            boolean galvanLimbs = AbilityStateCache.galvanLimbs;
            boolean galvanSuit = AbilityStateCache.galvanSuit;

            if (alien_first_person$handRender) {
                // The suit outranks extended limbs, as in the scaler choice below.
                if (galvanSuit && !FovConfigCache.galvanSuitFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
                if (galvanLimbs && !galvanSuit && !FovConfigCache.galvanLimbsFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
                if (!galvanLimbs && !galvanSuit && !FovConfigCache.galvanFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
            }

            // Determine target FOV based on state
            int currentFovScalar;
            if (galvanSuit) {
                // No easing here: the FOV jumps straight to the new scaler when the suit or limbs
                // state changes.
                currentFovScalar = FovConfigCache.galvanSuitFovScaler;
            } else if (galvanLimbs) {
                currentFovScalar = FovConfigCache.galvanLimbsFovScaler;
            } else {
                currentFovScalar = FovConfigCache.galvanFovScaler;
            }

            double fovMultiplier = 1.0 + (currentFovScalar * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Tetramand FOV handling (Normal vs Sonic Clap) - With smooth transitions!
        else if ("tetramand".equals(alien_first_person$alienForm)) {
            boolean sonicClap = AbilityStateCache.sonicClap;

            // One hands setting covers both the clap and the normal state.
            if (alien_first_person$handRender && !FovConfigCache.tetramandFovAffectsHands) {
                cir.setReturnValue(70.0);
                return;
            }

            // Determine target FOV based on state
            int baseFovAdjustment = FovConfigCache.tetramandFovScaler;
            if (sonicClap) {
                // During a sonic clap the target is the clap scaler, otherwise the base tetramand
                // scaler.
                alien_first_person$clapTarget = FovConfigCache.tetramandSonicClapFovScaler;
            } else {
                alien_first_person$clapTarget = baseFovAdjustment;
            }

            // Smooth transition for sonic clap FOV changes
            if (Math.abs(alien_first_person$clapFov - alien_first_person$clapTarget) > 0.1f) {
                alien_first_person$clapFov += (alien_first_person$clapTarget - alien_first_person$clapFov) * SONIC_CLAP_FOV_LERP_SPEED;
            } else {
                alien_first_person$clapFov = alien_first_person$clapTarget;
            }

            // The eased float is applied without truncation.
            double fovMultiplier = 1.0 + (alien_first_person$clapFov * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Lepidopterran FOV handling
        else if ("lepidopterran".equals(alien_first_person$alienForm)) {
            if (alien_first_person$handRender && !FovConfigCache.lepidopterranFovAffectsHands) {
                cir.setReturnValue(70.0);
                return;
            }
            double fovMultiplier = 1.0 + (FovConfigCache.lepidopterranFovScaler * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Piscciss Volann FOV handling
        else if ("piscciss_volann".equals(alien_first_person$alienForm)) {
            if (alien_first_person$handRender && !FovConfigCache.pisccissVolannFovAffectsHands) {
                cir.setReturnValue(70.0);
                return;
            }
            double fovMultiplier = 1.0 + (FovConfigCache.pisccissVolannFovScaler * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Galvanic Mechamorph FOV handling (Normal/Enderite Rod)
        else if ("galvanic_mechamorph".equals(alien_first_person$alienForm)) {
            // The rod state is tracked by the lightningPro ability
            boolean enderiteRod = AbilityStateCache.lightningPro;

            // Separate hands settings for the rod state and the normal state.
            if (alien_first_person$handRender) {
                if (enderiteRod && !FovConfigCache.galvanicMechamorphRodFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
                if (!enderiteRod && !FovConfigCache.galvanicMechamorphFovAffectsHands) {
                    cir.setReturnValue(70.0);
                    return;
                }
            }

            // Determine target FOV based on state
            int currentFovScalar;
            // No easing: switching the rod state changes the FOV at once.
            if (enderiteRod) {
                currentFovScalar = FovConfigCache.galvanicMechamorphRodFovScaler;
            } else {
                currentFovScalar = FovConfigCache.galvanicMechamorphFovScaler;
            }

            double fovMultiplier = 1.0 + (currentFovScalar * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Ectonurite FOV handling
        else if ("ectonurite".equals(alien_first_person$alienForm)) {
            if (alien_first_person$handRender && !FovConfigCache.ectonuriteFovAffectsHands) {
                cir.setReturnValue(70.0);
                return;
            }
            double fovMultiplier = 1.0 + (FovConfigCache.ectonuriteFovScaler * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Arburian Pelarota FOV handling
        else if ("arburian_pelarota".equals(alien_first_person$alienForm)) {
            if (alien_first_person$handRender && !FovConfigCache.arburianPelarotaFovAffectsHands) {
                cir.setReturnValue(70.0);
                return;
            }
            double fovMultiplier = 1.0 + (FovConfigCache.arburianPelarotaFovScaler * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
        // Custom aliens FOV handling (unknown or unsupported forms)
        else if (customAlien) {
            // Reached only when no named branch matched and the player is transformed or has an
            // unsupported form.
            if (alien_first_person$handRender && !FovConfigCache.customAliensFovAffectsHands) {
                cir.setReturnValue(70.0);
                return;
            }
            // One shared scaler applies to every such form.
            double fovMultiplier = 1.0 + (FovConfigCache.customAliensFovScaler * 0.01);
            cir.setReturnValue(currentFov * fovMultiplier);
        }
    }

    /**
     * Raised at HEAD so getFov calls made while the hand is drawn see the flag.
     */
    @Inject(method = "renderItemInHand", at = @At("HEAD"))
    private void startRenderingHands(PoseStack poseStack, Camera camera, float partialTicks, CallbackInfo ci) {
        alien_first_person$handRender = true;
    }

    /**
     * Cleared at RETURN so later getFov calls for the world use the alien FOV again.
     */
    @Inject(method = "renderItemInHand", at = @At("RETURN"))
    private void stopRenderingHands(PoseStack poseStack, Camera camera, float partialTicks, CallbackInfo ci) {
        alien_first_person$handRender = false;
    }
}
