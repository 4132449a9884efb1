package com.example.dmzvanish.network;

import com.example.dmzvanish.DMZVanish;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Addon-specific simple channel. Kept tiny on purpose: only one cross-boundary
 * message exists here, everything else flows through the DBZ {@code NetworkHandler}.
 */
public final class VanishNetwork {

    /**
     * Both sides accept only this exact string. Change it whenever a message layout or the message
     * order changes.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dmzvanish", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version));

    private VanishNetwork() {
    }

    public static void register() {
        int id = 0;
        // IDs come from registration order, so both sides must register messages in the same
        // order. After registration, id equals the number of messages registered.
        CHANNEL.registerMessage(id++, VanishActivateC2S.class,
                VanishActivateC2S::toBytes,
                VanishActivateC2S::new,
                VanishActivateC2S::handle);
        DMZVanish.LOGGER.info("[DMZVanish] Registered {} network messages.", id);
    }
}
