// Stand-in for the host's net.minecraft.world.entity.ai.attributes.AttributeMap (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** An entity's attributes; any change to one of them is reported through onAttributeModified. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Set<AttributeInstance> dirtyAttributes = new LinkedHashSet<>();

    public AttributeMap(Attribute... supported) {
        for (Attribute attribute : supported) {
            attributes.put(attribute, new AttributeInstance(attribute, this::onAttributeModified));
        }
    }

    /** Gives the entity an attribute it lacks (what Forge's EntityAttributeModificationEvent does for a mod's attribute). */
    public void addAttribute(Attribute attribute) {
        attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, this::onAttributeModified));
    }

    /** Null for an attribute the entity does not have. */
    public AttributeInstance getInstance(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** All the entity's attributes, for a client that starts seeing it. */
    public Collection<AttributeInstance> getSyncableAttributes() {
        return attributes.values();
    }

    /** The attributes changed since the host last sent them to clients; the host clears it. */
    public Set<AttributeInstance> getDirtyAttributes() {
        return dirtyAttributes;
    }

    private void onAttributeModified(AttributeInstance instance) {
        dirtyAttributes.add(instance);
    }
}
