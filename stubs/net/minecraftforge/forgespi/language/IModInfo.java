// Stand-in for the host's net.minecraftforge.forgespi.language.IModInfo (not the real class: see stubs/ in README.md).
package net.minecraftforge.forgespi.language;

/** One mod's metadata; here a plain holder. */
public class IModInfo {
    private final String modId;
    private final String displayName;
    private final IModFileInfo owningFile;

    public IModInfo(String modId, String displayName, IModFileInfo owningFile) {
        this.modId = modId;
        this.displayName = displayName;
        this.owningFile = owningFile;
    }

    public String getModId() {
        return modId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public IModFileInfo getOwningFile() {
        return owningFile;
    }
}
