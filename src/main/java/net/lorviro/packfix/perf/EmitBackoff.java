package net.lorviro.packfix.perf;

import net.minecraft.world.level.Level;
import net.lorviro.packfix.PackFixConfig;

import org.jetbrains.annotations.Nullable;

/**
 * Idle backoff for emit callers. Each consecutive idle emit lengthens the
 * sleep by one tick, up to the configured cap. A successful emit resets the
 * ticker to zero latency; all fields are per instance.
 */
public final class EmitBackoff {

    private long skipUntil;
    private int idleStreak;

    /** Whether this ticker should sleep rather than emit this tick. */
    public boolean shouldSkip(@Nullable Level world) {
        // A null world or disabled backoff never skips.
        return PackFixConfig.networkEmitBackoff && world != null && world.getGameTime() < skipUntil;
    }

    /** Reset to zero latency on success; lengthen the sleep after an idle emit. */
    public void onEmitResult(@Nullable Level world, boolean movedAnything) {
        // Any successful move clears both the streak and the sleep, so the next tick emits.
        if (movedAnything) {
            idleStreak = 0;
            skipUntil = 0L;
        } else if (PackFixConfig.networkEmitBackoff && world != null) {
            final long now = world.getGameTime();
            // Only an emit outside a sleep window earns a longer sleep; emits
            // that slip through while sleeping must not compound
            if (now >= skipUntil) {
                // The streak is the sleep length in ticks. With a cap of 3, idle emits sleep 1, 2,
                // 3, 3, and so on.
                if (idleStreak < PackFixConfig.networkEmitBackoffMaxTicks) {
                    ++idleStreak;
                }
                skipUntil = now + idleStreak;
            }
        }
    }
}
