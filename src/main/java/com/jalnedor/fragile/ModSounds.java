/*
 * Declares the mod's medical sound events through one deferred register keyed to the mod id. The
 * public constants are created when the class loads, but the register reaches the game only after
 * register(IEventBus) attaches it to the mod bus.
 */
package com.jalnedor.fragile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
            ForgeRegistries.SOUND_EVENTS,
            Fragile.MOD_ID
    );
    public static final RegistryObject<SoundEvent> OPEN = register("medical_open");
    public static final RegistryObject<SoundEvent> RATTLE = register("medical_rattle");
    public static final RegistryObject<SoundEvent> WRAP = register("medical_wrap");
    public static final RegistryObject<SoundEvent> INJECT = register("medical_inject");
    public static final RegistryObject<SoundEvent> ZIPPER = register("medical_zipper");
    public static final RegistryObject<SoundEvent> CASE_CLICK = register("medical_case_click");

    private ModSounds() {
    }

    /**
     * Each id is both the registry name and the path of the sound's resource location in the mod
     * namespace, so "medical_wrap" becomes fragile:medical_wrap; the supplier delays creating the
     * event until the registry fires.
     */
    private static RegistryObject<SoundEvent> register(String id) {
        return SOUNDS.register(
                id,
                () -> SoundEvent.m_262824_(new ResourceLocation(Fragile.MOD_ID, id))
        );
    }

    /**
     * Must run during mod construction, as Fragile does, before the registry events are posted.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
