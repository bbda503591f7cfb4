// Stand-in for Minecraft 1.20.1's SoundEvent: a sound id with its range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range;

    private SoundEvent(ResourceLocation location, float range) {
        this.location = location;
        this.range = range;
    }

    /** createFixedRangeEvent */
    public static SoundEvent m_262856_(ResourceLocation location, float range) {
        return new SoundEvent(location, range);
    }

    public ResourceLocation m_11660_() {
        return location;
    }

    /**
     * Every event here has a fixed range, unlike Minecraft's variable-range sound events.
     */
    public float range() {
        return range;
    }
}
