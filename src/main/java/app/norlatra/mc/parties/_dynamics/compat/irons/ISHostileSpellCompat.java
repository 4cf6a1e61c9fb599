/*
 * Compat module for irons_spellbooks. Once its commonSetup runs, it adds a Forge-bus listener that
 * supplies a new HostileSpellReloadListener each time the server gathers reload listeners, keeping
 * the hostile spell set in step with the loaded data packs.
 */
package app.norlatra.mc.parties._dynamics.compat.irons;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.compat.CompatModule;
import app.norlatra.mc.parties._lytecore.api.compat.IModCompat;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;

@CompatModule(
        value = "compat.irons_spellbooks.allied_mechanics",
        requiredMod = "irons_spellbooks",
        description = "Intercepts targeted spells and projectiles utilizing the hostile spell filter.",
        disabledEffect = "Hostile spells and projectiles will affect allies.",
        moduleUsages = 4
)
public class ISHostileSpellCompat implements IModCompat {
    @Override
    public void commonSetup() {
        Parties.LOGGER_DYN.info("Enabling the Hostile Spell Registry");
        MinecraftForge.EVENT_BUS.addListener(this::onAddReloadListeners);
    }

    /**
     * A fresh instance per event works because every instance shares the listener class's static
     * cache.
     */
    private void onAddReloadListeners(AddReloadListenerEvent event) {
        Parties.LOGGER_DYN.info("Registering Hostile Spell Reload Listener");
        event.addListener(new HostileSpellReloadListener());
    }
}
