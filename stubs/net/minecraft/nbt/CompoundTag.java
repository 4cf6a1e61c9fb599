// Stand-in for the host's net.minecraft.nbt.CompoundTag (not the real class: see stubs/ in README.md).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Named tags. Getters of a missing or mistyped key give 0, "", false or a new empty tag. */
public class CompoundTag implements Tag {
    public static final byte ID = 10;
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return ID; }

    /** put: stores a tag, returning the one it replaced. */
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    /** putBoolean: stored as a byte. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    /** putUUID: stored as four ints, most significant first. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** getString */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    /** getLong */
    public long m_128454_(String key) {
        Tag tag = tags.get(key);
        if (tag instanceof LongTag l) return l.value();
        return tag instanceof ByteTag b ? b.value() : 0L;
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return tags.get(key) instanceof ByteTag b && b.value() != 0;
    }

    /** getUUID: throws IllegalArgumentException when the key holds no UUID. */
    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag a) || a.value().length != 4) {
            throw new IllegalArgumentException("No UUID under key " + key);
        }
        int[] v = a.value();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    /** getCompound: the stored compound, or a new empty one (not stored) when missing. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: the stored list if its elements have the given type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) return list;
        return new ListTag();
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    static CompoundTag readPayload(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(type, in));
        }
        return tag;
    }
}
