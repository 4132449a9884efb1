/*
 * Queues the addon's sound events on a deferred register under the "dmzvanish" namespace; register
 * must be given the mod event bus so the queued entries are created when registries load.
 */
package com.example.dmzvanish.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers addon sound events for DMZ Vanish.
 */
public final class MainVanishSounds {
    /**
     * Must stay above VANISH_TELEPORT, because static fields initialise in textual order and
     * registerSoundEvent would otherwise see null.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "dmzvanish");

    public static final RegistryObject<SoundEvent> VANISH_TELEPORT = registerSoundEvent("vanish_teleport");

    private MainVanishSounds() {
    }

    private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        ResourceLocation id = new ResourceLocation("dmzvanish", name);
        // Registry name and sound id share one path, so "vanish_teleport" becomes
        // dmzvanish:vanish_teleport.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }

    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }
}
