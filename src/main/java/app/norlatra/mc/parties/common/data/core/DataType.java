/*
 * Keeps a registry of typed per-player data fields, each with an id in the "parties" namespace, a
 * resolver that reads the value from a Player, a buffer codec picked from the value class, a sync
 * profile and a bit set of flags. Static register calls fill REGISTRY, and BY_ATTRIBUTE for
 * attribute-backed types. buildServerDictionary forces DataTypes to load and snapshots the ids
 * into an array whose positions act as compact network ids. The receiving side rebuilds that order
 * with initClientDictionary and maps indices back with getFromNetworkId, so the dictionary must be
 * built before ids are written and received before they are read.
 */
package app.norlatra.mc.parties.common.data.core;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties.common.data.PlayerData;

import it.unimi.dsi.fastutil.objects.Reference2ObjectMap;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

public final class DataType<T> {
    /**
     * Its iteration order at the moment of the snapshot fixes every network index.
     */
    private static final ConcurrentHashMap<ResourceLocation, DataType<?>> REGISTRY = new ConcurrentHashMap<>();
    /**
     * Must stay after REGISTRY: static fields initialize top to bottom, and this register call
     * puts into REGISTRY. Void has no codec in createProtocol, so this type reads and writes
     * nothing and its empty value is null; getFromNetworkId hands it out for ids it cannot map.
     */
    public static final DataType<Void> FALLBACK_EMPTY_TYPE = register("fallback_empty", Void.class, Flags.NONE, player -> null);
    private static final Reference2ObjectMap<Attribute, DataType<?>> BY_ATTRIBUTE = new Reference2ObjectOpenHashMap<>();

    /**
     * Filled by buildServerDictionary; a type's position in this array is its network id.
     */
    private static ResourceLocation[] SERVER_DICTIONARY;
    /**
     * Uses the same positions as the array the server sent; a slot is null when the id at that
     * position is not registered locally.
     */
    private static DataType<?>[] CLIENT_DICTIONARY;

    private final ResourceLocation id;
    private final Class<T> typeClass;
    private final int syncFlags;
    private final DataResolver<T> resolver;
    private final ServerProtocol<T> protocol;
    private final SyncProfile<T> syncProfile;
    private Component cachedName;

    public DataType(ResourceLocation id, Class<T> clazz, int flags, DataResolver<T> resolver, SyncProfile<T> syncProfile) {
        this.id = id; this.typeClass = clazz; this.syncFlags = flags; this.resolver = resolver;
        this.protocol = createProtocol(typeClass);
        // A null profile becomes always(), so getSyncProfile never returns null.
        this.syncProfile = syncProfile != null ? syncProfile : SyncProfile.always();
    }

    public static <T> DataType<T> register(String path, Class<T> clazz, int flags, DataResolver<T> resolver) {
        return register(path, clazz, flags, resolver, SyncProfile.always());
    }

    public static <T> DataType<T> register(String path, Class<T> clazz, int flags, DataResolver<T> resolver, SyncProfile<T> syncProfile) {
        // Every id gets the "parties" namespace; registering the same path again replaces the
        // earlier type in REGISTRY.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("parties", path);
        DataType<T> type = new DataType<>(id, clazz, flags, resolver, syncProfile);
        REGISTRY.put(id, type);
        return type;
    }

    public static <T> DataType<T> register(String path, Class<T> clazz, int flags, Attribute attribute, DataResolver<T> resolver) {
        DataType<T> type = register(path, clazz, flags, resolver);
        // Only this overload feeds fromAttribute; a later registration for the same attribute
        // replaces the earlier one.
        BY_ATTRIBUTE.put(attribute, type);
        return type;
    }

    public static DataType<?> get(ResourceLocation id) { return REGISTRY.get(id); }
    /**
     * Calling DataTypes.init() first loads that class, which runs all of its register calls, so
     * the snapshot includes them.
     */
    public static void buildServerDictionary() { DataTypes.init(); SERVER_DICTIONARY = REGISTRY.keySet().toArray(new ResourceLocation[0]); }
    public static ResourceLocation[] getServerDictionary() { return SERVER_DICTIONARY; }
    /**
     * Linear scan comparing ids; returns -1 when the type is not in the snapshot, e.g. one
     * registered after it was taken.
     */
    public static int getNetworkId(DataType<?> type) { for (int i = 0; i < SERVER_DICTIONARY.length; i++) if (SERVER_DICTIONARY[i].equals(type.getId())) return i; return -1; }
    /**
     * Replaces any earlier client dictionary; entry i is the local type whose id sits at index i
     * of the server's array.
     */
    public static void initClientDictionary(ResourceLocation[] incomingDict) { CLIENT_DICTIONARY = new DataType<?>[incomingDict.length]; for (int i = 0; i < incomingDict.length; i++) { CLIENT_DICTIONARY[i] = REGISTRY.get(incomingDict[i]); } }
    public static DataType<?> getFromNetworkId(int id) {
        // Both a missing dictionary and an index outside 0..length-1 take the fallback, so a bad
        // id yields the empty Void type instead of an exception.
        if (CLIENT_DICTIONARY == null || id < 0 || id >= CLIENT_DICTIONARY.length) {
            Parties.LOGGER_CORE.warn("Network ID {} received before Client Dictionary was initialized! Bypassing crash via fallback.", id);
            return FALLBACK_EMPTY_TYPE;
        }
        return CLIENT_DICTIONARY[id];
    }

