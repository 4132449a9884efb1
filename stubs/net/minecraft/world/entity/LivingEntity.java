// Stand-in for the game's living entity (Minecraft 1.20.1).
package net.minecraft.world.entity;

import java.util.UUID;

public class LivingEntity extends Entity {
    public LivingEntity(UUID uuid) {
        super(uuid);
    }

    public boolean m_142582_(Entity other) {
        return level.isClear(m_20299_(1.0f), other.m_20299_(1.0f));
    }
}
