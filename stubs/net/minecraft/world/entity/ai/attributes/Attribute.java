// Stand-in for the host's net.minecraft.world.entity.ai.attributes.Attribute (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity.ai.attributes;

/** A numeric entity attribute with a default value and the range its value is clamped to. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** getDescriptionId */
    public String m_22087_() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
