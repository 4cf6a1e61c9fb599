// Stand-in for the host's net.minecraftforge.network.NetworkRegistry (not the real class: see stubs/ in README.md).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** The channels made so far; the host runs each one's login phase for a joining player. */
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    /**
     * A channel named name, speaking version; the predicates say which versions a client and a
     * server accept from the other side.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, version, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.add(channel);
        return channel;
    }
}
