// Stand-in for the host's com.mojang.blaze3d.platform.InputConstants (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE;

        private final Map<Integer, Key> keys = new HashMap<>();

        // getOrCreate: the one key of this type with the given code
        public Key m_84895_(int code) {
            return keys.computeIfAbsent(code, c -> new Key(this, c));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        // getValue: the key code (GLFW key, scancode or mouse button)
        public int m_84873_() {
            return value;
        }

        @Override
        public String toString() {
            return type.name().toLowerCase() + "." + value;
        }
    }
}
