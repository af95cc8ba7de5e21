// Stand-in for NeoForge's event bus API (host program, not served by any registry).
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {

    /** Listens for the events of the type the consumer takes. */
    <T> void addListener(Consumer<T> listener);

    /** Registers the @SubscribeEvent methods of an object, or the static ones of a class. */
    void register(Object target);

    /** Hands the event to every listener of its type. */
    <T> T post(T event);
}
