// Stand-in for the host's net.minecraftforge.fml.loading.LoadingModList (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml.loading;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.forgespi.language.IModFileInfo;

/** The mod files found before any mod loads (mixin configs consult it); the host fills it first. */
public class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();

    private final Map<String, IModFileInfo> filesByModId = new LinkedHashMap<>();

    public static LoadingModList get() {
        return INSTANCE;
    }

    public synchronized void addModFile(String modId, IModFileInfo file) {
        filesByModId.put(modId, file);
    }

    /** Null when no file provides the mod. */
    public synchronized IModFileInfo getModFileById(String modId) {
        return filesByModId.get(modId);
    }
}
