// Stand-in for the host's com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry (not the real class: see stubs/ in README.md).
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;

import net.minecraftforge.common.capabilities.Capability;

public class CapabilityRegistry {
    public static final Capability<IManaCap> MANA_CAPABILITY = new Capability<>("ars_nouveau:mana");
}
