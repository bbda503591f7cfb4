package com.almero.alienfirstperson.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.almero.alienfirstperson.ForceOffhandRenderState;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forces rendering of off-hand items by temporarily setting vanilla hands mode to ALL_DOUBLE
 * while the hands are rendered, restoring the previous mode afterwards.
 */
@Mixin(ItemInHandRenderer.class)
public abstract class ForceOffhandRenderMixin {

    /**
     * Static and shared by every renderer instance. It holds the mode to put back at TAIL.
     */
    @Unique
    private static VanillaHands alien_first_person$savedMode = null;

    @Unique
    private static boolean alien_first_person$didForce = false;

    @Inject(method = "renderHandsWithItems", at = @At("HEAD"))
    private void alien_first_person$beforeRenderHands(float partialTicks, PoseStack poseStack,
            MultiBufferSource.BufferSource bufferSource,
            LocalPlayer player, int light, CallbackInfo ci) {
        // Reset first, so a force left over from an earlier call can never trigger a restore in
        // this one.
        alien_first_person$didForce = false;

        if (!ForceOffhandRenderState.forceBothHands()) {
            return;
        }

        // Only force when FirstPerson is loaded, enabled and in ALL or ITEMS mode
        if (!alien_first_person$shouldForceMode()) {
            return;
        }

        // Try to force ALL_DOUBLE mode - may fail if config not initialized
        try {
            // The mode is saved before it is overwritten. didForce is set only after both steps
            // succeed, so a failed write leads to no restore.
            alien_first_person$savedMode = FirstPersonModelCore.instance.getConfig().vanillaHandsMode;
            FirstPersonModelCore.instance.getConfig().vanillaHandsMode = VanillaHands.ALL_DOUBLE;
            alien_first_person$didForce = true;
        } catch (Exception e) {
            // Config not initialized yet - skip this frame
        }
    }

    @Inject(method = "renderHandsWithItems", at = @At("TAIL"))
    private void alien_first_person$afterRenderHands(float partialTicks, PoseStack poseStack,
            MultiBufferSource.BufferSource bufferSource,
            LocalPlayer player, int light, CallbackInfo ci) {
        // Both checks are needed, because a failed attempt can leave savedMode set while didForce
        // stays false.
        if (alien_first_person$didForce && alien_first_person$savedMode != null) {
            // Try to restore original mode - may fail if config not initialized
            try {
                FirstPersonModelCore.instance.getConfig().vanillaHandsMode = alien_first_person$savedMode;
            } catch (Exception e) {
                // Config not initialized - nothing to restore
            }
            // Cleared so the next call starts with no pending restore.
            alien_first_person$didForce = false;
            alien_first_person$savedMode = null;
        }
    }

    @Unique
    private boolean alien_first_person$shouldForceMode() {
        try {
            // Any exception while reading the config means the mode is not forced.
            if (FirstPersonModelCore.instance == null
                    || FirstPersonModelCore.instance.getConfig() == null) {
                return false;
            }
            if (!FirstPersonModelCore.instance.isEnabled()) {
                return false;
            }

            VanillaHands mode = FirstPersonModelCore.instance.getConfig().vanillaHandsMode;
            // Only ALL and ITEMS are overridden. Every other mode, ALL_DOUBLE included, stays as
            // configured.
            return mode == VanillaHands.ALL || mode == VanillaHands.ITEMS;
        } catch (Exception e) {
            return false;
        }
    }
}
