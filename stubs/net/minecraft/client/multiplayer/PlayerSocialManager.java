// Stand-in for the host's net.minecraft.client.multiplayer.PlayerSocialManager (not the real class: see stubs/ in README.md).
package net.minecraft.client.multiplayer;

import java.util.UUID;

// The players the user has hidden from chat or blocked; nothing here hides or blocks anyone.
public class PlayerSocialManager {
    // isHidden
    public boolean m_100686_(UUID id) {
        return false;
    }

    // isBlocked
    public boolean m_100688_(UUID id) {
        return false;
    }
}
