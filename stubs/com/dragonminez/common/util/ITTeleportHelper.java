// Stand-in for the host mod's teleport helper (DragonMineZ): safe spots with free feet and head blocks.
package com.dragonminez.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ITTeleportHelper {
    public static boolean isSafe(ServerLevel level, BlockPos pos) {
        return !level.isSolid(pos) && !level.isSolid(new BlockPos(pos.x(), pos.y() + 1, pos.z()));
    }

    public static BlockPos findSafeTeleportPos(ServerLevel level, BlockPos pos) {
        while (!isSafe(level, pos)) pos = new BlockPos(pos.x(), pos.y() + 1, pos.z());
        return pos;
    }
}
