// Stand-in for the host's net.minecraft.commands.synchronization.SingletonArgumentInfo (not the real class: see stubs/ in README.md).
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.function.Supplier;

/** Info for an argument type with no settings, every instance rebuilt from one factory (never asked for here). */
public class SingletonArgumentInfo<A extends ArgumentType<?>> implements ArgumentTypeInfo<A, SingletonArgumentInfo<A>> {
    /** Info for an argument type that needs no build context. */
    public static <A extends ArgumentType<?>> SingletonArgumentInfo<A> m_235451_(Supplier<A> factory) {
        return new SingletonArgumentInfo<>();
    }
}
