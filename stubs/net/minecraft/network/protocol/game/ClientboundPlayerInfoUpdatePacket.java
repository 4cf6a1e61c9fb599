// Stand-in for the host's net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket (not the real class: see stubs/ in README.md).
package net.minecraft.network.protocol.game;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

/** Adds or updates player-list entries on clients. */
public class ClientboundPlayerInfoUpdatePacket implements Packet<PacketListener> {
    private final EnumSet<Action> actions;
    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, List<Entry> entries) {
        this.actions = actions;
        this.entries = entries;
    }

    /** actions */
    public EnumSet<Action> m_246097_() {
        return actions;
    }

    /** entries */
    public List<Entry> m_246778_() {
        return entries;
    }

    public enum Action {
        ADD_PLAYER
    }

    /** One player's entry; f_244142_ is the player's id. */
    public record Entry(UUID f_244142_) {}
}
