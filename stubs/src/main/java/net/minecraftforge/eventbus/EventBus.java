// Stand-in for Forge 47 (Minecraft 1.20.1)'s EventBus: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

// A plain synchronous bus: listeners by event type (subtypes of the event delivered too),
// run by priority, then supertype listeners before subtype listeners, then registration order.
public class EventBus implements IEventBus
{
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, long order) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Forge's bus can also unregister a target; this map only gains entries, so a target, once
     * registered, stays subscribed and a second register call does nothing.
     */
    private final Map<Object, Boolean> registered = Collections.synchronizedMap(new IdentityHashMap<>());
    private long counter;

    @Override
    public void register(Object target)
    {
        if (registered.put(target, Boolean.TRUE) != null) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = isClass ? null : c.getSuperclass())
        {
            for (Method m : c.getDeclaredMethods())
            {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null) continue;
                String sig = m.getName() + java.util.Arrays.toString(m.getParameterTypes());
                if (seen.contains(sig)) continue;
                seen.add(sig);
                boolean isStatic = Modifier.isStatic(m.getModifiers());
                if (isClass && !isStatic)
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + " to be static because register() was called with a class type.");
                if (!isClass && isStatic)
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + " to NOT be static because register() was called with an instance type.");
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires " + params.length
                            + " arguments. Event handler methods must require a single argument of type Event.");
                m.setAccessible(true);
                Object receiver = isStatic ? null : target;
                add(sub.priority(), sub.receiveCanceled(), params[0], event -> invoke(m, receiver, event));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer)
    {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type))
            throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        add(EventPriority.NORMAL, false, type, e -> ((Consumer<Event>) consumer).accept(e));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer)
    {
        add(priority, receiveCancelled, eventType, e -> ((Consumer<Event>) consumer).accept(e));
    }

    private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call)
    {
        listeners.add(new Listener(priority, receiveCanceled, type, call, counter++));
    }

    @Override
    public boolean post(Event event)
    {
        List<Listener> matching = new ArrayList<>();
        for (Listener l : listeners)
            if (l.type().isInstance(event)) matching.add(l);
        matching.sort(Comparator.comparing(Listener::priority)
                .thenComparingInt((Listener l) -> depth(l.type()))
                .thenComparingLong(Listener::order));
        for (Listener l : matching)
        {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    private static int depth(Class<?> type)
    {
        int d = 0;
        for (Class<?> c = type; c != null; c = c.getSuperclass()) d++;
        return d;
    }

    private static void invoke(Method m, Object receiver, Event event)
    {
        try
        {
            m.invoke(receiver, event);
        }
        catch (InvocationTargetException e)
        {
            throw EventBus.<RuntimeException>sneaky(e.getCause());
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> X sneaky(Throwable t) throws X
    {
        throw (X) t;
    }
}
