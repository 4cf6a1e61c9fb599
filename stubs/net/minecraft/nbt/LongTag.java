// Stand-in for the host's net.minecraft.nbt.LongTag (not the real class: see stubs/ in README.md).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements Tag {
    public static final byte ID = 4;

    public byte getId() { return ID; }

    public void write(DataOutput out) throws IOException { out.writeLong(value); }
}
