/*
 * Shows a message to the local player only, and does nothing when no player exists. A toast is
 * passed through unchanged with the flag true. Otherwise msg.m_6881_() is styled DARK_AQUA,
 * appended to ChatUtil's prefix and sent with the flag false.
 */
package app.norlatra.mc.parties._lytecore.client.util;

import app.norlatra.mc.parties._lytecore.common.util.ChatUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.MutableComponent;

public class ClientChatUtil {
    public static void sendClientMsg(MutableComponent msg, boolean isToast) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return; // no local player to show the message to

        if (isToast) {
            player.m_5661_(msg, true);
        } else {
            player.m_5661_(ChatUtil.getPrefix().m_7220_(msg.m_6881_().m_130940_(ChatFormatting.DARK_AQUA)), false);
        }
    }
}
