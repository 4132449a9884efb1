// Stand-in for the game's key mapping (Minecraft 1.20.1): counts the clicks not yet consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public final String name;
    public final KeyConflictContext conflictContext;
    public final InputConstants.Type type;
    public final int key;
    public final String category;
    private int clicks;

    public KeyMapping(String name, KeyConflictContext conflictContext, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.type = type;
        this.key = key;
        this.category = category;
    }

    /**
     * Clicks come only from click(), while the game counts real presses of the bound key.
     */
    public void click() {
        clicks++;
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
