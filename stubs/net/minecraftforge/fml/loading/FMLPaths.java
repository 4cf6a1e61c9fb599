// Stand-in for the host's net.minecraftforge.fml.loading.FMLPaths (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("run", "config");

    private final Path path;

    FMLPaths(String first, String... more) {
        this.path = Path.of(first, more);
    }

    /** The folder, relative to the working directory; created on first use like the loader does. */
    public Path get() {
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }
}
