// Stand-in for the host's net.minecraftforge.event.entity.EntityJoinLevelEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/** Posted when an entity is added to a level; canceling it keeps the entity out. */
public class EntityJoinLevelEvent extends Event {
    private final Entity entity;
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level) {
        this.entity = entity;
        this.level = level;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    public Entity getEntity() {
        return entity;
    }

    public Level getLevel() {
        return level;
    }
}
