// Stand-in for the host's net.minecraft.server.packs.resources.ResourceManager (not the real class: see stubs/ in README.md).
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

/** The files of the loaded packs, by id ("namespace:folder/file.ext"). */
public interface ResourceManager {
    /** The files under a folder (in every namespace) whose id passes the filter. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
