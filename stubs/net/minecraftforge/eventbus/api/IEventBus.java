// Stand-in for the host's net.minecraftforge.eventbus.api.IEventBus (not the real class: see stubs/ in README.md).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods; any other object its instance ones. */
    void register(Object target);

    /** The event type is read from the listener's own parameter type. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Returns true if the event was canceled. */
    boolean post(Event event);
}
