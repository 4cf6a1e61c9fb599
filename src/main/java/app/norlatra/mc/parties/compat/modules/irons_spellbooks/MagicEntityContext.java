package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * The caster of the hostile Iron's Spellbooks spell taking effect on the server right now, so that
 * an effect the spell applies without naming a source is traced to its caster. It names no type of
 * that mod, so EntityEffectMixin loads it without the mod too; the caster then stays null.
 */
public class MagicEntityContext {
    /**
     * One static slot for the whole process, set and cleared by HostileSpellCastMixin around a
     * spell's cast.
     */
    @Nullable
    private static Entity caster = null;

    @Nullable
    public static Entity getCaster() { return caster; }

    public static void setCaster(@Nullable Entity entity) { caster = entity; }
}
