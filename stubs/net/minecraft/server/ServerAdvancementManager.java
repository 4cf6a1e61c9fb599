// Stand-in for the host's net.minecraft.server.ServerAdvancementManager (not the real class: see stubs/ in README.md).
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** The advancements of the data packs ("<namespace>:advancements/<name>.json", criteria by name). */
public class ServerAdvancementManager extends SimpleJsonResourceReloadListener {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        super(new Gson(), "advancements");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager, ProfilerFiller profiler) {
        advancements.clear();
        resources.forEach((id, json) -> {
            if (!json.isJsonObject()) return;
            JsonObject root = json.getAsJsonObject();
            if (root.has("criteria") && root.get("criteria").isJsonObject()) {
                advancements.put(id, new Advancement(id, root.getAsJsonObject("criteria").keySet()));
            }
        });
    }

    /** getAdvancement: null if no such advancement is loaded. */
    @Nullable
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
