// Stand-in for the host's net.minecraft.server.packs.resources.IoSupplier (not the real class: see stubs/ in README.md).
package net.minecraft.server.packs.resources;

import java.io.IOException;

/** Supplies a T (such as a stream) and may fail with an IOException. */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
