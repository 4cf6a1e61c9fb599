// Stand-in for the host's io.redspace.ironsspellbooks.api.registry.AttributeRegistry (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

/** Iron's Spellbooks' attributes; ATTRIBUTES is registered on the mod bus when that mod is loaded. */
public class AttributeRegistry {
    // The Forge stand-in has no ForgeRegistries.ATTRIBUTES, so this register gets a registry of its own.
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(new IForgeRegistry<>(), "irons_spellbooks");

    public static final RegistryObject<Attribute> MAX_MANA = ATTRIBUTES.register("max_mana",
            () -> new Attribute("attribute.irons_spellbooks.max_mana", 100.0D, 0.0D, 1000000.0D));
}
