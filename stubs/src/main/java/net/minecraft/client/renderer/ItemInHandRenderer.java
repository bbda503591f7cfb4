// Stand-in for Minecraft 1.20.1's ItemInHandRenderer: the hands pass records the hands mode First Person Model asks for.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;
import net.minecraft.client.player.LocalPlayer;

public class ItemInHandRenderer {
    /** Stand-in: the hands mode read during the last hands pass (null when First Person Model is off). */
    public VanillaHands lastHandsMode;

    public void renderHandsWithItems(float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource bufferSource,
            LocalPlayer player, int light) {
        FirstPersonModelCore fpm = FirstPersonModelCore.instance;
        lastHandsMode = fpm != null && fpm.isEnabled() ? fpm.getConfig().vanillaHandsMode : null;
    }
}
