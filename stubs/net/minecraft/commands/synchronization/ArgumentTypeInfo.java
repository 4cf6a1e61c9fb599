// Stand-in for the host's net.minecraft.commands.synchronization.ArgumentTypeInfo (not the real class: see stubs/ in README.md).
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import net.minecraft.commands.CommandBuildContext;

/** Describes an argument type so a command tree can be sent and rebuilt: A's settings held as a template T. */
public interface ArgumentTypeInfo<A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>> {
    /** The template that rebuilds this argument. */
    T unpack(A argument);

    interface Template<A extends ArgumentType<?>> {
        /** A fresh argument built from the template. */
        A instantiate(CommandBuildContext context);
    }
}
