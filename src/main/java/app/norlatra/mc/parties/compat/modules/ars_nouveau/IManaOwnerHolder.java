/*
 * Declares a hook that assigns or clears a living-entity owner.
 */
package app.norlatra.mc.parties.compat.modules.ars_nouveau;

import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public interface IManaOwnerHolder {
    void parties$setOwner(@Nullable LivingEntity owner);
}
