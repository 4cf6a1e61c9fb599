// Stand-in for the host's com.hollingsworth.arsnouveau.common.capability.ManaCapAttacher (not the real class: see stubs/ in README.md).
package com.hollingsworth.arsnouveau.common.capability;

import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Gives every living entity a mana pool, under the key ars_nouveau:mana; each attacher provides one ManaCap. */
public class ManaCapAttacher implements ICapabilityProvider {
    private final ManaCap manaCap = new ManaCap();

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof LivingEntity) {
            event.addCapability(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "mana"), new ManaCapAttacher());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == CapabilityRegistry.MANA_CAPABILITY ? LazyOptional.of(() -> (T) manaCap) : LazyOptional.empty();
    }
}
