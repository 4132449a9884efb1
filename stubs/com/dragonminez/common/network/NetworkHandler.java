// Stand-in for the host mod's network handler (DragonMineZ): keeps the messages sent.
package com.dragonminez.common.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class NetworkHandler {
    public static final List<Object> SENT = new ArrayList<>();

    public static void sendToTrackingEntityAndSelf(Object message, ServerPlayer player) {
        SENT.add(message);
    }
}
