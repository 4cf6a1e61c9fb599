// Stand-in for the host's net.minecraft.nbt.ByteTag (not the real class: see stubs/ in README.md).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A byte; booleans are stored as 0 or 1. */
public record ByteTag(byte value) implements Tag {
    public static final byte ID = 1;

    public byte getId() { return ID; }

    public void write(DataOutput out) throws IOException { out.writeByte(value); }
}
