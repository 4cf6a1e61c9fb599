package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties.common.data.core.DataType;

/**
 * Placeholder until the Iron's Spellbooks module is written (its own issue), so that the tree compiles.
 */
public class CastBarModule {
    public static DataType<Long> CAST_DATA = null;
}
