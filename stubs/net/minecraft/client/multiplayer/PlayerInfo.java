// Stand-in for the host's net.minecraft.client.multiplayer.PlayerInfo (not the real class: see stubs/ in README.md).
package net.minecraft.client.multiplayer;

import java.util.UUID;

// A player-list entry the client knows of.
public class PlayerInfo {
    private final UUID profileId;

    public PlayerInfo(UUID profileId) {
        this.profileId = profileId;
    }

    @Override
    public String toString() {
        return "PlayerInfo[" + profileId + "]";
    }
}
