// Stand-in for the host's net.minecraft.world.entity.ai.attributes.Attributes (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** Max health. */
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20.0D, 1.0D, 1024.0D);
    /** Armor. */
    public static final Attribute f_22284_ = new Attribute("attribute.name.generic.armor", 0.0D, 0.0D, 30.0D);
    /** Armor toughness. */
    public static final Attribute f_22285_ = new Attribute("attribute.name.generic.armor_toughness", 0.0D, 0.0D, 20.0D);
}
