// Stand-in for the host's net.minecraft.nbt.IntArrayTag (not the real class: see stubs/ in README.md).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An int array; UUIDs are stored as four ints. */
public record IntArrayTag(int[] value) implements Tag {
    public static final byte ID = 11;

    public byte getId() { return ID; }

    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int i : value) out.writeInt(i);
    }

    static IntArrayTag readPayload(DataInput in) throws IOException {
        int[] value = new int[in.readInt()];
        for (int i = 0; i < value.length; i++) value[i] = in.readInt();
        return new IntArrayTag(value);
    }
}
