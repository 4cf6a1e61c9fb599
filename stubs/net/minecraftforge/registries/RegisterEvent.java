// Stand-in for the host's net.minecraftforge.registries.RegisterEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Posted by the host on each mod bus once, when registries open; DeferredRegisters fill them then. */
public class RegisterEvent extends Event {}
