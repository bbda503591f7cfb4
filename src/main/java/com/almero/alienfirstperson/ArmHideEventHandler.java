/*
 * Forwards client tick and world-render events to ArmHideState. The world-rendering flag is set at
 * the sky stage and cleared after weather, and it is cleared again at every render tick's end.
 */
package com.almero.alienfirstperson;

import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Client tick and render hooks for the arm-show/hide feature state machine. */
public final class ArmHideEventHandler {

    /**
     * Low priority in the END phase, so the state advances after other tick listeners.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ArmHideState.onClientTick();
    }

    /**
     * Highest priority, so the flag and the per-frame decision are set before other listeners at
     * this stage run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderLevelStart(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            ArmHideState.onWorldRenderStart();
        }
    }

    /**
     * Lowest priority, so other listeners at this stage still see the flag set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevelEnd(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            ArmHideState.onWorldRenderEnd();
        }
    }

    /**
     * Also clears the flag at every render tick's end, so it is false between frames whichever
     * stages ran.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderTickEnd(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            ArmHideState.onWorldRenderEnd();
        }
    }
}
