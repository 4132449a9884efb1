// Stand-in for the game's client-side player (Minecraft 1.20.1).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class LocalPlayer extends LivingEntity {
    public LocalPlayer(UUID uuid) {
        super(uuid);
    }
}
