// Stand-in for the game's server level (Minecraft 1.20.1): its entities, solid blocks, and the particles and sounds sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerLevel {
    public final List<Entity> entities = new ArrayList<>();
    public final Set<BlockPos> solidBlocks = new HashSet<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();

    public record Particle(SimpleParticleType type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {}

    public record Sound(SoundEvent event, SoundSource source, Entity entity, Vec3 position) {}

    public void add(Entity entity) {
        entity.level = this;
        entities.add(entity);
    }

    public boolean isSolid(BlockPos pos) {
        return solidBlocks.contains(pos);
    }

    // No solid block on the segment between the two points.
    public boolean isClear(Vec3 from, Vec3 to) {
        Vec3 step = to.m_82546_(from);
        // Samples the segment about every tenth of a block (a length of 1.5 gives 15 steps)
        // against whole blocks in solidBlocks, unlike the game's ray trace over block shapes.
        int steps = (int) Math.ceil(step.m_82553_() * 10);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(step.m_82490_(steps == 0 ? 0 : (double) i / steps));
            if (isSolid(BlockPos.m_274561_(point.x(), point.y(), point.z()))) return false;
        }
        return true;
    }

    public Entity m_8791_(UUID uuid) {
        return entities.stream().filter(e -> e.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> e.m_20191_().m_82381_(box) && filter.test(e)).toList();
    }

    public int m_8767_(SimpleParticleType type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles.add(new Particle(type, x, y, z, count, dx, dy, dz, speed));
        // Counts every player in the level, with no range check.
        return (int) entities.stream().filter(e -> e instanceof ServerPlayer).count();
    }

    public void m_6269_(Entity except, Entity entity, SoundEvent event, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(event, source, entity, entity.m_20182_()));
    }
}
