// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher: renders an entity and its shadow (mixin target, mapped names).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelReader;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class EntityRenderDispatcher {
    /** Stand-in: one entity render, with the body rotation it was drawn with. */
    public record Rendered(Entity entity, float bodyYaw, boolean shadow) {}

    /** Stand-in: where the last shadow's pose put its origin. */
    public static Vector3f lastShadowOrigin;

    private final List<Rendered> rendered = new ArrayList<>();
    private boolean shouldRenderShadow = true;
    private Quaternionf cameraOrientation = new Quaternionf();

    /** overrideCameraOrientation */
    public void m_252923_(Quaternionf orientation) {
        this.cameraOrientation = orientation;
    }

    /** setRenderShadow */
    public void m_114468_(boolean renderShadow) {
        this.shouldRenderShadow = renderShadow;
    }

    public List<Rendered> rendered() {
        return rendered;
    }

    /** render */
    public void m_114384_(Entity entity, double x, double y, double z, float rotationYaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffers, int light) {
        float bodyYaw = entity instanceof LivingEntity living ? living.f_20883_ : rotationYaw;
        // Unlike the real dispatcher, nothing is drawn; each call is only recorded.
        rendered.add(new Rendered(entity, bodyYaw, shouldRenderShadow));
        // The real render skips the shadow when the option is off or the entity is invisible; here
        // opacity and radius are fixed.
        if (shouldRenderShadow) {
            poseStack.m_85836_();
            poseStack.m_85837_(x, y, z);
            renderShadow(poseStack, buffers, entity, 1.0F, partialTicks, entity.m_9236_(), 0.5F);
            poseStack.m_85849_();
        }
    }

    private static void renderShadow(PoseStack poseStack, MultiBufferSource buffers, Entity entity, float opacity,
            float partialTicks, LevelReader level, float radius) {
        PoseStack.Pose pose = poseStack.last();
        lastShadowOrigin = pose.origin();
    }
}
