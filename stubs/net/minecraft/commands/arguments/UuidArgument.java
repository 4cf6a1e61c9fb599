// Stand-in for the host's net.minecraft.commands.arguments.UuidArgument (not the real class: see stubs/ in README.md).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

/** A UUID in its usual text form (hex digits and dashes). */
public class UuidArgument implements ArgumentType<UUID> {
    /** The argument type. */
    public static UuidArgument m_113850_() {
        return new UuidArgument();
    }

    /** The parsed UUID of the named argument. */
    public static UUID m_113853_(CommandContext<?> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.digit(reader.peek(), 16) >= 0 || reader.peek() == '-')) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        try {
            if (text.chars().filter(c -> c == '-').count() == 4) {
                return UUID.fromString(text);
            }
        } catch (IllegalArgumentException ignored) {
            // reported below
        }
        reader.setCursor(start);
        throw CommandSyntaxException.at("Invalid UUID", reader);
    }
}
