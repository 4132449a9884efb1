// Stand-in for the Forge mod loader's key conflict contexts.
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
