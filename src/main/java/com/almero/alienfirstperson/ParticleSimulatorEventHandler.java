/*
 * Runs ParticlePositionSimulator.simulate after each GUI render, but only while mc.f_91074_ is
 * set, at lowest priority so other handlers of this event go first.
 */
package com.almero.alienfirstperson;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ParticleSimulatorEventHandler {

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderGuiPost(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        ParticlePositionSimulator.simulate(event.getPartialTick());
    }
}
