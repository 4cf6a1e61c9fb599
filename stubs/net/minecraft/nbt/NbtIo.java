// Stand-in for the host's net.minecraft.nbt.NbtIo (not the real class: see stubs/ in README.md).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes a compound as a gzipped NBT file (root: type 10, empty name, payload). */
public class NbtIo {
    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            out.writeByte(CompoundTag.ID);
            out.writeUTF("");
            tag.write(out);
        }
    }

    public static CompoundTag readCompressed(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            if (in.readByte() != CompoundTag.ID) throw new IOException("Root tag of " + file + " is not a compound");
            in.readUTF();
            return CompoundTag.readPayload(in);
        }
    }
}
