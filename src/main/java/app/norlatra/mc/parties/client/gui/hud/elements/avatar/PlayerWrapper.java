package app.norlatra.mc.parties.client.gui.hud.elements.avatar;

import app.norlatra.mc.parties.common.group.ClientDataHandler;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Handle for a player entity.
 * Checks both that the player isn't marked for removal AND that they are 
 * currently in the active world.
 */
public class PlayerWrapper {
    /**
     * Weak, so this handle does not keep the entity reachable.
     */
    private java.lang.ref.WeakReference<Player> weakPlayer;
    private java.util.UUID playerId;

    public void attach(Player p) {
        this.weakPlayer = new java.lang.ref.WeakReference<>(p);
        this.playerId = p.m_20148_();
    }

    public void detach() {
        this.weakPlayer = null;
        this.playerId = null;
    }

    /**
     * Returns null when the wrapper is detached or the player is collected, removed or in another
     * level. Only detach clears playerId, so each invalid call reports the despawn again.
     */
    public Player get() {
        if (weakPlayer == null) return null;
        Player p = weakPlayer.get();

        // 1. Check Removal Flag
        // 2. Check World Identity (Dimension Switch / Respawn check)
        boolean isValid = p != null
                && !p.m_213877_()
                && p.m_9236_() == Minecraft.m_91087_().f_91073_;

        if (!isValid) {
            if (playerId != null) {
                // If the player is invalid or missing, report the despawn immediately.
                ClientDataHandler.handlePlayerDespawn(playerId);
            }
            return null;
        }
        return p;
    }
}
