// Stand-in for the host's net.minecraft.client.player.LocalPlayer (not the real class: see stubs/ in README.md).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.function.BiConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

// The player this client controls.
public class LocalPlayer extends AbstractClientPlayer {
    // Where the client shows chat and action-bar lines (true: action bar); set by the host.
    private static BiConsumer<Component, Boolean> messageSink = (message, actionBar) -> { };

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public static void setMessageSink(BiConsumer<Component, Boolean> sink) {
        messageSink = sink;
    }

    // displayClientMessage: a chat line, or an action-bar line
    public void m_5661_(Component message, boolean actionBar) {
        messageSink.accept(message, actionBar);
    }

    // Stores the XP the server sent: bar progress, total points and level.
    public void setExperienceValues(float progress, int total, int level) {
        f_36080_ = progress;
        f_36079_ = total;
        f_36078_ = level;
    }
}
