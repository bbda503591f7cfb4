package com.almero.alienfirstperson.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.almero.alienfirstperson.AlienOffsetManager;
import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.ConfigChangeManager;

import dev.tr7zw.firstperson.FirstPersonModelCore;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleTypes;

/**
 * Priority 1100 is above the Mixin default of 1000, so this mixin is ordered against other mixins
 * on the same class by that value.
 */
@Mixin(value = EntityRenderDispatcher.class, priority = 1100)
public class ShadowOffsetMixin {

    // Epsilon values for boundary protection
    private static final double EPSILON = 0.0007;           // Extra push past the threshold, in blocks
    /**
     * A coordinate whose distance from a block edge is under 0.04 is moved to exactly 0.0407 from
     * that edge. That spot is outside the band, so a second pass leaves it unchanged.
     */
    private static final double BOUNDARY_THRESHOLD = 0.04;  // Distance from a block boundary, in blocks, within which the push applies
    
    /**
     * The translate has to be pushed before PoseStack.last() is read. The shadow vertices are
     * built from that pose, so a translate pushed afterwards would not move this shadow. The
     * handler is static to match the static renderShadow.
     */
    @Inject(method = "renderShadow",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/PoseStack;last()Lcom/mojang/blaze3d/vertex/PoseStack$Pose;",
                    shift = At.Shift.BEFORE))
    private static void correctAlienShadow(PoseStack poseStack, MultiBufferSource bufferSource, Entity entity,
                                          float opacity, float partialTicks, LevelReader level, float radius, CallbackInfo ci) {
        // Only process player's shadow
        if (!(entity instanceof Player) || entity != Minecraft.m_91087_().f_91074_) return;

        // Check if first-person model is active
        if (FirstPersonModelCore.instance == null || !FirstPersonModelCore.instance.isEnabled()) return;

        // Check if we're in first-person post-render phase
        if (!FirstPersonModelCore.instance.isRenderingPlayerPost()) return;

        // Check if player is in alien form
        String currentAlien = AlienOffsetManager.getAlienForm();

        // Check both specific aliens AND custom aliens first-person
        boolean isInAlienForm = (currentAlien != null);
        // The custom path is only taken when no specific form was found and the custom option is
        // enabled in config.
        if (!isInAlienForm && AlienOffsetManager.isInAlienForm()) {
            // Check if custom aliens first-person is enabled
            isInAlienForm = AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED.get();
            if (isInAlienForm) {
                // This identifier reaches the custom_alien/default branch of
                // calculateShadowOffset.
                currentAlien = "custom_alien"; // Generic custom alien identifier
            }
        }

        // Without either a specific form or an enabled custom form, the shadow keeps its default
        // render.
        if (!isInAlienForm) return;
        
        // Calculate forward/backward shadow offset based on alien type and configuration
        double alienOffset = calculateShadowOffset(entity, currentAlien);
        
        // Get player's body rotation for directional offset (not head rotation!)
        float bodyYaw;
        if (entity instanceof LivingEntity) {
            LivingEntity living = (LivingEntity) entity;
            float yRotO = living.f_20884_;
            float yRot = living.f_20883_;
            // This interpolates linearly between the previous and current body yaw. With yRotO 80,
            // yRot 90 and partialTicks 0.5, the result is 85.
            bodyYaw = yRotO + (yRot - yRotO) * partialTicks;
        } else {
            bodyYaw = entity.m_5675_(partialTicks);
        }
        
        // Calculate X and Z offsets based on body rotation
        // Negate Z so negative values mean backward, not forward!
        double alienX = alienOffset * Math.sin(Math.toRadians(bodyYaw));
        // A positive offset lands opposite the facing direction. At yaw 0, which faces +Z, the
        // result is (0, -offset). At yaw 90 it is (offset, ~0).
        double alienZ = -alienOffset * Math.cos(Math.toRadians(bodyYaw));

        // Apply boundary epsilon - push away from block edges
        alienX = applySimpleBoundaryEpsilon(entity.m_20185_() + alienX) - entity.m_20185_();
        // The snapping works on the shadow's world position and is then turned back into a
        // relative offset. For example, with x = 10.0 and alienX = 0.02, the target 10.02 snaps to
        // 10.0407, so alienX becomes 0.0407.
        alienZ = applySimpleBoundaryEpsilon(entity.m_20189_() + alienZ) - entity.m_20189_();

        // Get FirstPersonModel's offset to neutralize it
        Vec3 fpmOffset = FirstPersonModelCore.instance.getLogicHandler().getOffset();

        // Apply our offset, compensating for FirstPersonModel's offset
        // We subtract FirstPersonModel's offset to counteract it
        poseStack.m_85837_(alienX - fpmOffset.f_82479_, 0.0, alienZ - fpmOffset.f_82481_);
    }

    /**
     * Pushes a coordinate away from a block boundary when it lies within
     * BOUNDARY_THRESHOLD of it, moving it EPSILON past the threshold toward the block's center.
     */
    private static double applySimpleBoundaryEpsilon(double coordinate) {
        // Math.floor keeps negative coordinates correct: -0.3 gives block -1 and fractional 0.7.
        double blockCoord = Math.floor(coordinate);
        double fractional = coordinate - blockCoord;

        // Distance to nearest boundary (0.0 or 1.0 within block)
        double distToLowerBoundary = fractional;           // Distance to block's lower boundary
        double distToUpperBoundary = 1.0 - fractional;     // Distance to block's upper boundary
        // A value of 0.04 or more from both edges is returned unchanged, because the comparison is
        // strict.
        double distToNearestBoundary = Math.min(distToLowerBoundary, distToUpperBoundary);

        // Only apply epsilon if we're within the threshold of a boundary
        if (distToNearestBoundary < BOUNDARY_THRESHOLD) {
            // At exactly 0.5 the upper branch is taken, but that value is never inside the
            // threshold.
            if (fractional < 0.5) {
                // Close to lower boundary - move just past the threshold
                return blockCoord + BOUNDARY_THRESHOLD + EPSILON;
            } else {
                // Close to upper boundary - move just past the threshold
                return blockCoord + 1.0 - BOUNDARY_THRESHOLD - EPSILON;
            }
        }

        // Not within threshold - return unchanged
        return coordinate;
    }

    /**
     * Returns the offset in blocks, positive meaning away from the facing direction. A null form
     * gives 0.
     */
    private static double calculateShadowOffset(Entity entity, String currentAlien) {
        if (currentAlien == null) return 0.0;

        // Use ConfigChangeManager to get pending values for real-time preview
        ConfigChangeManager manager = ConfigChangeManager.getInstance();
        // Sneaking only chooses which X offset setting is read. The base multiplier does not
        // change with sneaking.
        boolean isSneaking = entity.m_6047_();

        // Get Pehkui scale if available
        float pehkuiScale = 1.0f;
        // Any exception from the scale lookup leaves the scale at 1.0.
        try {
            ScaleData scaleData = ScaleTypes.BASE.getScaleData(entity);
            pehkuiScale = scaleData.getScale();
        } catch (Exception e) {
            // Pehkui not available or entity without scale data
        }

        // Base offset accounting for Pehkui scaling
        // offset = 0.25 * scale
        float baseOffset = 0.25f * pehkuiScale;

        // Weight-based multipliers and individual X offset values
        float baseMultiplier = 1.0f;
        // Each X step adds 0.03 to the multiplier before scaling. With the default 0.25 base at
        // scale 1, that is 0.0075 blocks per step.
        int xOffset = 0;

        // The strings are matched exactly and are case-sensitive. Any unmatched form falls to the
        // default branch.
        switch (currentAlien) {
            case "pyronite":
                baseMultiplier = 1.0f;
                xOffset = isSneaking ?
                    manager.getPendingOrCurrentValue("pyronite.sneakingXOffset", AlienFirstPersonConfig.PYRONITE_SNEAKING_X_OFFSET) :
                    manager.getPendingOrCurrentValue("pyronite.standingXOffset", AlienFirstPersonConfig.PYRONITE_STANDING_X_OFFSET);
                break;
            case "vulpimancer":
                baseMultiplier = 3.2f;
                xOffset = isSneaking ?
                    manager.getPendingOrCurrentValue("vulpimancer.sneakingXOffset", AlienFirstPersonConfig.VULPIMANCER_SNEAKING_X_OFFSET) :
                    manager.getPendingOrCurrentValue("vulpimancer.standingXOffset", AlienFirstPersonConfig.VULPIMANCER_STANDING_X_OFFSET);
                break;
            case "petrosapien":
                boolean hasBattleMode = false;
                boolean hasShield = false;

                // Only enabled abilities count. If the lookup throws, both flags stay false and
                // the normal Petrosapien values are used.
                if (entity instanceof Player) {
                    Player player = (Player) entity;
                    try {
                        Collection<AbilityInstance> allAbilities = AbilityUtil.getInstances(player);
                        if (allAbilities != null) {
                            for (AbilityInstance ability : allAbilities) {
                                if (ability != null && ability.isEnabled()) {
                                    String abilityId = ability.getConfiguration().getId();

                                    if ("battle_mode".equals(abilityId)) {
                                        hasBattleMode = true;
                                    }
                                    if ("shield_activate".equals(abilityId)) {
                                        hasShield = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Ignore ability detection errors
                    }
                }

                // Shield takes priority over Battle Mode
                if (hasShield) {
                    // Shield and normal state read the same X offset keys. Only Battle Mode has
                    // its own keys, and all three states use 1.4.
                    baseMultiplier = 1.4f; // Match Petrosapien base
                    xOffset = isSneaking ?
                        manager.getPendingOrCurrentValue("petrosapien.sneakingXOffset", AlienFirstPersonConfig.PETROSAPIEN_SNEAKING_X_OFFSET) :
                        manager.getPendingOrCurrentValue("petrosapien.standingXOffset", AlienFirstPersonConfig.PETROSAPIEN_STANDING_X_OFFSET);
                } else if (hasBattleMode) {
                    baseMultiplier = 1.4f; // Match Petrosapien base
                    xOffset = isSneaking ?
                        manager.getPendingOrCurrentValue("petrosapien.battleMode.sneakingXOffset", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_SNEAKING_X_OFFSET) :
                        manager.getPendingOrCurrentValue("petrosapien.battleMode.standingXOffset", AlienFirstPersonConfig.PETROSAPIEN_BATTLE_MODE_STANDING_X_OFFSET);
                } else { // Walking/normal
                    baseMultiplier = 1.4f;
                    xOffset = isSneaking ?
                        manager.getPendingOrCurrentValue("petrosapien.sneakingXOffset", AlienFirstPersonConfig.PETROSAPIEN_SNEAKING_X_OFFSET) :
                        manager.getPendingOrCurrentValue("petrosapien.standingXOffset", AlienFirstPersonConfig.PETROSAPIEN_STANDING_X_OFFSET);
                }
                break;
            case "kineceleran":
                    boolean hasSpeed = false;
                    boolean hasSkate = false;

                    // Only enabled abilities count, and any of speed_1 through speed_5 sets
                    // hasSpeed. If the lookup throws, the standing/walking branch is used.
                    if (entity instanceof Player) {
                        Player player = (Player) entity;
                        try {
                            // Check all Kineceleran abilities
                            Collection<AbilityInstance> allAbilities = AbilityUtil.getInstances(player);
                            if (allAbilities != null) {
                                for (AbilityInstance ability : allAbilities) {
                                    if (ability != null && ability.isEnabled()) {
                                        String abilityId = ability.getConfiguration().getId();

                                        // Check for any speed ability (Speed 1-5)
                                        if ("speed_1".equals(abilityId) || "speed_2".equals(abilityId) ||
                                            "speed_3".equals(abilityId) || "speed_4".equals(abilityId) ||
                                            "speed_5".equals(abilityId)) {
                                            hasSpeed = true;
                                        }
                                        if ("skate".equals(abilityId)) {
                                            hasSkate = true;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Ignore ability detection errors
                        }
                    }

                    // Skate and Speed use a 0.8 base offset; skate takes priority over Speed
                    if (hasSkate) {
                        // Skate: base 0.8 * scale plus the X offset adjustment
                        float baseSkateOffset = 0.8f * pehkuiScale;
                        // Skate is checked first, so when both abilities are on, the Speed
                        // settings are ignored.
                        xOffset = isSneaking ?
                            manager.getPendingOrCurrentValue("kineceleran.skate.sneakingXOffset", AlienFirstPersonConfig.KINECELERAN_SKATE_SNEAKING_X_OFFSET) :
                            manager.getPendingOrCurrentValue("kineceleran.skate.standingXOffset", AlienFirstPersonConfig.KINECELERAN_SKATE_STANDING_X_OFFSET);
                        // The Skate and Speed results return early and skip the general formula.
                        // The X term here is not multiplied by the Pehkui scale: at scale 2 and X
                        // 5 the result is 1.6 + 0.15 = 1.75 blocks.
                        return baseSkateOffset + xOffset * 0.03f;
                    } else if (hasSpeed) {
                        // Speed: base 0.8 * scale plus the X offset adjustment
                        float baseSpeedOffset = 0.8f * pehkuiScale;
                        xOffset = isSneaking ?
                            manager.getPendingOrCurrentValue("kineceleran.speed.sneakingXOffset", AlienFirstPersonConfig.KINECELERAN_SPEED_SNEAKING_X_OFFSET) :
                            manager.getPendingOrCurrentValue("kineceleran.speed.standingXOffset", AlienFirstPersonConfig.KINECELERAN_SPEED_STANDING_X_OFFSET);
                        return baseSpeedOffset + xOffset * 0.03f;
                    } else {
                        // Standing/walking: use default with base multiplier 2.5
                        baseMultiplier = 2.5f;
                        // At scale 1 and X 0 this gives 0.25 * 2.5 = 0.625 blocks, which is less
                        // than the 0.8 used while skating or at speed.
                        xOffset = isSneaking ?
                            manager.getPendingOrCurrentValue("kineceleran.sneakingXOffset", AlienFirstPersonConfig.KINECELERAN_SNEAKING_X_OFFSET) :
                            manager.getPendingOrCurrentValue("kineceleran.standingXOffset", AlienFirstPersonConfig.KINECELERAN_STANDING_X_OFFSET);
                    }
                    break;
            case "galvan":
                // Galvan - different multipliers based on active ability
                boolean hasGalvanSuit = false;
                boolean hasGalvanLimbs = false;

                // Need to declare player for ability detection
                if (entity instanceof Player) {
                    Player player = (Player) entity;
                    try {
                        Collection<AbilityInstance> allAbilities = AbilityUtil.getInstances(player);
                        if (allAbilities != null) {
                            for (AbilityInstance ability : allAbilities) {
                                if (ability != null && ability.isEnabled()) {
                                    String abilityId = ability.getConfiguration().getId();

                                    if ("galvan_suit".equals(abilityId)) {
                                        hasGalvanSuit = true;
                                    }
                                    if ("galvan_limbs".equals(abilityId)) {
                                        hasGalvanLimbs = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Ignore ability detection errors
                    }
                }

                // Apply offset based on active abilities
                if (hasGalvanSuit) {
                    // Galvan Suit
                    baseMultiplier = 1.45f;
                    xOffset = isSneaking ?
                        manager.getPendingOrCurrentValue("galvan.suit.sneakingXOffset", AlienFirstPersonConfig.GALVAN_SUIT_SNEAKING_X_OFFSET) :
                        manager.getPendingOrCurrentValue("galvan.suit.standingXOffset", AlienFirstPersonConfig.GALVAN_SUIT_STANDING_X_OFFSET);
                } else if (hasGalvanLimbs) {
                    // Galvan Limbs: smaller multiplier
                    baseMultiplier = 0.45f;
                    xOffset = isSneaking ?
                        manager.getPendingOrCurrentValue("galvan.limbs.sneakingXOffset", AlienFirstPersonConfig.GALVAN_LIMBS_SNEAKING_X_OFFSET) :
                        manager.getPendingOrCurrentValue("galvan.limbs.standingXOffset", AlienFirstPersonConfig.GALVAN_LIMBS_STANDING_X_OFFSET);
                } else {
                    // Default/other states
                    baseMultiplier = 1.6f; // Standard Galvan multiplier
                    xOffset = isSneaking ?
                        manager.getPendingOrCurrentValue("galvan.sneakingXOffset", AlienFirstPersonConfig.GALVAN_SNEAKING_X_OFFSET) :
                        manager.getPendingOrCurrentValue("galvan.standingXOffset", AlienFirstPersonConfig.GALVAN_STANDING_X_OFFSET);
                }
                break;
            case "tetramand":
                baseMultiplier = 1.2f;
                xOffset = isSneaking ?
                    manager.getPendingOrCurrentValue("tetramand.sneakingXOffset", AlienFirstPersonConfig.TETRAMAND_SNEAKING_X_OFFSET) :
                    manager.getPendingOrCurrentValue("tetramand.standingXOffset", AlienFirstPersonConfig.TETRAMAND_STANDING_X_OFFSET);
                break;
            case "lepidopterran":
                baseMultiplier = 3.0f;
                xOffset = isSneaking ?
                    manager.getPendingOrCurrentValue("lepidopterran.sneakingXOffset", AlienFirstPersonConfig.LEPIDOPTERRAN_SNEAKING_X_OFFSET) :
                    manager.getPendingOrCurrentValue("lepidopterran.standingXOffset", AlienFirstPersonConfig.LEPIDOPTERRAN_STANDING_X_OFFSET);
                break;
            case "piscciss_volann":
                baseMultiplier = 1.3f;
                xOffset = isSneaking ?
                    manager.getPendingOrCurrentValue("piscciss_volann.sneakingXOffset", AlienFirstPersonConfig.PISCCISS_VOLANN_SNEAKING_X_OFFSET) :
                    manager.getPendingOrCurrentValue("piscciss_volann.standingXOffset", AlienFirstPersonConfig.PISCCISS_VOLANN_STANDING_X_OFFSET);
                break;
            case "galvanic_mechamorph":
                // Galvanic Mechamorph - different multipliers based on active ability
                boolean hasLightningPro = false;

                // Need to declare player for ability detection
                if (entity instanceof Player) {
                    Player player = (Player) entity;
                    try {
                        Collection<AbilityInstance> allAbilities = AbilityUtil.getInstances(player);
                        if (allAbilities != null) {
                            for (AbilityInstance ability : allAbilities) {
                                if (ability != null && ability.isEnabled()) {
                                    String abilityId = ability.getConfiguration().getId();

                                    if ("lightningpro".equals(abilityId)) {
                                        hasLightningPro = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Ignore ability detection errors
                    }
                }

                // Apply offset based on active abilities
                if (hasLightningPro) {
                    // Lightning Rod State: uses its own X offset values
                    baseMultiplier = 1.2f;
                    // Both states use the multiplier 1.2. Only the X offset keys differ.
                    xOffset = isSneaking ?
                        manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.sneakingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_SNEAKING_X_OFFSET) :
                        manager.getPendingOrCurrentValue("galvanic_mechamorph.rod.standingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_ROD_STANDING_X_OFFSET);
                } else {
                    // Default/Mechamorph State
                    baseMultiplier = 1.2f;
                    xOffset = isSneaking ?
                        manager.getPendingOrCurrentValue("galvanic_mechamorph.sneakingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_SNEAKING_X_OFFSET) :
                        manager.getPendingOrCurrentValue("galvanic_mechamorph.standingXOffset", AlienFirstPersonConfig.GALVANIC_MECHAMORPH_STANDING_X_OFFSET);
                }
                break;
            case "ectonurite":
                baseMultiplier = 1.3f;
                xOffset = isSneaking ?
                    manager.getPendingOrCurrentValue("ectonurite.sneakingXOffset", AlienFirstPersonConfig.ECTONURITE_SNEAKING_X_OFFSET) :
                    manager.getPendingOrCurrentValue("ectonurite.standingXOffset", AlienFirstPersonConfig.ECTONURITE_STANDING_X_OFFSET);
                break;
            case "arburian_pelarota":
                baseMultiplier = 2.3f;
                xOffset = isSneaking ?
                    manager.getPendingOrCurrentValue("arburian_pelarota.sneakingXOffset", AlienFirstPersonConfig.ARBURIAN_PELAROTA_SNEAKING_X_OFFSET) :
                    manager.getPendingOrCurrentValue("arburian_pelarota.standingXOffset", AlienFirstPersonConfig.ARBURIAN_PELAROTA_STANDING_X_OFFSET);
                break;
            case "custom_alien":
            // The bounds are strict. A scale of exactly 1.5 gives 1.3, exactly 1.2 gives 1.0,
            // exactly 0.5 gives 0.7, and exactly 0.8 gives 1.0.
            default:
                // For custom aliens and unknown types, apply scale-based multiplier
                if (pehkuiScale > 1.5f) {
                    // Very large scales need much more offset compensation
                    baseMultiplier = 1.5f;
                } else if (pehkuiScale > 1.2f) {
                    // Large scales need more offset compensation
                    baseMultiplier = 1.3f;
                } else if (pehkuiScale < 0.5f) {
                    // Very small scales need less push
                    baseMultiplier = 0.5f;
                } else if (pehkuiScale < 0.8f) {
                    // Small scales need less push
                    baseMultiplier = 0.7f;
                } else {
                    // Normal scale, use default multiplier
                    baseMultiplier = 1.0f;
                }

                // Use custom aliens specific X offset (applies to all custom aliens)
                xOffset = isSneaking ?
                    AlienFirstPersonConfig.CUSTOM_ALIENS_SNEAKING_X_OFFSET.get() :
                    AlienFirstPersonConfig.CUSTOM_ALIENS_STANDING_X_OFFSET.get();
                // The custom X offsets are read straight from config rather than through
                // ConfigChangeManager, so values that are only pending do not apply to this
                // branch.
                break;
        }

        // Apply formula: final multiplier = base + (xOffset * 0.03)
        // Each X value = 3% adjustment
        // With Pehkui scaling: total offset = baseOffset * multiplier
        float totalMultiplier = baseMultiplier + (xOffset * 0.03f);
        // Both the base multiplier and the X term are scaled here. At scale 1, multiplier 1.4 and
        // X -2, the result is 0.25 * (1.4 - 0.06) = 0.335 blocks.
        return baseOffset * totalMultiplier;
    }
}
