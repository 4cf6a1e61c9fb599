// Stand-in for the host's net.minecraft.world.level.GameRules (not the real class: see stubs/ in README.md).
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** Typed rule values under keys; rules are registered once (statically) and every GameRules holds a value for each. */
public class GameRules {
    private static final Map<Key<?>, Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    /** register: a new rule under a unique name. */
    public static synchronized <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        if (GAME_RULE_TYPES.putIfAbsent(key, type) != null) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        return key;
    }

    /** The value of a rule; a rule registered after these rules were made starts at its default. */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> GAME_RULE_TYPES.get(k).createRule());
    }

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        public Key(String id, Category category) {
            this.id = id;
        }

        @Override
        public boolean equals(Object other) {
            return this == other || other instanceof Key<?> key && key.id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public enum Category {
        PLAYER
    }

    /** How to make a rule's value (T). */
    public static class Type<T extends Value<T>> {
        private final Function<Type<T>, T> constructor;

        public Type(Function<Type<T>, T> constructor) {
            this.constructor = constructor;
        }

        public T createRule() {
            return constructor.apply(this);
        }
    }

    public abstract static class Value<T extends Value<T>> {
        protected Value(Type<T> type) {
        }

        public abstract String serialize();

        @Override
        public String toString() {
            return serialize();
        }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(Type<BooleanValue> type, boolean value) {
            super(type);
            this.value = value;
        }

        /** create: a boolean rule type with this default. */
        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(type -> new BooleanValue(type, defaultValue));
        }

        public boolean get() {
            return value;
        }

        @Override
        public String serialize() {
            return Boolean.toString(value);
        }

        public void deserialize(String value) {
            this.value = Boolean.parseBoolean(value);
        }
    }
}
