// Stand-in for the host's net.minecraft.network.FriendlyByteBuf (not the real class: see stubs/ in README.md).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

/** A Netty ByteBuf with the game's encodings on top (varints, UUIDs, strings, enums, ids). */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    /**
     * The real class extends ByteBuf itself, while this stub wraps one and passes on only the
     * calls written out below, so any other ByteBuf method is missing here.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** readVarInt: 7 bits per byte, low bits first, high bit set while more bytes follow. */
    public int m_130242_() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = source.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new DecoderException("VarInt too big");
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readUUID: most then least significant bits. */
    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUtf: varint byte length, then UTF-8 bytes. */
    public String m_130277_() {
        int length = m_130242_();
        if (length < 0 || length > MAX_STRING_LENGTH * 3 || length > source.readableBytes()) {
            throw new DecoderException("Bad string length " + length);
        }
        String s = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        return s;
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) {
        if (s.length() > MAX_STRING_LENGTH) throw new IllegalArgumentException("String too long: " + s.length());
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readEnum: varint ordinal. */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        T[] values = type.getEnumConstants();
        int ordinal = m_130242_();
        if (ordinal < 0 || ordinal >= values.length) throw new DecoderException("Bad ordinal " + ordinal + " for " + type.getName());
        return values[ordinal];
    }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readResourceLocation: "namespace:path" as a string. */
    public ResourceLocation m_130281_() {
        String s = m_130277_();
        int colon = s.indexOf(':');
        // A string with no colon makes substring throw here because colon is -1, unlike the real
        // class, which reads such a string as a path in the minecraft namespace.
        return ResourceLocation.fromNamespaceAndPath(s.substring(0, colon), s.substring(colon + 1));
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.m_135827_() + ":" + id.m_135815_());
    }

    /** readLongArray: varint length, then the longs. */
    public long[] m_178381_() {
        int length = m_130242_();
        if (length < 0 || length > source.readableBytes() / 8) throw new DecoderException("Bad long array length " + length);
        long[] array = new long[length];
        for (int i = 0; i < length; i++) array[i] = source.readLong();
        return array;
    }

    /** writeLongArray */
    public FriendlyByteBuf m_130091_(long[] array) {
        m_130130_(array.length);
        for (long l : array) source.writeLong(l);
        return this;
    }

    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }
    public short readShort() { return source.readShort(); }
    public FriendlyByteBuf writeShort(int value) { source.writeShort(value); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeLong(long value) { source.writeLong(value); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeFloat(float value) { source.writeFloat(value); return this; }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }
    public FriendlyByteBuf setInt(int index, int value) { source.setInt(index, value); return this; }
    public FriendlyByteBuf skipBytes(int length) { source.skipBytes(length); return this; }
    public int readableBytes() { return source.readableBytes(); }
    public int readerIndex() { return source.readerIndex(); }
    public FriendlyByteBuf readerIndex(int index) { source.readerIndex(index); return this; }
    public int writerIndex() { return source.writerIndex(); }
}
