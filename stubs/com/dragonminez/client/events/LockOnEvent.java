// Stand-in for the host mod's lock-on (DragonMineZ): the locked target, set by the host.
package com.dragonminez.client.events;

import net.minecraft.world.entity.LivingEntity;

public class LockOnEvent {
    private static LivingEntity lockedTarget;

    public static LivingEntity getLockedTarget() {
        return lockedTarget;
    }

    public static void setLockedTarget(LivingEntity target) {
        lockedTarget = target;
    }
}
