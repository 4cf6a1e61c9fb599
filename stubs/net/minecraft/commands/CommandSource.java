// Stand-in for the host's net.minecraft.commands.CommandSource (not the real class: see stubs/ in README.md).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where a command's feedback goes (a player's chat, the server console). */
@FunctionalInterface
public interface CommandSource {
    void sendSystemMessage(Component message);
}
