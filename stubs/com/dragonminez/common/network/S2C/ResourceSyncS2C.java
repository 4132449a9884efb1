// Stand-in for the host mod's resource sync message (DragonMineZ): the player's current ki and stamina.
package com.dragonminez.common.network.S2C;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class ResourceSyncS2C {
    public final UUID playerId;
    public final float energy, stamina;

    public ResourceSyncS2C(ServerPlayer player) {
        StatsData.Resources resources = StatsProvider.get(StatsCapability.INSTANCE, player).orElseThrow().getResources();
        playerId = player.m_20148_();
        energy = resources.getCurrentEnergy();
        stamina = resources.getCurrentStamina();
    }
}
