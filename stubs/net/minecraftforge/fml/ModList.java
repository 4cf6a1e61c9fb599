// Stand-in for the host's net.minecraftforge.fml.ModList (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.ModFileScanData;

/** The loaded mods; the host adds one container per mod before the mod is constructed. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized void addMod(ModContainer container) {
        mods.put(container.getModInfo().getModId(), container);
    }

    public synchronized boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public synchronized Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** The scan results of all mod files, each file once. */
    public synchronized List<ModFileScanData> getAllScanData() {
        List<ModFileScanData> all = new ArrayList<>();
        for (ModContainer container : mods.values()) {
            IModFileInfo fileInfo = container.getModInfo().getOwningFile();
            if (fileInfo == null || fileInfo.getFile() == null) continue;
            ModFileScanData data = fileInfo.getFile().getScanResult();
            if (data != null && !all.contains(data)) all.add(data);
        }
        return all;
    }
}
