// Stand-in for the host's net.minecraftforge.client.ClientCommandHandler (not the real class: see stubs/ in README.md).
package net.minecraftforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

/** The client's own command tree: commands the client runs itself instead of sending them to the server. */
public class ClientCommandHandler {
    private static CommandDispatcher<CommandSourceStack> commands;
    private static CommandSourceStack source;

    /** Builds the tree by posting RegisterClientCommandsEvent; the host calls it when the client joins a world. */
    public static synchronized void init(CommandSourceStack clientSource, CommandBuildContext buildContext) {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher, buildContext));
        commands = dispatcher;
        source = clientSource;
    }

    /** The client's command tree, null before the client has joined a world. */
    public static synchronized CommandDispatcher<CommandSourceStack> getDispatcher() {
        return commands;
    }

    /**
     * Runs the command (given without the leading slash) if its first word names a client command,
     * and returns true; returns false so that the caller sends it to the server.
     */
    public static synchronized boolean runCommand(String command) {
        if (commands == null) return false;
        int space = command.indexOf(' ');
        String rootName = space < 0 ? command : command.substring(0, space);
        boolean known = false;
        for (CommandNode<CommandSourceStack> child : commands.getRoot().getChildren()) {
            if (child.getName().equals(rootName)) known = true;
        }
        if (!known) return false;
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
        return true;
    }
}
