// Stand-in for First Person Model's LogicHandler: asks the activation handlers, computes the body offset from the offset handlers.
package dev.tr7zw.firstperson;

import dev.tr7zw.firstperson.api.ActivationHandler;
import dev.tr7zw.firstperson.api.FirstPersonAPI;
import dev.tr7zw.firstperson.api.PlayerOffsetHandler;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.phys.Vec3;

public class LogicHandler {
    private Vec3 offset = Vec3.f_82478_;

    /** Whether the body is drawn in first person this frame: no activation handler prevents it. */
    public boolean shouldApplyThirdPerson() {
        for (ActivationHandler handler : FirstPersonAPI.getActivationHandlers()) {
            if (handler.preventFirstperson()) return false;
        }
        return true;
    }

    /** Runs every offset handler in registration order, each given the result of the one before. */
    public void updatePositionOffset(AbstractClientPlayer player, float delta) {
        Vec3 original = Vec3.f_82478_;
        Vec3 current = original;
        for (PlayerOffsetHandler handler : FirstPersonAPI.getPlayerOffsetHandlers()) {
            current = handler.applyOffset(player, delta, original, current);
        }
        offset = current;
    }

    public Vec3 getOffset() {
        return offset;
    }
}
