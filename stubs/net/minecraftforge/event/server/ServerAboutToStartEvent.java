// Stand-in for the host's net.minecraftforge.event.server.ServerAboutToStartEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerAboutToStartEvent extends Event {
    public ServerAboutToStartEvent(MinecraftServer server) {
    }
}
