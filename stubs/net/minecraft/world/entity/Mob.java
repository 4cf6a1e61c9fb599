// Stand-in for the host's net.minecraft.world.entity.Mob (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity with its own mind (monsters, animals...). */
public class Mob extends LivingEntity {
    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }
}
