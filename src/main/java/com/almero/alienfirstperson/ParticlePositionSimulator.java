/*
 * Draws the local player's model into a model-view offset far from the visible area while the
 * camera is in first person, with the player's rotations temporarily forced to face BASE_ROT.
 * simulate() checks the guards and raises the simulating flag. runSimulation() saves and overrides
 * the player's rotation fields, and silentRender() pushes the offset, draws through
 * EntityRenderDispatcher and pops it. Overridden values and render state are put back in finally
 * blocks, so a failed draw leaves the player and the model-view stack as they were.
 */
package com.almero.alienfirstperson;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class ParticlePositionSimulator {

    /**
     * With both constants at 0, rotationSide and rotationUp in runSimulation() come out as atan(0)
     * = 0, so the yaws land exactly on BASE_ROT and the pitch rotation is 0 degrees.
     */
    private static final int LOOK_SIDES = 0;
    private static final int LOOK_UP_DOWN = 0;

    private static final boolean LOCK_HEAD_Y_ROT = false;

    private static final boolean LOCK_HEAD_X_ROT = false;

    /**
     * setEnabled() switches this; when false, simulate() returns before touching the player or any
     * render state.
     */
    private static boolean enabled = true;

    /**
     * This is true only while runSimulation() runs inside simulate(), so code reached during that
     * draw can tell it apart through isSimulating().
     */
    private static boolean simulating = false;

    private static final int BASE_ROT = 180;
    private static final int RENDER_SIZE = 25;

    public static void setEnabled(boolean state) {
        enabled = state;
    }

    public static boolean isSimulating() {
        return simulating;
    }

    /**
     * Each guard returns without raising the flag. Any Exception from the draw is logged at debug
     * level with its message only and does not reach the caller.
     */
    public static void simulate(float partialTick) {
        if (!enabled) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        if (mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            return;
        }

        if (mc.f_91066_.f_92062_) {
            return;
        }

        LivingEntity player = mc.f_91074_;

        // The flag is raised before the try and cleared in finally, so it cannot stay true after a
        // throw.
        simulating = true;
        try {
            runSimulation(player, partialTick);
        } catch (Exception e) {
            AlienFirstPersonMod.LOGGER.debug("ParticlePositionSimulator error: {}", e.getMessage());
        } finally {
            simulating = false;
        }
    }

    private static void runSimulation(LivingEntity player, float partialTick) {
        float rotationSide = (float)Math.atan(LOOK_SIDES * 0.0);
        float rotationUp = (float)Math.atan(LOOK_UP_DOWN * 0.0);

        // Every field overwritten below is saved here and written back once silentRender returns
        // or throws.
        float originalYBodyRot = player.f_20883_;
        float originalYRot = player.m_146908_();
        float originalYRotO = player.f_19859_;
        float originalYBodyRotO = player.f_20884_;
        float originalXRot = player.m_146909_();
        float originalXRotO = player.f_19860_;
        float originalYHeadRotO = player.f_20886_;
        float originalYHeadRot = player.f_20885_;
        Vec3 originalDeltaMovement = player.m_20184_();

        // The second field of each yaw pair is given the same value as the first, so both hold the
        // forced yaw during the draw.
        player.f_20883_ = BASE_ROT + rotationSide * 20.0f;
        player.m_146922_(BASE_ROT + rotationSide * 40.0f);
        player.f_20884_ = player.f_20883_;
        player.f_19859_ = player.m_146908_();

        // keep the head's offset relative to the body
        player.f_20885_ = BASE_ROT + rotationSide * 40.0f - (originalYBodyRot - originalYHeadRot);
        // For example, with a saved body yaw of 30 and head yaw of 50, the head becomes 180 - (30
        // - 50) = 200, keeping its 20-degree lead over the body. This line does the same for the
        // second saved pair.
        player.f_20886_ = BASE_ROT + rotationSide * 40.0f - (originalYBodyRotO - originalYHeadRotO);

        // Under either condition, the value saved in originalDeltaMovement is replaced with
        // Vec3.f_82478_ for the draw only.
        if (player.m_21255_() || player.m_21209_()) {
            player.m_20256_(Vec3.f_82478_);
        }

        // The finally block writes back all nine saved values even if the draw throws. It restores
        // the pitch values as well, which undoes any change made to them during the draw.
        try {
            silentRender(player, partialTick, rotationUp);
        } finally {
            player.f_20883_ = originalYBodyRot;
            player.f_20884_ = originalYBodyRotO;
            player.m_146922_(originalYRot);
            player.f_19859_ = originalYRotO;
            player.m_146926_(originalXRot);
            player.f_19860_ = originalXRotO;
            player.f_20886_ = originalYHeadRotO;
            player.f_20885_ = originalYHeadRot;
            player.m_20256_(originalDeltaMovement);
        }
    }

    private static void silentRender(LivingEntity player, float partialTick, float rotationUp) {
        Minecraft mc = Minecraft.m_91087_();

        // move the model far outside the visible screen area
        PoseStack modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.m_85836_();
        try {
            // This offsets 100000 on both screen axes and 1050 on z, then flips z with a scale of
            // -1; the pose stack below adds 1000 more along z.
            modelViewStack.m_85837_(100000.0, 100000.0, 1050.0);
            modelViewStack.m_85841_(1.0f, 1.0f, -1.0f);
            // This must follow the changes above, or the draw would still use the matrix from
            // before the push.
            RenderSystem.applyModelViewMatrix();

            PoseStack poseStack = new PoseStack();
            poseStack.m_252880_(0.0f, 0.0f, 1000.0f);
            poseStack.m_85841_(RENDER_SIZE, RENDER_SIZE, RENDER_SIZE);

            // flipQuaternion.mul(pitchQuaternion) changes only flipQuaternion, giving a 180-degree
            // turn about Z combined with the pitch, which is 0 degrees while rotationUp is 0.
            Quaternionf flipQuaternion = new Quaternionf().rotationZ((float)Math.toRadians(180.0));
            Quaternionf pitchQuaternion = new Quaternionf().rotationX((float)Math.toRadians(rotationUp * 20.0f));
            flipQuaternion.mul(pitchQuaternion);
            poseStack.m_252781_(flipQuaternion);

            Lighting.m_166384_();

            EntityRenderDispatcher dispatcher = mc.m_91290_();
            // pitchQuaternion still holds the plain pitch because mul left it untouched.
            // Conjugating this unit quaternion inverts it, and the dispatcher receives that
            // inverse.
            pitchQuaternion.conjugate();
            dispatcher.m_252923_(pitchQuaternion);
            // m_114468_ is set to false here and set back to true in finally, after drawing or a
            // failed render.
            dispatcher.m_114468_(false);

            MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
            dispatcher.m_114384_(player, 0.0, 0.0, 0.0, 0.0f, partialTick,
                poseStack, bufferSource, 15728880);
            bufferSource.m_109911_();
        } finally {
            // This sets the flag to true whatever it held before this method ran.
            mc.m_91290_().m_114468_(true);
            // This pops the push from the start of the method, also after a failed render. The
            // push and pop must stay balanced, or later rendering inherits the far offset.
            modelViewStack.m_85849_();
            // Re-applying after the pop makes the next draw use the restored model view instead of
            // the far offset.
            RenderSystem.applyModelViewMatrix();
        }
    }
}
