// Stand-in for the host's com.mojang.brigadier.ParseResults (not the real class: see stubs/ in README.md).
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** How far an input was parsed: the nodes it matched (with their spans) and the argument values. */
public class ParseResults<S> {
    public record ParsedNode<S>(CommandNode<S> node, int start, int end) {}

    private final String input;
    private final S source;
    private final List<ParsedNode<S>> nodes;
    private final Map<String, Object> arguments;
    /** The first error met at each input position where a node was tried (shared by all branches). */
    private final Map<Integer, CommandSyntaxException> errors;

    ParseResults(String input, S source, List<ParsedNode<S>> nodes, Map<String, Object> arguments, Map<Integer, CommandSyntaxException> errors) {
        this.input = input;
        this.source = source;
        this.nodes = nodes;
        this.arguments = arguments;
        this.errors = errors;
    }

    /** A copy with one more matched node. */
    ParseResults<S> then(CommandNode<S> node, int start, int end, Object value) {
        List<ParsedNode<S>> moreNodes = new ArrayList<>(nodes);
        moreNodes.add(new ParsedNode<>(node, start, end));
        Map<String, Object> moreArguments = new HashMap<>(arguments);
        if (node instanceof ArgumentCommandNode) {
            moreArguments.put(node.getName(), value);
        }
        return new ParseResults<>(input, source, moreNodes, moreArguments, errors);
    }

    public String getInput() {
        return input;
    }

    public S getSource() {
        return source;
    }

    public List<ParsedNode<S>> getNodes() {
        return nodes;
    }

    Map<Integer, CommandSyntaxException> getErrors() {
        return errors;
    }

    /** Where the matched part of the input ends. */
    public int getCursor() {
        return nodes.isEmpty() ? 0 : nodes.get(nodes.size() - 1).end();
    }

    public CommandContext<S> getContext() {
        return new CommandContext<>(source, arguments);
    }
}
