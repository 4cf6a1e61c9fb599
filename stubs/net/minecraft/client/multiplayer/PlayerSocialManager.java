// Stand-in for the host's net.minecraft.client.multiplayer.PlayerSocialManager (not the real class: see stubs/ in README.md).
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

// The players the user has hidden from chat or blocked.
public class PlayerSocialManager {
    private final Set<UUID> hidden = new HashSet<>();
    private final Set<UUID> blocked = new HashSet<>();

    public void hidePlayer(UUID id) {
        hidden.add(id);
    }

    public void blockPlayer(UUID id) {
        blocked.add(id);
    }

    // isHidden
    public boolean m_100686_(UUID id) {
        return hidden.contains(id);
    }

    // isBlocked
    public boolean m_100688_(UUID id) {
        return blocked.contains(id);
    }
}
