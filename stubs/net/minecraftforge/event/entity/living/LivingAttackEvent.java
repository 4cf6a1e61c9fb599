// Stand-in for the host's net.minecraftforge.event.entity.living.LivingAttackEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/** Posted when an entity is about to be hurt; canceling it prevents the damage. */
public class LivingAttackEvent extends Event {
    private final LivingEntity entity;
    private final DamageSource source;

    public LivingAttackEvent(LivingEntity entity, DamageSource source) {
        this.entity = entity;
        this.source = source;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DamageSource getSource() {
        return source;
    }
}
