// Stand-in for the host's net.minecraft.server.network.ServerConnectionListener (not the real class: see stubs/ in README.md).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.Connection;

/** The server's open connections. */
public class ServerConnectionListener {
    private final List<Connection> connections = Collections.synchronizedList(new ArrayList<>());

    /** getConnections */
    public List<Connection> m_184193_() {
        return connections;
    }

    /** Ticks every connection and drops those no longer connected. */
    public void tick() {
        synchronized (connections) {
            connections.removeIf(connection -> {
                if (!connection.m_129536_()) return true;
                connection.m_129483_();
                return false;
            });
        }
    }
}
