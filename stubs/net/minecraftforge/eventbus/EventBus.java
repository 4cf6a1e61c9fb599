// Stand-in for the host's net.minecraftforge.eventbus.EventBus (not the real class: see stubs/ in README.md).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, EventPriority priority, boolean receiveCanceled, Consumer<Event> handler) {}

    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Object, Boolean> registered = new IdentityHashMap<>();

    @Override
    public synchronized void register(Object target) {
        if (registered.put(target, Boolean.TRUE) != null) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take exactly one Event");
            }
            method.setAccessible(true);
            Object receiver = isClass ? null : target;
            // Every annotated method is added with receiveCanceled false, because this stub's
            // @SubscribeEvent has no receiveCanceled flag. Forge reads that flag from the
            // annotation, so there an annotated method can still see canceled events.
            add(new Listener(params[0], sub.priority(), false, event -> invoke(method, receiver, event)));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (eventType == TypeResolver.Unknown.class) {
            throw new IllegalArgumentException("Cannot resolve the event type of listener " + consumer);
        }
        addListener(EventPriority.NORMAL, false, castType(eventType), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        synchronized (this) {
            add(new Listener(eventType, priority, receiveCanceled, event -> consumer.accept((T) event)));
        }
    }

    @Override
    public boolean post(Event event) {
        List<Listener> targets = new ArrayList<>();
        synchronized (this) {
            for (Listener l : listeners) {
                if (l.eventType().isInstance(event)) targets.add(l);
            }
        }
        for (Listener l : targets) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.handler().accept(event);
        }
        return event.isCanceled();
    }

    private void add(Listener listener) {
        listeners.add(listener);
        // Stable sort: equal priorities keep their registration order.
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Class<T> castType(Class<?> type) {
        return (Class<T>) type;
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
