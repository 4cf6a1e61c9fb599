// Stand-in for the host's net.minecraft.commands.synchronization.SingletonArgumentInfo (not the real class: see stubs/ in README.md).
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.function.Supplier;

import net.minecraft.commands.CommandBuildContext;

/** Info for an argument type with no settings: every instance is rebuilt from the same factory. */
public class SingletonArgumentInfo<A extends ArgumentType<?>> implements ArgumentTypeInfo<A, SingletonArgumentInfo<A>.Template> {
    public final class Template implements ArgumentTypeInfo.Template<A> {
        @Override
        public A instantiate(CommandBuildContext context) {
            return factory.get();
        }
    }

    private final Supplier<A> factory;
    private final Template template = new Template();

    private SingletonArgumentInfo(Supplier<A> factory) {
        this.factory = factory;
    }

    /** Info for an argument type that needs no build context. */
    public static <A extends ArgumentType<?>> SingletonArgumentInfo<A> m_235451_(Supplier<A> factory) {
        return new SingletonArgumentInfo<>(factory);
    }

    @Override
    public Template unpack(A argument) {
        return template;
    }
}
