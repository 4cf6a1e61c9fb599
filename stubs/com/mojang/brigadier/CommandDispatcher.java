// Stand-in for the host's com.mojang.brigadier.CommandDispatcher (not the real class: see stubs/ in README.md).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** A command tree: register root literals, then parse, execute and complete input lines (without "/"). */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs the command of the last matched node, once the whole input has been matched. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        String input = parse.getInput();
        List<ParseResults.ParsedNode<S>> nodes = parse.getNodes();
        int cursor = parse.getCursor();
        if (cursor < input.length()) {
            int next = nodes.isEmpty() ? cursor : cursor + 1;
            // Brigadier keys parse errors by node and rethrows one only when it is the sole error,
            // whereas this stub looks one up by input position.
            CommandSyntaxException error = parse.getErrors().get(next);
            if (error != null) {
                throw error;
            }
            String text = nodes.isEmpty() ? "Unknown command" : "Incorrect argument for command";
            throw new CommandSyntaxException(new LiteralMessage(text), input, next);
        }
        // Runs only the last matched node's command; unlike Brigadier, no redirect modifier or
        // fork is applied and no result consumer is told.
        Command<S> command = nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).node().getCommand();
        if (command == null) {
            throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command"), input, cursor);
        }
        return command.run(parse.getContext());
    }

    /** Matches as much of the input as the tree allows; a redirect goes on among its target's children. */
    public ParseResults<S> parse(String input, S source) {
        ParseResults<S> start = new ParseResults<>(input, source, List.of(), Map.of(), new HashMap<>());
        return parseNodes(root, new StringReader(input), start);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, ParseResults<S> sofar) {
        ParseResults<S> best = sofar;
        int start = original.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(sofar.getSource())) {
                continue;
            }
            StringReader reader = new StringReader(original);
            Object value;
            try {
                value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                sofar.getErrors().putIfAbsent(start, e);
                continue;
            }
            ParseResults<S> parsed = sofar.then(child, start, reader.getCursor(), value);
            if (reader.canRead(2)) {
                reader.skip();
                parsed = parseNodes(child.getRedirect() != null ? child.getRedirect() : child, reader, parsed);
            }
            if (parsed.getCursor() > best.getCursor()) {
                best = parsed;
            }
        }
        return best;
    }

    /**
     * Completions for the word at the end of the input: the children of the node before it that
     * the source may use, each asked through its literal or its suggestion provider.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        List<ParseResults.ParsedNode<S>> nodes = parse.getNodes();
        CommandNode<S> parent;
        int start;
        if (nodes.isEmpty()) {
            parent = root;
            start = 0;
        } else if (parse.getCursor() < input.length()) {
            parent = nodes.get(nodes.size() - 1).node();
            start = parse.getCursor() + 1;
        } else {
            parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2).node() : root;
            start = nodes.get(nodes.size() - 1).start();
        }
        if (parent.getRedirect() != null) {
            parent = parent.getRedirect();
        }
        CommandContext<S> context = parse.getContext();
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.getSource())) {
                continue;
            }
            try {
                futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException ignored) {
                // a provider that cannot suggest here adds nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                .thenApply(done -> Suggestions.merge(futures.stream().map(CompletableFuture::join).toList()));
    }
}
