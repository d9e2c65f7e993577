// Stand-in for Forge's NetworkEvent (host code, not served here): Context handed to a message's consumer.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    protected NetworkEvent() {
    }

    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent a server-bound message; null for client-bound ones. */
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Only stored here; Forge checks it after handling.
         */
        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

    }
}
