// Stand-in for the host's com.mojang.brigadier.suggestion.Suggestion (not the real class: see stubs/ in README.md).
package com.mojang.brigadier.suggestion;

/** A completion: text that replaces the input from start to its end. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
