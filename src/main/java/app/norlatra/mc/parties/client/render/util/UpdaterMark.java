/*
 * Last-in, first-out stack of int values in a fixed array, where ptr counts the filled slots.
 */
package app.norlatra.mc.parties.client.render.util;

/**
 * Fixed-capacity stack of int indices.
 */
public class UpdaterMark {
    private final int[] stack;
    private int ptr = 0;

    public UpdaterMark(int capacity) {
        this.stack = new int[capacity];
    }

    public void push(int index) {
        stack[ptr++] = index;
    }

    public int pop() {
        // Throws ArrayIndexOutOfBoundsException when empty, as push does when full.
        return stack[--ptr];
    }

    public boolean isEmpty() {
        return ptr == 0;
    }

    public void clear() {
        ptr = 0;
    }
}
