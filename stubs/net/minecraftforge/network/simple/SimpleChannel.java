// Stand-in for the host's net.minecraftforge.network.simple.SimpleChannel (not the real class: see stubs/ in README.md).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import org.apache.commons.lang3.tuple.Pair;

/** A channel of messages: each is encoded by its id into a FriendlyByteBuf, carried by the Delivery, then decoded and handled. */
public class SimpleChannel {
    /** Carries an encoded message: to the server (player null) or to the given player's client. */
    public interface Delivery {
        void deliver(SimpleChannel channel, NetworkDirection direction, ServerPlayer player, FriendlyByteBuf buf);
    }

    private static Delivery delivery;

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final List<Message<?>> loginMessages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    /** Installed by the host; without one, sent messages go nowhere. */
    public static void setDelivery(Delivery newDelivery) {
        delivery = newDelivery;
    }

    public ResourceLocation getName() {
        return name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> void sendToServer(M message) {
        deliver(NetworkDirection.PLAY_TO_SERVER, null, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) deliver(NetworkDirection.PLAY_TO_CLIENT, player, message);
    }

    /**
     * Login phase for a joining player: both sides must accept the channel's version (false
     * refuses the player), then each login message's list is built and sent to the player.
     */
    public boolean login(ServerPlayer player, boolean isLocal) {
        String v = version.get();
        if (!clientAcceptedVersions.test(v) || !serverAcceptedVersions.test(v)) return false;
        int index = 0;
        for (Message<?> message : loginMessages) index = message.sendLoginList(player, isLocal, index);
        return true;
    }

    /**
     * Decodes one received buffer and hands the message to its handler. sender is the sending
     * player on the server (null on the client); enqueued work runs on mainThread. Returns whether
     * the handler marked the message handled.
     */
    public boolean receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender, Executor mainThread) {
        Message<?> message = byId.get(buf.m_130242_());
        if (message == null || message.direction != direction) return false;
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender, mainThread);
        message.decodeAndHandle(buf, context);
        return context.getPacketHandled();
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(NetworkDirection direction, ServerPlayer player, M message) {
        Message<M> registered = (Message<M>) byClass.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (delivery == null) return;
        delivery.deliver(this, direction, player, registered.encode(message));
    }

    /** One registered message type. */
    private final class Message<M> {
        final int id;
        final NetworkDirection direction;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
        BiConsumer<M, Integer> loginIndexSetter;
        Function<Boolean, List<Pair<String, M>>> loginPacketList;

        Message(int id, NetworkDirection direction) {
            this.id = id;
            this.direction = direction;
        }

        FriendlyByteBuf encode(M message) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            buf.m_130130_(id);
            encoder.accept(message, buf);
            return buf;
        }

        void decodeAndHandle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            M message = decoder.apply(buf);
            consumer.accept(message, () -> context);
        }

        int sendLoginList(ServerPlayer player, boolean isLocal, int index) {
            for (Pair<String, M> pair : loginPacketList.apply(isLocal)) {
                M message = pair.getValue();
                if (loginIndexSetter != null) loginIndexSetter.accept(message, index++);
                if (delivery != null) delivery.deliver(SimpleChannel.this, direction, player, encode(message));
            }
            return index;
        }
    }

    /** Collects one message type's parts; add() registers it. */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final SimpleChannel.Message<M> message;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.message = channel.new Message<>(id, direction);
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            message.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            message.decoder = decoder;
            return this;
        }

        /** The handler is run as work on the receiving side's main thread; the message counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            message.consumer = (msg, context) -> {
                context.get().enqueueWork(() -> handler.accept(msg, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        /** How a login message's index is read and set; the index is set as each one is sent. */
        public MessageBuilder<M> loginIndex(Function<M, Integer> getter, BiConsumer<M, Integer> setter) {
            message.loginIndexSetter = setter;
            return this;
        }

        /** The client sends no reply to this login message. */
        public MessageBuilder<M> noResponse() {
            return this;
        }

        /** Builds, for a joining player (isLocal: same process), the login messages to send. */
        public MessageBuilder<M> buildLoginPacketList(Function<Boolean, List<Pair<String, M>>> builder) {
            message.loginPacketList = builder;
            return this;
        }

        public void add() {
            channel.byId.put(message.id, message);
            channel.byClass.put(type, message);
            if (message.loginPacketList != null) channel.loginMessages.add(message);
        }
    }
}
