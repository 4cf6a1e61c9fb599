/*
 * Compat module whose annotation declares ars_nouveau as its required mod. Its commonSetup logs
 * and registers one NouveauResolver with AllianceAPI, so alliance checks can map Ars Nouveau
 * familiars and summons back to an owner entity.
 */
package app.norlatra.mc.parties._dynamics.compat.ars;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.compat.CompatModule;
import app.norlatra.mc.parties._lytecore.api.compat.IModCompat;
import app.norlatra.mc.parties._lytecore.api.team.AllianceAPI;

@CompatModule(
        value = "compat.ars_nouveau.resolver_familiars",
        requiredMod = "ars_nouveau",
        description = "Registers an Entity Owner Resolver for Ars Nouveau's Familiars and Summons.",
        disabledEffect = "Ars Nouveau familiars and summons will not inherit party alliance states from their summoner.",
        moduleUsages = 4
)
public class ANResolverCompat implements IModCompat {
    @Override
    public void commonSetup() {
        Parties.LOGGER_CORE.info("Registering Owner Resolver: Ars Nouveau's Familiars");
        AllianceAPI.registerEntityResolver(new NouveauResolver());
    }
}
