// Stand-in for the game's player list (Minecraft 1.20.1): the players in the server's level.
package net.minecraft.server.players;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final ServerLevel level;

    public PlayerList(ServerLevel level) {
        this.level = level;
    }

    public ServerPlayer m_11259_(UUID uuid) {
        return level.m_8791_(uuid) instanceof ServerPlayer player ? player : null;
    }
}
