// Stand-in for Forge's SimpleChannel (host code, not served here): an in-process loopback; each message is encoded, decoded and handed to its consumer.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-bound messages (sendToServer) are handled at once with the local ServerPlayer as sender.
 * Client-bound messages (send) are handled at once when the host runs as a client and the target
 * is the local player; others are dropped (they would go to another machine).
 */
public class SimpleChannel {
    private static ServerPlayer localPlayer;

    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** Host-only: the server-side player of this process's client (the sender of sendToServer); null when none. */
    public static void setLocalPlayer(ServerPlayer player) {
        localPlayer = player;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> void sendToServer(M message) {
        // Unlike Forge, which sends the message over the connection for the server to handle
        // later, this runs the encoder, decoder and consumer inside this call, before it returns,
        // with localPlayer as the sender; when localPlayer is null, the context's sender is null.
        deliver(message, NetworkDirection.PLAY_TO_SERVER, localPlayer);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (FMLEnvironment.dist != Dist.CLIENT || localPlayer == null || target.getPlayer() != localPlayer) {
            // Messages for any other receiver are only checked for registration and direction and
            // then dropped, where Forge would send them to that player.
            checkRegistered(message, NetworkDirection.PLAY_TO_CLIENT);
            return;
        }
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    private <M> Registration<M> checkRegistered(M message, NetworkDirection direction) {
        @SuppressWarnings("unchecked")
        Registration<M> registration = (Registration<M>) byType.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException("Unregistered message on " + name + ": " + message.getClass().getName());
        }
        if (registration.direction != direction) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " is "
                    + registration.direction + ", sent as " + direction);
        }
        return registration;
    }

    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Registration<M> registration = checkRegistered(message, direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registration.encoder.accept(message, buf);
        M received = registration.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registration.consumer.accept(received, () -> context);
    }

    private record Registration<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        protected MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The consumer runs at once (one thread: it is already the main thread). */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs encoder, decoder and consumer");
            }
            for (Registration<?> other : channel.byType.values()) {
                if (other.id() == id) {
                    throw new IllegalStateException("Duplicate message id " + id + " on " + channel.name);
                }
            }
            channel.byType.put(type, new Registration<>(id, direction, encoder, decoder, consumer));
        }
    }
}
