// Stand-in for the host's net.minecraft.world.entity.ai.attributes.AttributeInstance (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** One attribute of one entity: its base value and the amounts that modifiers (such as an effect's) add to it. */
public class AttributeInstance {
    private final Attribute attribute;
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;
    private final Map<Object, Double> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.getDefaultValue();
    }

    /** getAttribute */
    public Attribute m_22099_() {
        return attribute;
    }

    /** getValue: the base value plus the modifiers' amounts, clamped to the attribute's range. */
    public double m_22135_() {
        return attribute.sanitizeValue(baseValue + modifiers.values().stream().mapToDouble(Double::doubleValue).sum());
    }

    /** Adds (or replaces) the amount that source adds to the value. */
    public void addModifier(Object source, double amount) {
        modifiers.put(source, amount);
        onDirty.accept(this);
    }

    public void removeModifier(Object source) {
        if (modifiers.remove(source) != null) onDirty.accept(this);
    }

    public void setBaseValue(double value) {
        if (value == baseValue) return;
        baseValue = value;
        onDirty.accept(this);
    }
}
