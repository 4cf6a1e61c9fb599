package app.norlatra.mc.parties.client.render;

import app.norlatra.mc.parties.common.group.ClientDataHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;

/**
 * The screen-edge party tracker, drawn by the HUD overlay. F7 hides it together with the party
 * nameplates.
 */
public class TrackerOverlay {
    private static boolean hidden = false;

    public static void toggleOverlay() {
        hidden = !hidden;
    }

    /**
     * True while the overlay is toggled off.
     */
    public static boolean hideOverlay() {
        return hidden;
    }

    /**
     * One edge indicator per tracked player in the client level, the local player excepted.
     */
    public static void renderAllTrackers(GuiGraphics graphics, float partialTicks, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (hidden || mc.f_91073_ == null || mc.f_91074_ == null) return;

        for (Player target : mc.f_91073_.m_6907_()) {
            if (target == mc.f_91074_ || !ClientDataHandler.isActivelyTracking(target.m_20148_())) continue;
            PartyTrackerRenderer.renderTracker(graphics, mc, partialTicks, screenWidth, screenHeight, target);
        }
    }
}
