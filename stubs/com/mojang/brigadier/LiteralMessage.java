// Stand-in for the host's com.mojang.brigadier.LiteralMessage (not the real class: see stubs/ in README.md).
package com.mojang.brigadier;

public class LiteralMessage implements Message {
    private final String text;

    public LiteralMessage(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
