package com.example.dmzvanish.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Keybind de Vanish. VanishClientEvents lo consulta cada tick del cliente y
 * DMZVanish lo registra en el bus de eventos del mod.
 *
 * Tecla por defecto: Y.
 */
public final class VanishKeybind {

    private static final String CATEGORY = "key.categories.dmzvanish";

    /**
     * The name and category are translation keys. IN_GAME means it only conflicts with other
     * in-game bindings.
     */
    public static final KeyMapping VANISH_KEY = new KeyMapping(
            "key.dmzvanish.vanish",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_Y,
            CATEGORY);

    private VanishKeybind() {}

    /** Llamado desde DMZVanish (en el constructor del mod) via el bus de eventos de Mod. */
    public static void registerKeybind(RegisterKeyMappingsEvent event) {
        // A mapping not registered through this event does not show up in the controls menu.
        event.register(VANISH_KEY);
    }
}
