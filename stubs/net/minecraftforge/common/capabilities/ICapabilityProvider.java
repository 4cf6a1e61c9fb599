// Stand-in for the host's net.minecraftforge.common.capabilities.ICapabilityProvider (not the real class: see stubs/ in README.md).
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

public interface ICapabilityProvider {
    /** The provider's instance for cap (side may be null), or an empty LazyOptional if it has none. */
    <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side);
}
