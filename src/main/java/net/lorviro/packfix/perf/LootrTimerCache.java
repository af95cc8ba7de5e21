package net.lorviro.packfix.perf;

import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * In-memory decay and refresh timers keyed by container UUID. Each entry holds
 * the overworld game time at which the timer completes, or {@code -1} once
 * cleared.
 */
public final class LootrTimerCache {

    /** The "no timer" sentinel returned when nothing is stored. */
    public static final long ABSENT = Long.MIN_VALUE;

    /**
     * Static maps shared across all callers; they are plain hash maps with no locking.
     */
    private static final Object2LongOpenHashMap<UUID> DECAY = new Object2LongOpenHashMap<>();
    private static final Object2LongOpenHashMap<UUID> REFRESH = new Object2LongOpenHashMap<>();

    static {
        // An unknown UUID reads as ABSENT, which callers tell apart from the cleared value -1.
        DECAY.defaultReturnValue(ABSENT);
        REFRESH.defaultReturnValue(ABSENT);
    }

    // Entries belong to one server instance; every access checks it and clears
    // the maps when the server changes.
    private static MinecraftServer owner;

    private LootrTimerCache() {
    }

    private static Object2LongOpenHashMap<UUID> map(final boolean decay) {
        return decay ? DECAY : REFRESH;
    }

    /** Clears the cache if it was filled by a different server instance. */
    private static void validateOwner(final MinecraftServer server) {
        // Compares by identity, so a new server instance clears every entry, even within the same
        // process.
        if (owner != server) {
            DECAY.clear();
            REFRESH.clear();
            owner = server;
        }
    }

    /** The overworld's current game time - the clock every timer here is anchored to. */
    private static long now(final MinecraftServer server) {
        // Every timer uses the overworld clock, whatever dimension the container is in.
        return server.getWorldData().overworldData().getGameTime();
    }

    /**
     * The remaining ticks of a timer.
     * @param server the server
     * @param decay {@code true} for the decay timer, {@code false} for the refresh timer
     * @param id the container's UUID
     * @return {@code ABSENT} if nothing is stored, {@code -1} if the timer was cleared,
     * otherwise the ticks left, clamped at zero
     */
    public static long remaining(final MinecraftServer server, final boolean decay, final UUID id) {
        validateOwner(server);
        final long completesAt = map(decay).getLong(id);
        if (completesAt == ABSENT || completesAt == -1) {
            return completesAt;
        }
        // A timer that has run out reports 0, never a negative value, and stays stored until it is
        // overwritten.
        return Math.max(0L, completesAt - now(server));
    }

    /**
     * Stores a timer given as remaining ticks, anchored to the current game time;
     * {@code -1} is stored as cleared.
     */
    public static void storeRemaining(final MinecraftServer server, final boolean decay, final UUID id, final long remaining) {
        validateOwner(server);
        // -1 is stored as is rather than offset by the clock. For example, 40 remaining at time
        // 1000 is stored as 1040.
        map(decay).put(id, remaining == -1 ? -1L : now(server) + remaining);
    }

    /** Stores a timer completing {@code tickTime} ticks from now. */
    public static void storeCompletesIn(final MinecraftServer server, final boolean decay, final UUID id, final long tickTime) {
        validateOwner(server);
        // Unlike storeRemaining, -1 gets no special meaning here and is stored as now - 1.
        map(decay).put(id, now(server) + tickTime);
    }

    /** Marks id's timer as cleared ({@code -1}). */
    public static void storeCleared(final MinecraftServer server, final boolean decay, final UUID id) {
        validateOwner(server);
        map(decay).put(id, -1L);
    }
}
