// Stand-in for the host mod's particle registry (DragonMineZ): the sparks particle type.
package com.dragonminez.common.init;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MainParticles {
    public static final DeferredRegister<SimpleParticleType> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "dragonminez");
    public static final RegistryObject<SimpleParticleType> SPARKS =
            PARTICLE_TYPES.register("sparks_particle", SimpleParticleType::new);
}
