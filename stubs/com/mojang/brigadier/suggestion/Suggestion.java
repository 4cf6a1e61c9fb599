// Stand-in for the host's com.mojang.brigadier.suggestion.Suggestion (not the real class: see stubs/ in README.md).
package com.mojang.brigadier.suggestion;

/** A completion: text that replaces the word being typed. */
public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
