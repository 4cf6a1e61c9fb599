package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import net.minecraft.world.entity.Entity;

/**
 * Placeholder until the Iron's Spellbooks module is written (its own issue), so that the tree compiles.
 */
public class MagicEntityContext {
    public static Entity getCaster() { throw new UnsupportedOperationException("MagicEntityContext"); }
}
