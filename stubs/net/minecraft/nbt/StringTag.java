// Stand-in for the host's net.minecraft.nbt.StringTag (not the real class: see stubs/ in README.md).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public static final byte ID = 8;

    public byte getId() { return ID; }

    public void write(DataOutput out) throws IOException { out.writeUTF(value); }
}
