/*
 * Declares the mod's sound events in a deferred register under the mod id's namespace. Each
 * entry's registry name matches the path of its resource location. Entries are created only once
 * register() attaches the deferred register to the mod event bus, which the mod constructor does.
 */
package com.almero.alienfirstperson;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AlienSoundEvents {

    /**
     * Each entry added below is a supplier, run by Forge when the sound event registry fires.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, AlienFirstPersonMod.MODID);

    // Prototype Omnitrix sounds
    public static final RegistryObject<SoundEvent> PROTOTYPE_ACTIVATE =
            SOUND_EVENTS.register("prototype_activate",
                    () -> SoundEvent.m_262856_(
                            new ResourceLocation(AlienFirstPersonMod.MODID, "prototype_activate"), 16.0f));

    public static final RegistryObject<SoundEvent> PROTOTYPE_CYCLE_1 =
            SOUND_EVENTS.register("prototype_cycle_1",
                    () -> SoundEvent.m_262856_(
                            new ResourceLocation(AlienFirstPersonMod.MODID, "prototype_cycle_1"), 16.0f));

    public static final RegistryObject<SoundEvent> PROTOTYPE_CYCLE_2 =
            SOUND_EVENTS.register("prototype_cycle_2",
                    () -> SoundEvent.m_262856_(
                            new ResourceLocation(AlienFirstPersonMod.MODID, "prototype_cycle_2"), 16.0f));

    public static final RegistryObject<SoundEvent> PROTOTYPE_TRANSFORM =
            SOUND_EVENTS.register("prototype_transform",
                    () -> SoundEvent.m_262856_(
                            new ResourceLocation(AlienFirstPersonMod.MODID, "prototype_transform"), 16.0f));

    // Custom Omnitrix sounds
    public static final RegistryObject<SoundEvent> CUSTOM_OPEN =
            SOUND_EVENTS.register("customopen",
                    () -> SoundEvent.m_262856_(
                            new ResourceLocation(AlienFirstPersonMod.MODID, "customopen"), 16.0f));

    public static final RegistryObject<SoundEvent> CUSTOM_CLOSE =
            SOUND_EVENTS.register("customclose",
                    () -> SoundEvent.m_262856_(
                            new ResourceLocation(AlienFirstPersonMod.MODID, "customclose"), 16.0f));

    public static final RegistryObject<SoundEvent> FEATURE_LOCKED =
            SOUND_EVENTS.register("feature_locked",
                    () -> SoundEvent.m_262856_(
                            new ResourceLocation(AlienFirstPersonMod.MODID, "feature_locked"), 16.0f));

    /**
     * This must run during mod construction, before registry events fire, or the entries are never
     * registered.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
