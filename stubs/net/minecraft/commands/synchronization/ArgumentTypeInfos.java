// Stand-in for the host's net.minecraft.commands.synchronization.ArgumentTypeInfos (not the real class: see stubs/ in README.md).
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Which info describes each argument class. */
public class ArgumentTypeInfos {
    private static final Map<Class<?>, ArgumentTypeInfo<?, ?>> BY_CLASS = new ConcurrentHashMap<>();

    public static <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>, I extends ArgumentTypeInfo<A, T>> I registerByClass(Class<A> clazz, I info) {
        BY_CLASS.put(clazz, info);
        return info;
    }

    /** The info registered for the argument's class, or null. */
    public static ArgumentTypeInfo<?, ?> byClass(ArgumentType<?> argument) {
        return BY_CLASS.get(argument.getClass());
    }
}
