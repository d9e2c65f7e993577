/*
 * Declares one Forge SimpleChannel and its four message types for remote piloting. Two
 * client-to-server messages carry stick input and discrete actions to the vehicle that
 * PilotManager links to the sender. Two server-to-client messages hand pilot state and a
 * projectile camera target to PilotClient on the client. Each record owns its wire format through
 * a matching write and read pair. register must run on both sides before any send.
 */
package com.renmeza.fpvtoys.network;

import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.client.PilotClient;
import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.server.PilotManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both acceptance checks require the peer's version string to equal this exactly.
     */
    private static final String VERSION = "7";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(FpvToys.rl("main"),
            () -> VERSION, VERSION::equals, VERSION::equals);

    public static void register() {
        // Ids follow call order, so both sides must register the same messages in the same order.
        int id = 0;
        CHANNEL.messageBuilder(ControlPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ControlPacket::write).decoder(ControlPacket::read)
                .consumerMainThread(ControlPacket::handle).add();
        CHANNEL.messageBuilder(ActionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActionPacket::write).decoder(ActionPacket::read)
                .consumerMainThread(ActionPacket::handle).add();
        CHANNEL.messageBuilder(PilotStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PilotStatePacket::write).decoder(PilotStatePacket::read)
                .consumerMainThread(PilotStatePacket::handle).add();
        CHANNEL.messageBuilder(ProjectileCameraPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ProjectileCameraPacket::write).decoder(ProjectileCameraPacket::read)
                .consumerMainThread(ProjectileCameraPacket::handle).add();
    }

    /**
     * Sends the message only to the given player's connection.
     */
    public static void toPlayer(ServerPlayer p, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), msg);
    }

    // stick input from the piloting client, passed to the piloted vehicle
    public record ControlPacket(ControlInput input) {
        void write(FriendlyByteBuf buf) {
            input.write(buf);
        }

        static ControlPacket read(FriendlyByteBuf buf) {
            return new ControlPacket(ControlInput.read(buf));
        }

        /**
         * Handled on the main thread. Input from a player with no piloted vehicle is dropped
         * silently.
         */
        void handle(Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer p = ctx.get().getSender();
            // The null check covers a missing sender, and vehicleOf returning null covers a player
            // who is not piloting.
            RcVehicleEntity v = p == null ? null : PilotManager.vehicleOf(p);
            if (v != null) v.receiveInput(input);
            // Marked handled on every path, including the dropped ones.
            ctx.get().setPacketHandled(true);
        }
    }

    // discrete piloting actions
    public enum Action { EXIT, MARK, CYCLE_WEAPON, CYCLE_MODE, ARM, DETONATE, RELEASE, HOOK, GRAB }

    public record ActionPacket(Action action) {
        /**
         * Written and read through the buffer's enum methods using Action.class, so both sides
         * need the same constant list.
         */
        void write(FriendlyByteBuf buf) {
            buf.m_130068_(action);
        }

        static ActionPacket read(FriendlyByteBuf buf) {
            return new ActionPacket(buf.m_130066_(Action.class));
        }

        void handle(Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer p = ctx.get().getSender();
            if (p != null) {
                // EXIT goes straight to PilotManager. Every other action needs a piloted vehicle
                // and is ignored without one.
                if (action == Action.EXIT) {
                    PilotManager.stop(p, false);
                } else {
                    RcVehicleEntity v = PilotManager.vehicleOf(p);
                    if (v != null) v.onAction(p, action);
                }
            }
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Tells the piloting client which vehicle it controls and whether the link is lost. Here -1
     * stands for no vehicle, which is why the id is shifted on the wire.
     */
    public record PilotStatePacket(int vehicleId, boolean lost) {
        void write(FriendlyByteBuf buf) {
            buf.m_130130_(vehicleId + 1); // shifted so -1 fits in a VarInt
            buf.writeBoolean(lost);
        }

        static PilotStatePacket read(FriendlyByteBuf buf) {
            // Undoes the write shift. An id of -1 is sent as 0 and read back as -1.
            return new PilotStatePacket(buf.m_130242_() - 1, buf.readBoolean());
        }

        void handle(Supplier<NetworkEvent.Context> ctx) {
            // Runs only on the client distribution, so PilotClient is touched only when the client
            // dist is running.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PilotClient.onPilotState(vehicleId, lost));
            ctx.get().setPacketHandled(true);
        }
    }

    // projectile camera target; the id is sent shifted by one so -1 fits in a VarInt
    public record ProjectileCameraPacket(int id) {
        void write(FriendlyByteBuf buf) {
            buf.m_130130_(id + 1);
        }

        /**
         * Same shift as PilotStatePacket: an id of 5 is sent as 6 and read back as 5.
         */
        static ProjectileCameraPacket read(FriendlyByteBuf buf) {
            return new ProjectileCameraPacket(buf.m_130242_() - 1);
        }

        void handle(Supplier<NetworkEvent.Context> ctx) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PilotClient.onProjectileCamera(id));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private ModNetwork() {
    }
}
