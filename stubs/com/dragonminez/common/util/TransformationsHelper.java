// Stand-in for the host mod's transformation rules (DragonMineZ): flags the host sets in the target's stats.
package com.dragonminez.common.util;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.server.level.ServerPlayer;

public class TransformationsHelper {
    public static boolean hasAntiKiCloak(ServerPlayer player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).map(stats -> stats.antiKiCloak).orElse(false);
    }

    public static boolean isInstantTransmissionBlocked(StatsData requester, StatsData target) {
        return target.instantTransmissionBlocked;
    }
}
