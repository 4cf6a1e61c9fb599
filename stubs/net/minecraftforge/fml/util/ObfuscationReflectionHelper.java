// Stand-in for the host's net.minecraftforge.fml.util.ObfuscationReflectionHelper (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public class ObfuscationReflectionHelper {
    /** Sets a (private) field declared by classToAccess on instance; throws if no such field can be set. */
    public static <T, E> void setPrivateValue(Class<? super T> classToAccess, T instance, E value, String fieldName) {
        try {
            Field field = classToAccess.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(instance, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Unable to set field " + classToAccess.getName() + "." + fieldName, e);
        }
    }
}
