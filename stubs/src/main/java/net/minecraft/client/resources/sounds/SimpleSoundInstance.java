// Stand-in for Minecraft 1.20.1's SimpleSoundInstance: a UI sound at a pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float pitch;

    private SimpleSoundInstance(ResourceLocation location, float pitch) {
        this.location = location;
        this.pitch = pitch;
    }

    /** forUI */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.m_11660_(), pitch);
    }

    /** Stand-in: a UI sound by id, as the vanilla button click. */
    public static SimpleSoundInstance m_263171_(String id, float pitch) {
        return new SimpleSoundInstance(new ResourceLocation(id), pitch);
    }

    @Override
    public ResourceLocation m_7904_() {
        return location;
    }
}
