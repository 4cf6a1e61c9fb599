// Stand-in for the host's net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {}
