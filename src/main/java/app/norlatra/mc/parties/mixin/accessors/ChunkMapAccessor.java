/*
 * Exposes ChunkMap's private entityMap, keyed by int, for server-side party proximity checks.
 */
package app.norlatra.mc.parties.mixin.accessors;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.server.level.ChunkMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@MixinCompat(value = "core.proximity_tracker",
        description = "Provides ChunkMap entityMap/seenBy access for fast server-side party proximity checks.",
        moduleUsages = 2,
        disabledEffect = "Defaults to marking party members as distant, using fallback server-side stat tracking.")
@Mixin(ChunkMap.class)
public interface ChunkMapAccessor {
    /**
     * Values come back as a wildcard type, so callers must cast each entry themselves.
     */
    @Accessor("entityMap") Int2ObjectMap<?> getEntityMap();
}
