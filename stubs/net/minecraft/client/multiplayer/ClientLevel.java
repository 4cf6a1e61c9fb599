// Stand-in for the host's net.minecraft.client.multiplayer.ClientLevel (not the real class: see stubs/ in README.md).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

// The level as the client sees it.
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }
}
