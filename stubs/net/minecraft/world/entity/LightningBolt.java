// Stand-in for the host's net.minecraft.world.entity.LightningBolt (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** A lightning bolt, and the player who called it down (a Channeling trident), if any; nothing here makes one. */
public class LightningBolt extends Entity {
    public LightningBolt(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** getCause */
    @Nullable
    public ServerPlayer m_147158_() {
        return null;
    }
}
