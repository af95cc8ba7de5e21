package net.lorviro.packfix.perf;

import java.util.Set;

import net.minecraft.core.Direction;

/**
 * Cached eject sides, valid while {@code modCount} matches the config's
 * modification counter.
 */
public record EjectorCachedSides(int modCount, Set<Direction> sides) {
}
