// Stand-in for the host's com.mojang.brigadier.exceptions.CommandSyntaxException (not the real class: see stubs/ in README.md).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** A plain-text error pointing at the reader's cursor. */
    public static CommandSyntaxException at(String text, StringReader reader) {
        return new CommandSyntaxException(new LiteralMessage(text), reader.getString(), reader.getCursor());
    }

    /** The message, and where the input went wrong: "... at position 6: party x<--[HERE]". */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int from = Math.max(0, cursor - 10);
        String before = (from > 0 ? "..." : "") + input.substring(from, Math.min(cursor, input.length()));
        return text + " at position " + cursor + ": " + before + "<--[HERE]";
    }
}
