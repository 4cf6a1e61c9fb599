// Stand-in for the host's net.minecraft.core.UUIDUtil (not the real class: see stubs/ in README.md).
package net.minecraft.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UUIDUtil {
    /** createOfflinePlayerUUID: the name-based (version 3) UUID of "OfflinePlayer:" + name. */
    public static UUID m_235879_(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
