package net.lorviro.packfix.perf;

import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import mekanism.common.lib.inventory.HashedItem;
import mekanism.common.lib.inventory.TransitRequest;

import net.minecraft.core.Direction;
import net.lorviro.packfix.PackFixConfig;

/**
 * Remembers which items each destination rejected, so a request is not
 * re-offered to a destination that just refused all of it. Entries expire
 * after {@link PackFixConfig#transporterRejectionCacheTicks} and are dropped
 * as soon as the destination accepts something.
 */
public final class TransporterRejectionCache {

    /** Rough ceiling on remembered entries before a purge of expired ones. */
    private static final int PURGE_SIZE = 2048;

    // An entry stays valid until worldTime >= its expiry
    private final Object2LongMap<Key> rejections = new Object2LongOpenHashMap<>();

    /**
     * @return true iff every item in request is currently remembered as rejected
     *         for this destination. An empty request is never considered
     *         rejected.
     */
    public boolean isFullyRejected(final long pos, final Direction side, final TransitRequest request, final long worldTime) {
        // Skips building keys when nothing is cached at all.
        if (rejections.isEmpty()) {
            return false;
        }
        boolean any = false;
        for (final TransitRequest.ItemData data : request) {
            any = true;
            // A missing key defaults to the minimum long value, so it always counts as expired and
            // the request is not treated as rejected.
            final long until = rejections.getOrDefault(new Key(pos, side, data.getItemType()), Long.MIN_VALUE);
            if (worldTime >= until) {
                return false;
            }
        }
        // false when the request had no items.
        return any;
    }

    /** Remember every item in a request as rejected for this destination. */
    public void onRejected(final long pos, final Direction side, final TransitRequest request, final long worldTime) {
        // The purge runs only on insert and only past the threshold, so the size can exceed
        // PURGE_SIZE by one request's items.
        if (rejections.size() > PURGE_SIZE) {
            purge(worldTime);
        }
        // With a cache time of 20 at time 100, entries count as rejected through time 119.
        final long until = worldTime + PackFixConfig.transporterRejectionCacheTicks;
        for (final TransitRequest.ItemData data : request) {
            rejections.put(new Key(pos, side, data.getItemType()), until);
        }
    }

    /** The destination took something for this request: forget its rejections. */
    public void onAccepted(final long pos, final Direction side, final TransitRequest request) {
        // Only the items of this request are forgotten; other rejected items for the same
        // destination stay cached.
        if (!rejections.isEmpty()) {
            for (final TransitRequest.ItemData data : request) {
                rejections.removeLong(new Key(pos, side, data.getItemType()));
            }
        }
    }

    private void purge(final long worldTime) {
        rejections.values().removeIf(until -> worldTime >= until);
        // If over twice the threshold is still unexpired after a purge, everything is dropped. At
        // worst this causes re-offers, never a wrong rejection.
        if (rejections.size() > PURGE_SIZE * 2) {
            rejections.clear(); // defensive bound; entries only matter before expiry
        }
    }

    /** Pos + side identify the destination; the HashedItem is the rejected item type */
    private record Key(long pos, Direction side, HashedItem item) {
    }
}
