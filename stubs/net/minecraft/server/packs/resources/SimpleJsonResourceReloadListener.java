// Stand-in for the host's net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener (not the real class: see stubs/ in README.md).
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads every "<namespace>:<directory>/<name>.json" of the packs and hands them to apply(),
 * keyed "<namespace>:<name>".
 */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final String SUFFIX = ".json";
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    public void reload(ResourceManager resourceManager) {
        // The profiler here records nothing, and prepare and apply both run at once on the calling
        // thread, unlike the game, which prepares on a background executor and applies on the main
        // thread.
        ProfilerFiller profiler = new ProfilerFiller() {};
        apply(prepare(resourceManager), resourceManager, profiler);
    }

    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager resourceManager) {
        Map<ResourceLocation, JsonElement> result = new HashMap<>();
        Map<ResourceLocation, Resource> files = resourceManager.listResources(directory, id -> id.m_135815_().endsWith(SUFFIX));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            String path = file.getKey().m_135815_();
            String name = path.substring(directory.length() + 1, path.length() - SUFFIX.length());
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getKey().m_135827_(), name);
            try (Reader reader = file.getValue().openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) throw new JsonParseException("empty file");
                if (result.putIfAbsent(id, json) != null) System.err.println("Duplicate data file ignored with ID " + id);
            } catch (IOException | RuntimeException e) {
                System.err.println("Couldn't parse data file " + id + " from " + file.getKey() + ": " + e);
            }
        }
        return result;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager, ProfilerFiller profiler);
}
