/*
 * Walks an NBT tree depth first, checking compound keys and string values for the needle while
 * ignoring case, and stops at the first match.
 */
package net.lorviro.packfix.perf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Detects whether a serialized tag tree contains any {@code gtceu} token, in
 * any case, at any depth — key or value.
 */
public final class GtceuTagScanner {

    private static final String NEEDLE = "gtceu";

    private GtceuTagScanner() {
    }

    public static boolean containsGtceuData(final Tag tag) {
        // The switch picks a branch by tag type. Numeric and other tags fall to default and never
        // match.
        return switch (tag) {
            case final CompoundTag compound -> {
                for (final String key : compound.getAllKeys()) {
                    if (containsNeedle(key)) {
                        yield true;
                    }
                    final Tag child = compound.get(key);
                    // Each key is tested before its value is searched, and a null value is
                    // skipped.
                    if (child != null && containsGtceuData(child)) {
                        yield true;
                    }
                }
                yield false;
            }
            case final ListTag list -> {
                for (final Tag child : list) {
                    if (containsGtceuData(child)) {
                        yield true;
                    }
                }
                yield false;
            }
            case final StringTag string -> containsNeedle(string.getAsString());
            default -> false;
        };
    }

    private static boolean containsNeedle(final String s) {
        // For example, "GTCEu:x" has length 7 and the needle has length 5, so max is 2 and offsets
        // 0 to 2 are tried. A string shorter than the needle gives a negative max, so the loop
        // never runs.
        final int max = s.length() - NEEDLE.length();
        for (int i = 0; i <= max; ++i) {
            // regionMatches with ignoreCase compares the characters in place without making a
            // lowercase copy.
            if (s.regionMatches(true, i, NEEDLE, 0, NEEDLE.length())) {
                return true;
            }
        }
        return false;
    }
}
