// Stand-in for the host mod's stats provider (DragonMineZ): the stats the host gave each entity.
package com.dragonminez.common.stats;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

public class StatsProvider {
    private static final Map<Entity, StatsData> STATS = new WeakHashMap<>();

    public static Optional<StatsData> get(StatsCapability capability, Entity entity) {
        return Optional.ofNullable(STATS.get(entity));
    }

    public static void attach(Entity entity, StatsData stats) {
        STATS.put(entity, stats);
    }
}
