/*
 * Decides, one tick at a time, whether rendering should force both hands, using AbilityStateCache
 * flags with short decay buffers so the result does not drop out the instant a flag clears.
 * tickBuffer must run once per tick, and forceBothHands and blockHandRender only read its state.
 * suppressTransform starts a block that holds until bothHands clears, then lasts a short grace
 * countdown.
 */
package com.almero.alienfirstperson;

public final class ForceOffhandRenderState {
    
    private ForceOffhandRenderState() {}
    
    private static int omnitrixBuffer = 0;
    private static final int OMNI_BUFFER = 1;
    
    private static int holdBuffer = 0;
    private static final int HOLD_BUFFER = 3;
    
    private static boolean transformBlock = false;
    private static int blockTicks = 0;
    private static final int BLOCK_DURATION = 2;
    
    public static void suppressTransform() {
        transformBlock = true;
        blockTicks = 0;
        omnitrixBuffer = 0;
        holdBuffer = 0;
    }
    
    /**
     * While suppressed, the buffers stay empty, and the block ends only on a tick where bothHands
     * is false. That tick sets the countdown to 2, the next tick lowers it to 1, and the one after
     * to 0, so blockHandRender stays true until the second tick after release.
     */
    public static void tickBuffer() {
        if (transformBlock) {
            if (!AbilityStateCache.bothHands) {
                transformBlock = false;
                blockTicks = BLOCK_DURATION;
            }
            omnitrixBuffer = 0;
            holdBuffer = 0;
            return;
        }
        
        if (blockTicks > 0) {
            blockTicks--;
            omnitrixBuffer = 0;
            holdBuffer = 0;
            return;
        }
        
        // bothHands refreshes a one-tick buffer, so it counts on ticks where bothHands is seen and
        // drops out on the next tick without it.
        if (AbilityStateCache.bothHands) {
            omnitrixBuffer = OMNI_BUFFER;
        } else if (omnitrixBuffer > 0) {
            omnitrixBuffer--;
        }
        
        // A hold counts only when forceBothHands is set without bothHands. With a buffer of 3, the
        // result stays true for two ticks after the last hold tick and turns false on the third.
        boolean holdAbility = AbilityStateCache.forceBothHands && !AbilityStateCache.bothHands;
        if (holdAbility) {
            holdBuffer = HOLD_BUFFER;
        } else if (holdBuffer > 0) {
            holdBuffer--;
        }
    }
    
    public static boolean forceBothHands() {
        if (transformBlock || blockTicks > 0) {
            return false;
        }
        return omnitrixBuffer > 0 || holdBuffer > 0;
    }
    
    public static boolean blockHandRender() {
        return transformBlock || blockTicks > 0;
    }
    
    /**
     * Unlike suppressTransform, this also ends any active block and grace countdown at once.
     */
    public static void resetBuffer() {
        omnitrixBuffer = 0;
        holdBuffer = 0;
        transformBlock = false;
        blockTicks = 0;
    }
}
