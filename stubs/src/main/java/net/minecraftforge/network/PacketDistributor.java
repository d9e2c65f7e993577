// Stand-in for Forge's PacketDistributor (host code, not served here): picks the receivers of a client-bound message.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/**
 * Only the PLAYER target exists here, unlike Forge.
 */
public class PacketDistributor<T> {
    /** To one player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    protected PacketDistributor() {
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget((ServerPlayer) input.get());
    }

    public static class PacketTarget {
        private final ServerPlayer player;

        public PacketTarget(ServerPlayer player) {
            this.player = player;
        }

        /** The receiving player. */
        public ServerPlayer getPlayer() {
            return player;
        }
    }
}