    public static DataType<?> fromAttribute(Attribute attribute) { return BY_ATTRIBUTE.get(attribute); }
    public static Iterable<DataType<?>> values() { return REGISTRY.values(); }

    public static <T> T parseValue(DataType<T> type, String raw) {
        // Null or empty text gives the type's default, e.g. 0 for Integer or an empty array for
        // long[].
        if (raw == null || raw.isEmpty()) return type.empty();
        // Any parse failure, such as "abc" for Integer or "1.5" for Long, is caught below and
        // returns empty() instead of throwing.
        try {
            Class<T> clazz = type.getTypeClass();
            if (clazz == Integer.class) return (T) Integer.valueOf(raw);
            if (clazz == Long.class) return (T) Long.valueOf(raw);
            if (clazz == Double.class) return (T) Double.valueOf(raw);
            if (clazz == Float.class) return (T) Float.valueOf(raw);
            // Boolean.valueOf never throws: any text other than a case-insensitive "true" yields
            // false.
            if (clazz == Boolean.class) return (T) Boolean.valueOf(raw);
            if (clazz == Short.class) return (T) Short.valueOf(raw);
            if (clazz == String.class) return (T) raw;
            // Comma-separated longs, each trimmed: " 3, -4 ,5" becomes {3, -4, 5}; whitespace-only
            // text gives an empty array.
            if (clazz == long[].class) {
                if (raw.trim().isEmpty()) return (T) new long[0];
                String[] tokens = raw.split(",");
                long[] array = new long[tokens.length];
                for(int i = 0; i < tokens.length; i++) array[i] = Long.parseLong(tokens[i].trim());
                return (T) array;
            }
            // Classes not listed fall back to empty(), which is null for classes without a codec
            // in createProtocol.
            return type.empty();
        } catch (Exception e) { return type.empty(); }
    }

    public int getFlags() { return syncFlags; }
    public SyncProfile<T> getSyncProfile() { return syncProfile; }
    public ResourceLocation getId() { return id; }
    public Class<T> getTypeClass() { return typeClass; }
    /**
     * Runs the resolver on every call; nothing is cached here.
     */
    public T fetchValue(Player player) { return resolver.resolve(player); }
    public void write(FriendlyByteBuf buf, T data) { protocol.writer().accept(buf, data); }
    public T read(FriendlyByteBuf buf) { return protocol.reader().apply(buf); }
    public T empty() { return protocol.defaultValue(); }
    /**
     * True if any bit of checkFlag is set: a type with ALL_TRACKERS passes hasFlag(LOCAL) and
     * hasFlag(EVERYONE), while NONE fails every check.
     */
    public boolean hasFlag(int checkFlag) { return (syncFlags & checkFlag) != 0; }

    public Component getCachedName() {
        // Built on the first call and reused afterwards.
        if (cachedName == null) cachedName = Component.m_237115_("ui." + id.m_135827_() + ".hud." + id.m_135815_());
        return cachedName;
    }

