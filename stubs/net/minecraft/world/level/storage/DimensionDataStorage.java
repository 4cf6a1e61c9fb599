// Stand-in for the host's net.minecraft.world.level.storage.DimensionDataStorage (not the real class: see stubs/ in README.md).
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data, one "<name>.dat" file each in the data folder. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent: the loaded data, else read from its file, else newly made. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            File file = getDataFile(name);
            if (file.exists()) {
                try {
                    data = loader.apply(NbtIo.readCompressed(file).m_128469_("data"));
                } catch (IOException e) {
                    throw new UncheckedIOException("Could not load data " + file, e);
                }
            } else {
                data = factory.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty data to its file. */
    public void save() {
        cache.forEach((name, data) -> data.save(getDataFile(name)));
    }

    private File getDataFile(String name) {
        return new File(dataFolder, name + ".dat");
    }
}
