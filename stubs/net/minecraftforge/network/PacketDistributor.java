// Stand-in for the host's net.minecraftforge.network.PacketDistributor (not the real class: see stubs/ in README.md).
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

/** Picks the players a server message goes to, from an argument of type T. */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);

    private final Function<T, List<ServerPlayer>> recipients;

    public PacketDistributor(Function<T, List<ServerPlayer>> recipients) {
        this.recipients = recipients;
    }

    /** A target whose argument is asked for when the message is sent. */
    public PacketTarget with(Supplier<T> argument) {
        return new PacketTarget(() -> recipients.apply(argument.get()));
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
