/*
 * Exposes LivingEntity's static DATA_HEALTH_ID key; Mixin replaces the throwing body with a read
 * of that field.
 */
package app.norlatra.mc.parties.mixin.accessors;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {
    @Accessor("DATA_HEALTH_ID") static EntityDataAccessor<Float> getHealthId() { throw new UnsupportedOperationException(); }
}
