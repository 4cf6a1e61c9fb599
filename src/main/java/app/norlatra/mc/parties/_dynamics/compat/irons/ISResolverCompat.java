/*
 * Compat module whose annotation declares irons_spellbooks as its required mod. Its commonSetup
 * logs and registers one SummonResolver with AllianceAPI, so alliance checks can treat an Iron's
 * Spellbooks summon as belonging to its summoner.
 */
package app.norlatra.mc.parties._dynamics.compat.irons;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.compat.CompatModule;
import app.norlatra.mc.parties._lytecore.api.compat.IModCompat;
import app.norlatra.mc.parties._lytecore.api.team.AllianceAPI;

@CompatModule(
        value = "compat.irons_spellbooks.resolver_summons",
        requiredMod = "irons_spellbooks",
        description = "Registers an Entity Owner Resolver for Iron's Spellbooks summons.",
        disabledEffect = "Summoned creatures from Iron's Spellbooks will not inherit party alliance states.",
        moduleUsages = 4
)
public class ISResolverCompat implements IModCompat {
    @Override
    public void commonSetup() {
        Parties.LOGGER_CORE.info("Registering Owner Resolver: Iron's Spell's Summons");
        AllianceAPI.registerEntityResolver(new SummonResolver());
    }
}
