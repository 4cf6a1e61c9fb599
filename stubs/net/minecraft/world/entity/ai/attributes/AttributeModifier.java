// Stand-in for the host's net.minecraft.world.entity.ai.attributes.AttributeModifier (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/** A change to an attribute's value: added to the base, or multiplying the base or the total. */
public record AttributeModifier(UUID id, String name, double amount, Operation operation) {
    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }
}
