// Stand-in for the host's net.minecraftforge.common.util.LazyOptional (not the real class: see stubs/ in README.md).
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Supplier;

/** A value made on first use by its supplier; empty when there is no supplier. */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<? extends T> supplier;
    private T value;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<? extends T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public synchronized void ifPresent(Consumer<? super T> consumer) {
        if (supplier == null) return;
        if (value == null) value = supplier.get();
        if (value != null) consumer.accept(value);
    }
}
