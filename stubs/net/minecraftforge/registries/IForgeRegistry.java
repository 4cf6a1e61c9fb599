// Stand-in for the host's net.minecraftforge.registries.IForgeRegistry (not the real class: see stubs/ in README.md).
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A two-way map between ids and registered objects; the host and DeferredRegister fill it. */
public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();

    public synchronized void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration: " + id);
        byId.put(id, value);
        ids.put(value, id);
    }

    /** Null when nothing is registered under the id. */
    public synchronized V getValue(ResourceLocation id) {
        return byId.get(id);
    }

    /** Null when the object is not registered. */
    public synchronized ResourceLocation getKey(V value) {
        return ids.get(value);
    }
}
