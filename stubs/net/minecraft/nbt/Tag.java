// Stand-in for the host's net.minecraft.nbt.Tag (not the real class: see stubs/ in README.md).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** One NBT value. Type ids follow the NBT format: 1 byte, 4 long, 8 string, 9 list, 10 compound, 11 int array. */
public interface Tag {
    byte getId();

    /** Writes the payload (without type id or name). */
    void write(DataOutput out) throws IOException;

    /** Reads the payload of a tag of the given type. */
    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case ByteTag.ID -> new ByteTag(in.readByte());
            case LongTag.ID -> new LongTag(in.readLong());
            case StringTag.ID -> new StringTag(in.readUTF());
            case ListTag.ID -> ListTag.readPayload(in);
            case CompoundTag.ID -> CompoundTag.readPayload(in);
            case IntArrayTag.ID -> IntArrayTag.readPayload(in);
            default -> throw new IOException("Unknown NBT tag type " + id);
        };
    }
}
