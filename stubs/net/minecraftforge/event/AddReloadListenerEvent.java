// Stand-in for the host's net.minecraftforge.event.AddReloadListenerEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.event;

import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

/** Posted when the server loads its data packs; added listeners go into the host's list. */
public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners;

    public AddReloadListenerEvent(List<PreparableReloadListener> listeners) {
        this.listeners = listeners;
    }

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }
}
