// Stand-in for First Person Model's core: its enabled flag, its settings, and its first-person body pass.
package dev.tr7zw.firstperson;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.tr7zw.firstperson.versionless.config.FirstPersonSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public class FirstPersonModelCore {
    public static FirstPersonModelCore instance;

    private final FirstPersonSettings config = new FirstPersonSettings();
    private final LogicHandler logicHandler = new LogicHandler();
    private boolean enabled = true;
    private boolean renderingPlayerPost;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public FirstPersonSettings getConfig() {
        return config;
    }

    public LogicHandler getLogicHandler() {
        return logicHandler;
    }

    /** True while the body is being drawn in first person, its shadow included. */
    public boolean isRenderingPlayerPost() {
        return renderingPlayerPost;
    }

    /**
     * The body pass of a frame: when on, in first person, and not prevented, the offset is
     * computed, the player drawn moved by it, and its shadow with it. Returns whether it drew.
     */
    public boolean renderPlayer(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (!enabled || player == null || !mc.f_91066_.m_92176_().m_90612_() || !logicHandler.shouldApplyThirdPerson()) {
            return false;
        }
        logicHandler.updatePositionOffset(player, partialTick);
        Vec3 offset = logicHandler.getOffset();
        PoseStack poseStack = new PoseStack();
        renderingPlayerPost = true;
        try {
            mc.m_91290_().m_114384_(player, offset.f_82479_, offset.f_82480_, offset.f_82481_, player.m_146908_(),
                    partialTick, poseStack, mc.m_91269_().m_110104_(), 15728880);
        } finally {
            renderingPlayerPost = false;
        }
        return true;
    }
}
