// Stand-in for the game's simple particle type (Minecraft 1.20.1).
package net.minecraft.core.particles;

public class SimpleParticleType {
}
