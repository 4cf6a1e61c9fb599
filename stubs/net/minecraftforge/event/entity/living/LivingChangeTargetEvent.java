// Stand-in for the host's net.minecraftforge.event.entity.living.LivingChangeTargetEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/** Posted when a mob picks a new attack target; canceling it keeps the old target. */
public class LivingChangeTargetEvent extends Event {
    private final LivingEntity entity;
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget) {
        this.entity = entity;
        this.newTarget = newTarget;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public LivingEntity getNewTarget() {
        return newTarget;
    }
}
