package app.norlatra.mc.parties._lytecore.common.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public class ChatUtil {
    /**
     * Returns a new "[Parties] " component on each call, so callers can append to it. The root is
     * unstyled: the colours sit on the children only, so appended text keeps its own style.
     */
    public static MutableComponent getPrefix() {
        return Component.m_237119_()
                .m_7220_(Component.m_237113_("[").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_("Parties").m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_("] ").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Sends msg to the player. The action-bar path sends msg exactly as given; the chat path puts
     * the prefix in front of it.
     */
    public static void sendMsg(ServerPlayer player, Component msg, boolean actionBar) {
        if (player == null) return;

        if (actionBar) {
            player.m_5661_(msg, true);
        } else {
            player.m_5661_(getPrefix().m_7220_(msg), false);
        }
    }
}
