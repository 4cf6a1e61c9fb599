// Stand-in for the host's net.minecraft.world.entity.ai.attributes.AttributeInstance (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity.ai.attributes;

import java.util.function.Consumer;

/** One attribute of one entity: its base value (nothing here adds modifiers). */
public class AttributeInstance {
    private final Attribute attribute;
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.getDefaultValue();
    }

    /** getAttribute */
    public Attribute m_22099_() {
        return attribute;
    }

    /** getValue: the base value, clamped to the attribute's range. */
    public double m_22135_() {
        return attribute.sanitizeValue(baseValue);
    }

    public void setBaseValue(double value) {
        if (value == baseValue) return;
        baseValue = value;
        onDirty.accept(this);
    }
}
