/*
 * Declares one setter that hands a living entity to the implementing object as its owner.
 */
package app.norlatra.mc.parties.mixin_util;

import net.minecraft.world.entity.LivingEntity;

public interface EntityAwareAttributeMap {
    void parties$setOwner(LivingEntity owner);
}
