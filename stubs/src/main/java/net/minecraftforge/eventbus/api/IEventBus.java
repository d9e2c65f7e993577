// Stand-in for Forge's IEventBus (host code, not served here): register listeners, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Forge's unregister is absent here.
 */
public interface IEventBus {
    /**
     * A Class registers its static @SubscribeEvent methods; any other object registers its
     * instance @SubscribeEvent methods.
     */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer);

    /** Runs the listeners whose event type the event is an instance of; true when the event ends cancelled. */
    boolean post(Event event);
}
