// Stand-in for the host's net.minecraft.world.level.saveddata.SavedData (not the real class: see stubs/ in README.md).
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** Data saved with a level under a name; written only when marked dirty. */
public abstract class SavedData {
    private boolean dirty;

    /** save: writes this data into the tag and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Writes the data (under "data") to the file if it is dirty, then clears the flag. */
    public void save(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save data " + file, e);
        }
        setDirty(false);
    }
}
