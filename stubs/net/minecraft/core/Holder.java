// Stand-in for the host's net.minecraft.core.Holder (not the real class: see stubs/ in README.md).
package net.minecraft.core;

/** A handle on a registered value of type T. */
public interface Holder<T> {
    /** value */
    T m_203334_();

    default T get() {
        return m_203334_();
    }

    /** A holder bound to its value when created. */
    class Reference<T> implements Holder<T> {
        private final T value;

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }
    }
}
