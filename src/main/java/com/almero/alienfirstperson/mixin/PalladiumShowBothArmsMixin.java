package com.almero.alienfirstperson.mixin;

import com.almero.alienfirstperson.ArmHideState;

import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to Palladium's AbilityUtil that disables the Show Both Arms and Dual Wielding
 * abilities for the local player in first person while an arm-hide feature is active.
 *
 * Strategy:
 * - Dynamic OFF: always disable the abilities
 * - Dynamic ON: disable them unless the player looks down by at least 45 degrees
 */
@Mixin(value = AbilityUtil.class, remap = false)
public class PalladiumShowBothArmsMixin {

    /**
     * Block Show Both Arms/Dual Wielding for the local player in first person
     * while an arm-hide feature is active.
     */
    @Inject(method = "isTypeEnabled(Lnet/minecraft/world/entity/LivingEntity;Lnet/threetag/palladium/power/ability/Ability;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void blockArmAbilities(LivingEntity entity, Ability ability, CallbackInfoReturnable<Boolean> cir) {
        // Only apply to specific abilities
        if (ability == null) {
            return;
        }

        // Matched by the full id string. Every other ability keeps Palladium's own result.
        String abilityId = ability.getId().toString();
        if (!abilityId.equals("palladium:show_both_arms") && !abilityId.equals("palladium:dual_wielding")) {
            return;
        }

        // Only apply to the local player
        Minecraft mc = Minecraft.m_91087_();
        // Identity comparison, so other players' abilities are never changed. With no local
        // player, nothing is changed.
        if (mc.f_91074_ == null || mc.f_91074_ != entity) {
            return;
        }

        // Only in first-person view
        if (!mc.f_91066_.m_92176_().m_90612_()) {
            return;
        }

        // Only interfere if an arm-hide feature is actually enabled
        if (!ArmHideState.isFeatureActive()) {
            return;
        }

        // Checked again on every call, so the abilities switch on and off as the pitch crosses 45.
        if (ArmHideState.isDynamicMode()) {
            // Dynamic ON: Block the ability unless looking down
            // Check pitch: 0 = horizontal, 90 = straight down
            float pitch = mc.f_91074_.m_146909_();
            // For example, a pitch of 30, or any upward look with a negative pitch, blocks the
            // ability. A pitch of 45 or more falls through to Palladium.
            if (pitch < 45.0f) {
                cir.setReturnValue(false);
            }
            // If pitch >= 45, allow normally (don't modify)
        } else {
            // Dynamic OFF: Block the ability (returns false)
            cir.setReturnValue(false);
        }
    }

    /**
     * Same check for getEnabledInstances, returning an empty list when blocked.
     * require = 0 ensures this doesn't crash if the method doesn't exist.
     */
    @SuppressWarnings("unchecked")
    @Inject(method = "getEnabledInstances(Lnet/minecraft/world/entity/LivingEntity;Lnet/threetag/palladium/power/ability/Ability;)Ljava/util/Collection;",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void blockShowBothArmsLegacy(LivingEntity entity, Ability ability, CallbackInfoReturnable cir) {
        // Same filters in the same order as blockArmAbilities, so both methods agree on when an
        // ability counts as off.
        if (ability == null) return;

        String abilityId = ability.getId().toString();
        if (!abilityId.equals("palladium:show_both_arms") && !abilityId.equals("palladium:dual_wielding")) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_ == entity) {
            if (!mc.f_91066_.m_92176_().m_90612_()) return;
            if (!ArmHideState.isFeatureActive()) return;

            if (ArmHideState.isDynamicMode()) {
                float pitch = mc.f_91074_.m_146909_();
                if (pitch < 45.0f) {
                    // With an empty list, callers find no enabled instances, which matches the
                    // false from isTypeEnabled.
                    cir.setReturnValue(Collections.emptyList());
                }
            } else {
                cir.setReturnValue(Collections.emptyList());
            }
        }
    }

}
