// Stand-in for the host mod's stats capability (DragonMineZ).
package com.dragonminez.common.stats;

public class StatsCapability {
    public static final StatsCapability INSTANCE = new StatsCapability();
}
