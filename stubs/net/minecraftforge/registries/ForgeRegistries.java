// Stand-in for the Forge mod loader's registries.
package net.minecraftforge.registries;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvent;

public class ForgeRegistries {
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>();
    public static final ForgeRegistry<SimpleParticleType> PARTICLE_TYPES = new ForgeRegistry<>();
}
