// Stand-in for Forge 47 (Minecraft 1.20.1)'s IEventBus: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus
{
    // A Class registers its static @SubscribeEvent methods, an object its instance methods.
    void register(Object target);

    // The event type is read from the consumer (method reference or typed lambda).
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    // True when the event was cancelled.
    boolean post(Event event);
}
