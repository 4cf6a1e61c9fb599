// Stand-in for the host's net.minecraft.commands.synchronization.ArgumentTypeInfo (not the real class: see stubs/ in README.md).
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

/** Describes an argument type A (its settings held as a template T) so a command tree can be sent; the host sends none. */
public interface ArgumentTypeInfo<A extends ArgumentType<?>, T> {
}
