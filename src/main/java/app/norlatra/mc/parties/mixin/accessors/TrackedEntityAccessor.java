package app.norlatra.mc.parties.mixin.accessors;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;

import java.util.Set;

import net.minecraft.server.network.ServerPlayerConnection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * ChunkMap's tracked entity is not public, so the target is named by its binary name.
 */
@MixinCompat(value = "core.proximity_tracker",
        moduleUsages = 2)
@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public interface TrackedEntityAccessor {
    /**
     * The connections of the players this entity is currently sent to.
     */
    @Accessor("seenBy") Set<ServerPlayerConnection> getSeenBy();
}
