// Stand-in for the host's net.minecraft.advancements.Advancement (not the real class: see stubs/ in README.md).
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

/** An advancement: its id and the criteria that must all be met to complete it. */
public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;

    public Advancement(ResourceLocation id, Collection<String> criteria) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
    }

    public ResourceLocation getId() {
        return id;
    }

    public List<String> getCriteria() {
        return criteria;
    }

    @Override
    public String toString() {
        return "Advancement[" + id + "]";
    }
}
