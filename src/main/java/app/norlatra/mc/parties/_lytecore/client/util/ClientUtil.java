/*
 * Static shortcuts over the Minecraft instance from m_91087_: its f_91074_ player and its f_91062_
 * font, plus a check that both f_91074_ and f_91073_ are non-null.
 */
package app.norlatra.mc.parties._lytecore.client.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;

public class ClientUtil {
    public static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    public static LocalPlayer getPlayer() {
        return mc().f_91074_;
    }

    public static Font getFont() {
        return mc().f_91062_;
    }

    public static boolean isPlayerInWorld() {
        return mc().f_91074_ != null && mc().f_91073_ != null;
    }
}