    /**
     * Each supported class gets a default, a reader and a writer using the matching buffer call,
     * so both ends must agree on a value's type for the stream to stay aligned.
     */
    private ServerProtocol<T> createProtocol(Class<T> clazz) {
        if (clazz == Double.class) return new ServerProtocol<>((T)Double.valueOf(0.0D), buf -> (T)Double.valueOf(buf.readDouble()), (buf, val) -> buf.writeDouble((Double)val));
        if (clazz == Float.class)  return new ServerProtocol<>((T)Float.valueOf(0.0f), buf -> (T)Float.valueOf(buf.readFloat()), (buf, val) -> buf.writeFloat((Float)val));
        if (clazz == Integer.class) return new ServerProtocol<>((T)Integer.valueOf(0), buf -> (T)Integer.valueOf(buf.readInt()), (buf, val) -> buf.writeInt((Integer)val));
        if (clazz == String.class) return new ServerProtocol<>((T)"", buf -> (T)buf.m_130277_(), (buf, val) -> buf.m_130070_((String)val));
        if (clazz == Boolean.class) return new ServerProtocol<>((T)Boolean.FALSE, buf -> (T)Boolean.valueOf(buf.readBoolean()), (buf, val) -> buf.writeBoolean((Boolean)val));
        if (clazz == Short.class) return new ServerProtocol<>((T)Short.valueOf((short)0), buf -> (T)Short.valueOf(buf.readShort()), (buf, val) -> buf.writeShort((Short)val));
        if (clazz == long[].class) return new ServerProtocol<>((T)new long[0], buf -> (T)buf.m_178381_(), (buf, val) -> buf.m_130091_((long[])val));
        if (clazz == Long.class) return new ServerProtocol<>((T)Long.valueOf(0L), buf -> (T)Long.valueOf(buf.readLong()), (buf, val) -> buf.writeLong((Long)val));
        // Any other class, Void included, gets a null default, a reader that consumes nothing and
        // returns null, and a writer that writes nothing, so such types add no bytes.
        return new ServerProtocol<>(null, buf -> null, (buf, val) -> {});
    }

    public record ServerProtocol<T>(T defaultValue, Function<FriendlyByteBuf, T> reader, BiConsumer<FriendlyByteBuf, T> writer) {}

    // --- RESOLVER DEFINITIONS ---
    public interface DataResolver<T> {
        T resolve(Player player);
        /**
         * A player without an instance for the attribute gets caster applied to 0.0 instead of an
         * exception.
         */
        static <T> DataResolver<T> fromAttribute(Attribute attribute, Function<Double, T> caster) {
            return player -> {
                AttributeInstance instance = player.m_21051_(attribute);
                return instance != null ? caster.apply(instance.m_22135_()) : caster.apply(0.0D);
            };
        }
        /**
         * Hands the extractor the "PlayerPersisted" compound taken with m_128469_ from the
         * player's persistent data.
         */
        static <T> DataResolver<T> fromNBT(String key, Function<CompoundTag, T> extractor) {
            return player -> extractor.apply(player.getPersistentData().m_128469_("PlayerPersisted"));
        }
        static <T> DataResolver<T> custom(Function<Player, T> customLogic) {
            return customLogic::apply;
        }
    }

    // --- SYNCHRONIZATION ---
    @FunctionalInterface
    public interface SyncThreshold<T> {
        /**
         * Gets the player, their PlayerData and the old and new values of this type; the boolean
         * says whether the change should be sent at once.
         */
        boolean requiresInstantSync(Player player, PlayerData data, T oldVal, T newVal);
    }

    public enum SyncRate {
        INSTANT(0), FAST(20), NORMAL(60), SLOW(100);
        /**
         * Not final: setDelayFromConfig changes the delay for every type using that constant,
         * since enum constants are shared.
         */
        private int tickDelay;
        SyncRate(int defaultTicks) { this.tickDelay = defaultTicks; }
        public int getDelay() { return tickDelay; }
        public void setDelayFromConfig(int ticks) { this.tickDelay = ticks; }
    }

    public record SyncProfile<T>(SyncRate rate, SyncThreshold<T> thresholdCheck) {
        /**
         * always() pairs INSTANT with a check that answers true for every change; fast, normal and
         * slow answer false, so they differ only in rate.
         */
        public static <T> SyncProfile<T> always() { return new SyncProfile<>(SyncRate.INSTANT, (p, d, o, n) -> true); }
        public static <T> SyncProfile<T> fast() { return new SyncProfile<>(SyncRate.FAST, (p, d, o, n) -> false); }
        public static <T> SyncProfile<T> normal() { return new SyncProfile<>(SyncRate.NORMAL, (p, d, o, n) -> false); }
        public static <T> SyncProfile<T> slow() { return new SyncProfile<>(SyncRate.SLOW, (p, d, o, n) -> false); }
    }

    /**
     * Bit masks combined with |: ALL_TRACKERS is 0x06 and EVERYONE 0x07, and hasFlag tests for any
     * overlap.
     */
    public static final class Flags {
        public static final int NONE = 0x00;
        public static final int SELF = 0x01;
        public static final int LOCAL = 0x02;
        public static final int DISTANT = 0x04;
        public static final int ALL_TRACKERS = LOCAL | DISTANT;
        public static final int EVERYONE = SELF | LOCAL | DISTANT;
        private Flags() {}
    }
}
