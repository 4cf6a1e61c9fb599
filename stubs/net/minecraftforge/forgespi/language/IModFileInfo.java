// Stand-in for the host's net.minecraftforge.forgespi.language.IModFileInfo (not the real class: see stubs/ in README.md).
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

/** The metadata of one mod file; here a plain holder. */
public class IModFileInfo {
    private final IModFile file;

    public IModFileInfo(IModFile file) {
        this.file = file;
    }

    public IModFile getFile() {
        return file;
    }
}
