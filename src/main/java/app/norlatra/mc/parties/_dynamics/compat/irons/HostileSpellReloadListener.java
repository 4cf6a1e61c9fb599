/*
 * Rebuilds a static set of hostile spells whenever data packs load.
 * SimpleJsonResourceReloadListener passes apply every JSON file under
 * tags/irons_spellbooks/spells, keyed by namespace and file path, and apply collects the spell ids
 * listed in files named hostile_spells. isHostile then checks membership against that set until
 * the next reload.
 */
package app.norlatra.mc.parties._dynamics.compat.irons;

import app.norlatra.mc.parties.Parties;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class HostileSpellReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Static and reference-based, so lookups compare spell instances by identity and every
     * listener instance fills the same set.
     */
    private static final ReferenceOpenHashSet<AbstractSpell> HOSTILE_CACHE = new ReferenceOpenHashSet<>();

    public HostileSpellReloadListener() {
        super(GSON, "tags/irons_spellbooks/spells");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Cleared at the start of each reload so spells dropped from data packs stop counting as
        // hostile.
        HOSTILE_CACHE.clear();

        for (Map.Entry<ResourceLocation, JsonElement> entry : resources.entrySet()) {
            ResourceLocation fileLocation = entry.getKey();

            if (!fileLocation.m_135815_().equals("hostile_spells")) continue;

            JsonElement jsonElement = entry.getValue();
            if (!jsonElement.isJsonObject()) continue;

            JsonObject root = jsonElement.getAsJsonObject();

            // A "replace": true entry wipes whatever files iterated earlier in this pass added,
            // and then this file's values are added.
            if (root.has("replace") && root.get("replace").getAsBoolean()) {
                HOSTILE_CACHE.clear();
                Parties.LOGGER_DYN.debug("'replace': true found in {}. Wiped prior hostile spell entries.", fileLocation);
            }

            if (root.has("values") && root.get("values").isJsonArray()) {
                JsonArray values = root.getAsJsonArray("values");

                for (JsonElement val : values) {
                    // Each element must be a JSON primitive, because getAsString throws on an
                    // object or array entry.
                    String spellId = val.getAsString();
                    AbstractSpell spell = SpellRegistry.getSpell(spellId);

                    // Unknown ids and the registry's none placeholder are logged and left out.
                    if (spell != null && spell != SpellRegistry.none()) {
                        HOSTILE_CACHE.add(spell);
                    } else {
                        Parties.LOGGER_DYN.err("Unregistered or unknown spell: {}", spellId);
                    }
                }
            }
        }

        // Shrinks the backing table to fit the final size once the rebuild is done.
        HOSTILE_CACHE.trim();
        Parties.LOGGER_DYN.info("Cached {} hostile spells from data pack tags.", HOSTILE_CACHE.size());
    }

    public static boolean isHostile(AbstractSpell spell) {
        return HOSTILE_CACHE.contains(spell);
    }
}
