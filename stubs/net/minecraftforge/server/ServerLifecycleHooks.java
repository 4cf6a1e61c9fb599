// Stand-in for the host's net.minecraftforge.server.ServerLifecycleHooks (not the real class: see stubs/ in README.md).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    /** Set by the host while a server runs; null otherwise. */
    public static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }
}
