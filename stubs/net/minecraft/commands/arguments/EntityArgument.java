// Stand-in for the host's net.minecraft.commands.arguments.EntityArgument (not the real class: see stubs/ in README.md).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * One player: an online player's name, a UUID, or "@s" (the player running the command). The
 * text is kept as parsed and looked up on the source's server when the command runs.
 */
public class EntityArgument implements ArgumentType<String> {
    /** The single-player argument type. */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** The online player the named argument stands for; fails if there is none. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (selector.equals("@s")) {
            return source.m_81375_();
        }
        MinecraftServer server = source.m_81377_();
        if (server != null) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (player.m_36316_().getName().equalsIgnoreCase(selector)) {
                    return player;
                }
            }
            try {
                ServerPlayer player = server.m_6846_().m_11259_(UUID.fromString(selector));
                if (player != null) {
                    return player;
                }
            } catch (IllegalArgumentException notUuid) {
                // a name that matched nobody
            }
        }
        throw new CommandSyntaxException(new LiteralMessage("No player was found"));
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String kind = reader.readUnquotedString();
            if (!kind.equals("s")) {
                reader.setCursor(start);
                throw CommandSyntaxException.at("Unknown selector type '@" + kind + "'", reader);
            }
            return "@s";
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw CommandSyntaxException.at("Invalid name or UUID", reader);
        }
        return name;
    }

    /** Names of the online players, when the source is on a server. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof CommandSourceStack source && source.m_81377_() != null) {
            return SharedSuggestionProvider.m_82981_(source.m_81377_().m_6846_().m_11314_().stream()
                    .map(player -> player.m_36316_().getName()), builder);
        }
        return Suggestions.empty();
    }
}
