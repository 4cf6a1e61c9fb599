/*
 * Exposes Player's static DATA_PLAYER_ABSORPTION_ID key; Mixin replaces the throwing body with a
 * read of that field.
 */
package app.norlatra.mc.parties.mixin.accessors;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Player.class)
public interface PlayerAccessor {
    @Accessor("DATA_PLAYER_ABSORPTION_ID") static EntityDataAccessor<Float> getAbsorptionId() { throw new UnsupportedOperationException(); }
}
