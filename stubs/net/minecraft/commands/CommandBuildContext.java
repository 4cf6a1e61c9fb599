// Stand-in for the host's net.minecraft.commands.CommandBuildContext (not the real class: see stubs/ in README.md).
package net.minecraft.commands;

/** What argument types may look up while a command tree is built; the mod's types need nothing from it. */
public class CommandBuildContext {}
