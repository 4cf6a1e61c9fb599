/*
 * Collects the parts of one Brigadier command under a root name and turns them into dispatcher
 * registrations. Callers add node builders and aliases in any order. compileAndRegister applies
 * every builder to a fresh root builder, registers that root, then registers each alias as a
 * redirect to the resulting node.
 */
package app.norlatra.mc.parties._lytecore.common.registry;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class CommandBlueprint {
    private final String rootName;
    private final List<String> aliases = new ArrayList<>(2);

    /**
     * Each consumer receives the shared root builder and the build context and attaches its own
     * children. They run in insertion order on every compile.
     */
    private final List<BiConsumer<LiteralArgumentBuilder<CommandSourceStack>, CommandBuildContext>> nodes = new ArrayList<>(8);

    protected CommandBlueprint(String rootName) {
        this.rootName = rootName;
    }
    public CommandBlueprint addAliases(String... newAliases) {
        Collections.addAll(this.aliases, newAliases); return this;
    }
    public CommandBlueprint addNode(BiConsumer<LiteralArgumentBuilder<CommandSourceStack>, CommandBuildContext> nodeBuilder) {
        this.nodes.add(nodeBuilder); return this;
    }

    protected void compileAndRegister(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        LiteralArgumentBuilder<CommandSourceStack> rootCommand = Commands.m_82127_(this.rootName);

        // Build all the tree nodes
        for (BiConsumer<LiteralArgumentBuilder<CommandSourceStack>, CommandBuildContext> node : this.nodes)
            node.accept(rootCommand, context);

        // Register the main command
        LiteralCommandNode<CommandSourceStack> mainNode = dispatcher.register(rootCommand);

        // Register any aliases pointing to the main node
        for (String alias : this.aliases) {
            // Each alias reuses whatever executes and requires the node builders set on the root,
            // and redirects to mainNode so every subcommand is reachable under the alias. It needs
            // mainNode, so it must come after the root is registered.
            dispatcher.register(
                    Commands.m_82127_(alias).executes(rootCommand.getCommand()).requires(rootCommand.getRequirement()).redirect(mainNode)
            );
        }
    }
}
