// Stand-in for the host's net.minecraftforge.client.event.RegisterGuiOverlaysEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus; overlays go into the host's map, which it draws in insertion order. */
public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(Map<String, IGuiOverlay> overlays) {
        this.overlays = overlays;
    }

    /** Adds the overlay after all others, so it is drawn on top. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (overlays.putIfAbsent(id, overlay) != null) {
            throw new IllegalStateException("Duplicate GUI overlay id: " + id);
        }
    }
}
