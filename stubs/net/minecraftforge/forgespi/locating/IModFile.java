// Stand-in for the host's net.minecraftforge.forgespi.locating.IModFile (not the real class: see stubs/ in README.md).
package net.minecraftforge.forgespi.locating;

import net.minecraftforge.forgespi.language.ModFileScanData;

/** A mod's jar; here a plain holder of its scan result. */
public class IModFile {
    private final ModFileScanData scanResult;

    public IModFile(ModFileScanData scanResult) {
        this.scanResult = scanResult;
    }

    public ModFileScanData getScanResult() {
        return scanResult;
    }
}
