// Stand-in for Mojang's InputConstants (host code, not served here): key identities and the key-held check through GLFW.
package com.mojang.blaze3d.platform;

import java.util.Objects;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    /** The "unbound" key. */
    public static final Key f_84822_ = new Key(Type.KEYSYM, -1);

    /** isKeyDown: whether GLFW reports the key as pressed in that window. */
    public static boolean m_84830_(long window, int keyCode) {
        return GLFW.glfwGetKey(window, keyCode) == GLFW.GLFW_PRESS;
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }

    /** A key or mouse button: its input type and code. */
    public static class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getType. */
        public Type m_84868_() {
            return type;
        }

        /** getValue: the GLFW key or button code. */
        public int m_84873_() {
            return value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
