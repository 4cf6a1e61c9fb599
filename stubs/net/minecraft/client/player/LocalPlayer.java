// Stand-in for the host's net.minecraft.client.player.LocalPlayer (not the real class: see stubs/ in README.md).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

// The player this client controls.
public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    // Stores the XP the server sent: bar progress, total points and level.
    public void setExperienceValues(float progress, int total, int level) {
        f_36080_ = progress;
        f_36079_ = total;
        f_36078_ = level;
    }
}
