// Stand-in for the host's net.minecraft.commands.synchronization.ArgumentTypeInfos (not the real class: see stubs/ in README.md).
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

/** Which info describes each argument class; no command tree is sent here, so nothing looks one up. */
public class ArgumentTypeInfos {
    public static <A extends ArgumentType<?>, I extends ArgumentTypeInfo<A, ?>> I registerByClass(Class<A> clazz, I info) {
        return info;
    }
}
