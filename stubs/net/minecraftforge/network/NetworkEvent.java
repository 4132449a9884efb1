// Stand-in for the Forge mod loader's network event context.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public void enqueueWork(Runnable work) {
            work.run();
        }

        public ServerPlayer getSender() {
            return sender;
        }

        // The loopback runs each message at once, so nothing reads the flag.
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
