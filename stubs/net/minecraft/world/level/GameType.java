// Stand-in for the game's game modes (Minecraft 1.20.1).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, SPECTATOR
}
