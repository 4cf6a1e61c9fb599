// Stand-in for the host's net.minecraft.commands.CommandSourceStack (not the real class: see stubs/ in README.md).
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: where feedback goes, the entity running it (may be null) and the server (null on the client). */
public class CommandSourceStack {
    private final CommandSource source;
    private final Entity entity;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, Entity entity, MinecraftServer server) {
        this.source = source;
        this.entity = entity;
        this.server = server;
    }

    /** The server the command runs on. */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** The server player running the command; fails when there is none. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException(new LiteralMessage("A player is required to run this command here"));
    }

    /** Sends a success message to the source (allowLogging would also tell operators; there are none to tell). */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        source.sendSystemMessage(message.get());
    }

    /** Sends a failure message to the source, in red. */
    public void m_81352_(Component message) {
        source.sendSystemMessage(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
