package com.almero.alienfirstperson.mixin;

import com.almero.alienfirstperson.ArmHideState;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin that scales down or hides the arms for smooth arm transitions.
 * Targets PlayerModelPart.applyToModelPart(), which runs after Palladium
 * sets up its part animations.
 */
@Mixin(value = PalladiumAnimation.PlayerModelPart.class, remap = false, priority = 1100)
public class BlockArmAnimationDataMixin {

    /**
     * Added to each of the part's three offset fields, so a nearly hidden arm is pushed far from
     * the camera instead of being shrunk further.
     */
    @Unique
    private static final float HIDE_OFFSET = 1000.0f;

    /**
     * This compares against the raw scale, not the eased one. At 0.25 the eased scale is already
     * 0.15625, so the arm goes from that size straight to hidden.
     */
    @Unique
    private static final float MIN_VISIBLE_SCALE = 0.25f;

    // Smoothstep easing function
    @Unique
    private static float alien_first_person$smoothstep(float t) {
        t = Math.max(0.0f, Math.min(1.0f, t)); // Clamp to 0-1
        // For example, 0.25 gives 0.15625, 0.5 gives 0.5 and 0.75 gives 0.84375. Input outside
        // 0..1 is clamped first.
        return t * t * (3.0f - 2.0f * t); // Smoothstep formula: 3t² - 2t³
    }

    // Helper to apply arm transition to a model part (main arm or sleeve)
    @Unique
    private static void alien_first_person$applyToModelPart(ModelPart part, float scale, float easedScale) {
        // Null parts are skipped, so callers can pass a missing sleeve without a check.
        if (part == null) return;

        // The offset is added, not assigned, so it stacks on whatever the animation left in these
        // fields.
        if (scale < MIN_VISIBLE_SCALE) {
            // Nearly hidden - move the part far away instead of scaling it further
            part.f_104200_ += HIDE_OFFSET;
            part.f_104201_ += HIDE_OFFSET;
            part.f_104202_ += HIDE_OFFSET;
        } else {
            // Scale the arm down from bone pivot point
            part.f_233553_ *= easedScale;
            part.f_233554_ *= easedScale;
            part.f_233555_ *= easedScale;
        }
    }

    @Inject(method = "applyToModelPart", at = @At("RETURN"), remap = false)
    private void alienFirstPerson$smoothArmTransition(
            HumanoidModel<?> model,
            PalladiumAnimation.PartAnimationData data,
            CallbackInfo ci) {

        // The (Object) cast lets the mixin instance be compared with the enum constants it is
        // applied to.
        PalladiumAnimation.PlayerModelPart part = (PalladiumAnimation.PlayerModelPart) (Object) this;

        // Only apply to arm parts
        if (part != PalladiumAnimation.PlayerModelPart.RIGHT_ARM &&
                part != PalladiumAnimation.PlayerModelPart.LEFT_ARM) {
            return;
        }

        // Get blend factor (0.0 = hidden, 1.0 = visible)
        float scale = ArmHideState.getArmScale();

        // Skip if arm is fully visible (no animation needed)
        if (scale >= 0.99f) {
            // Scales from 0.99 up leave the model untouched, so a nearly full arm is never shrunk
            // slightly.
            return;
        }

        // Apply smoothstep easing for smooth interpolation
        float easedScale = alien_first_person$smoothstep(scale);

        // Determine which arm we're modifying
        boolean isRightArm = (part == PalladiumAnimation.PlayerModelPart.RIGHT_ARM);

        // Scale BOTH the main arm part AND the corresponding sleeve (jacket layer)
        ModelPart armPart = isRightArm ? model.f_102811_ : model.f_102812_;
        alien_first_person$applyToModelPart(armPart, scale, easedScale);

        // Also scale the sleeve layer (only exists in PlayerModel, not all HumanoidModels)
        if (model instanceof PlayerModel<?> playerModel) {
            ModelPart sleevePart = isRightArm ? playerModel.f_103375_ : playerModel.f_103374_;
            alien_first_person$applyToModelPart(sleevePart, scale, easedScale);
        }
    }
}
