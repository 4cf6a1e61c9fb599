/*
 * Finds every class carrying the packet annotation in the loaded mods' scan data and turns each
 * one into a deferred registration on one shared SimpleChannel. It then assigns network IDs in
 * class-name order. init must scan before it seals: staging only queues actions in
 * PENDING_PACKETS, while seal performs the registrations and empties the queue. Decoding tries a
 * FriendlyByteBuf constructor and then a static decode method, and handling is queued as
 * main-thread work. send and sendToServer route messages through the same channel.
 */
package app.norlatra.mc.parties._lytecore.common.registry;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.common.data.Side;
import app.norlatra.mc.parties._lytecore.common.network.AutoPacket;
import app.norlatra.mc.parties._lytecore.common.network.ILyteLoginPacket;
import app.norlatra.mc.parties._lytecore.common.network.ILytePacket;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.moddiscovery.ModAnnotation;
import net.minecraftforge.forgespi.language.ModFileScanData;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.apache.commons.lang3.tuple.Pair;
import org.objectweb.asm.Type;

/**
 * Manages the lifecycle, discovery, and deterministic sorting of network packets.
 */
public class PacketRegistry {
    /**
     * Both acceptance predicates compare the peer's version with this exact string, so a client or
     * server that reports any other value fails the channel check.
     */
    private static final String PROTOCOL_VERSION = "1.0";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("parties", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * The staging methods fill this list and seal drains it. Each entry holds a class name for
     * sorting and a callback that waits for its ID.
     */
    private static final List<PendingPacket> PENDING_PACKETS = new ArrayList<>();

    /**
     * Initializes the registry by scanning for, sorting, and sealing packet registrations.
     */
    public static void init() {
        scanAndStagePackets();
        // Sealing before scanning would find an empty list and register nothing.
        seal();
    }

    /** Sends a packet to a specific connected client. */
    public static <MSG> void send(ServerPlayer player, MSG message) {
        // Returns silently when there is no player or its f_8906_ field is null, so no send is
        // attempted.
        if (player == null || player.f_8906_ == null) return;
        Parties.LOGGER_CORE.debug("Sending packet to player {} containing {}", player.m_6302_(), message.getClass().getSimpleName());
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /** Sends a packet to the connected server. */
    public static <MSG> void sendToServer(MSG message) {
        Parties.LOGGER_CORE.debug("Sending packet to server containing {}", message.getClass().getSimpleName());
        CHANNEL.sendToServer(message);
    }

    /** Scans all loaded mod files for {@link AutoPacket} classes and stages them for registration. */
    public static void scanAndStagePackets() {
        Parties.LOGGER_CORE.info("Initiating automated packet scan...");
        // Scan data records annotation types as ASM Types rather than as loaded classes, so the
        // match is done on the ASM type.
        Type annotationType = Type.getType(AutoPacket.class);
        for (ModFileScanData scanData : ModList.get().getAllScanData()) {
            for (ModFileScanData.AnnotationData data : scanData.getAnnotations()) {
                if (data.annotationType().equals(annotationType)) {
                    try {
                        // Class.forName loads and initializes the class. Annotated classes that
                        // don't implement ILytePacket are skipped without a message.
                        Class<?> clazz = Class.forName(data.clazz().getClassName());
                        if (ILytePacket.class.isAssignableFrom(clazz)) {
                            Class<? extends ILytePacket> packetClass = (Class<? extends ILytePacket>) clazz;

                            // When a key is missing from the annotation data, the values the
                            // annotation declares as its defaults, CLIENT and false, are used.
                            Object sentToRaw = data.annotationData().get("sentTo");
                            Side dir = Side.CLIENT;
                            if (sentToRaw instanceof ModAnnotation.EnumHolder holder) {
                                // Enum values arrive as an EnumHolder carrying the constant's
                                // name, which valueOf turns back into a Side.
                                dir = Side.valueOf(holder.getValue());
                            }

                            Object isLoginRaw = data.annotationData().get("isLogin");
                            boolean isLogin = isLoginRaw instanceof Boolean b ? b : false;

                            // For example, isLogin true with sentTo SERVER gives LOGIN_TO_SERVER,
                            // while the defaults give PLAY_TO_CLIENT.
                            NetworkDirection direction = isLogin ?
                                    (dir == Side.CLIENT ? NetworkDirection.LOGIN_TO_CLIENT : NetworkDirection.LOGIN_TO_SERVER) :
                                    (dir == Side.CLIENT ? NetworkDirection.PLAY_TO_CLIENT : NetworkDirection.PLAY_TO_SERVER);

                            if (isLogin) {
                                stageLoginPacket(packetClass, direction);
                            } else {
                                stageDiscoveredPacket(packetClass, direction);
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        // A class that cannot be loaded is logged and skipped, and the scan
                        // continues with the next annotation.
                        Parties.LOGGER_CORE.err("Failed to load annotated packet class!", e);
                    }
                }
            }
        }
    }

    /** Stages a login-phase packet for registration. */
    private static <T extends ILytePacket> void stageLoginPacket(Class<T> packetClass, NetworkDirection direction) {
        // This is checked at scan time because the login index accessors below cast each packet to
        // ILyteLoginPacket.
        if (!ILyteLoginPacket.class.isAssignableFrom(packetClass)) {
            throw new RuntimeException("Login packet must implement ILyteLoginPacket: " + packetClass.getName());
        }

        Function<Boolean, List<Pair<String, T>>> supplier;
        try {
            // The public static no-argument getLoginSupplier is called once, here. Its function is
            // handed to buildLoginPacketList, and any reflection or cast failure is rethrown with
            // the class name.
            Method supplierMethod = packetClass.getMethod("getLoginSupplier");
            Function<Boolean, List<Pair<String, T>>> extracted = (Function<Boolean, List<Pair<String, T>>>) supplierMethod.invoke(null);
            supplier = extracted;
        } catch (Exception e) {
            throw new RuntimeException("Login packet missing 'public static getLoginSupplier()' method: " + packetClass.getName(), e);
        }

        // The lambda only captures the class, direction and supplier. The channel registration
        // happens later, when seal passes in the sorted ID.
        PENDING_PACKETS.add(new PendingPacket(packetClass.getName(), id ->
                CHANNEL.messageBuilder(packetClass, id, direction)
                        .decoder(buf -> {
                            try {
                                // Only a missing constructor leads to the static decode fallback.
                                // An exception thrown while constructing falls to the second catch
                                // and is wrapped instead.
                                return packetClass.getConstructor(FriendlyByteBuf.class).newInstance(buf);
                            } catch (NoSuchMethodException e) {
                                try {
                                    Method decodeMethod = packetClass.getMethod("decode", FriendlyByteBuf.class);
                                    return (T) decodeMethod.invoke(null, buf);
                                } catch (Exception ex) {
                                    Parties.LOGGER_CORE.err("Packet initialization failed! Missing both standard constructor and static decode method.", ex);
                                    throw new RuntimeException("Invalid Packet Architecture: " + packetClass.getName(), ex);
                                }
                            } catch (Exception e) {
                                throw new RuntimeException("Failed to invoke FriendlyByteBuf constructor for: " + packetClass.getName(), e);
                            }
                        })
                        .encoder(ILytePacket::encode)
                        .consumerMainThread((packet, contextSupplier) -> {
                            NetworkEvent.Context ctx = contextSupplier.get();
                            // handle runs inside enqueueWork, and the packet is marked handled
                            // right after the work is queued, not when it finishes.
                            ctx.enqueueWork(() -> packet.handle(ctx));
                            ctx.setPacketHandled(true);
                        })
                        .loginIndex(p -> ((ILyteLoginPacket)p).getLoginIndex(), (p, index) -> ((ILyteLoginPacket)p).setLoginIndex(index))
                        .noResponse()
                        .buildLoginPacketList(supplier)
                        .add()
        ));
    }

    /** Stages a standard play-phase packet for registration. */
    private static <T extends ILytePacket> void stageDiscoveredPacket(Class<T> packetClass, NetworkDirection direction) {
        // Same builder as the login path, without the login index, supplier and noResponse steps.
        PENDING_PACKETS.add(new PendingPacket(packetClass.getName(), id ->
                CHANNEL.messageBuilder(packetClass, id, direction)
                        .decoder(buf -> {
                            try {
                                return packetClass.getConstructor(FriendlyByteBuf.class).newInstance(buf);
                            } catch (NoSuchMethodException e) {
                                try {
                                    Method decodeMethod = packetClass.getMethod("decode", FriendlyByteBuf.class);
                                    return (T) decodeMethod.invoke(null, buf);
                                } catch (Exception ex) {
                                    Parties.LOGGER_CORE.err("Packet initialization failed! Missing both standard constructor and static decode method.", ex);
                                    throw new RuntimeException("Invalid Packet Architecture: " + packetClass.getName(), ex);
                                }
                            } catch (Exception e) {
                                throw new RuntimeException("Failed to invoke FriendlyByteBuf constructor for: " + packetClass.getName(), e);
                            }
                        })
                        .encoder(ILytePacket::encode)
                        .consumerMainThread((packet, contextSupplier) -> {
                            NetworkEvent.Context ctx = contextSupplier.get();
                            ctx.enqueueWork(() -> packet.handle(ctx));
                            ctx.setPacketHandled(true);
                        })
                        .add()
        ));
    }

    /**
     * Sorts pending packets alphabetically by class name and assigns deterministic network IDs.
     */
    public static void seal() {
        Parties.LOGGER_CORE.info("Sealing PacketRegistry. Sorting and assigning deterministic IDs...");

        // Sorting by fully qualified name makes IDs independent of scan order. For example, with
        // classes a.B and a.A staged, a.A receives 0 and a.B receives 1. Both sides must stage the
        // same set of classes, or every later ID shifts.
        PENDING_PACKETS.sort(Comparator.comparing(PendingPacket::className));

        int id = 0;
        for (PendingPacket pending : PENDING_PACKETS) {
            Parties.LOGGER_CORE.debug("Registering packet ID {}: {}", id, pending.className());
            // The post-increment hands out 0, 1, 2 and so on in sorted order.
            pending.registerAction.accept(id++);
        }

        // Clearing stops a second seal from registering the same packets again under new IDs.
        PENDING_PACKETS.clear();
    }

    /**
     * registerAction receives the assigned ID and performs the channel registration.
     */
    private record PendingPacket(String className, Consumer<Integer> registerAction) {}
}
