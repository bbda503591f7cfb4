// Stand-in for Minecraft 1.20.1's GameRenderer: the FOV and the hands pass (mixin targets, mapped names).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final Camera mainCamera = new Camera();
    /** Stand-in: the FOV the hands were last drawn with. */
    public double lastHandFov;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    public ItemInHandRenderer itemInHandRenderer() {
        return itemInHandRenderer;
    }

    /** The world's FOV: the FOV option when useFovSetting, else 70. */
    public double getFov(Camera camera, float partialTicks, boolean useFovSetting) {
        return useFovSetting ? minecraft.f_91066_.fov : 70.0;
    }

    public void renderItemInHand(PoseStack poseStack, Camera camera, float partialTicks) {
        lastHandFov = getFov(camera, partialTicks, false);
        if (minecraft.f_91074_ != null && minecraft.f_91066_.m_92176_().m_90612_() && !minecraft.f_91066_.f_92062_) {
            itemInHandRenderer.renderHandsWithItems(partialTicks, poseStack, minecraft.m_91269_().m_110104_(),
                    minecraft.f_91074_, 15728880);
        }
    }
}
