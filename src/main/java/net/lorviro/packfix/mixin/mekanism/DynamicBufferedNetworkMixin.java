/*
 * Keeps a next-allowed game time for each network. A markDirty call at or after that time runs and
 * pushes the time forward by the configured interval, while earlier calls are cancelled. A null
 * world, a client-side world, or the option being off all bypass the throttle.
 */
package net.lorviro.packfix.mixin.mekanism;

import mekanism.common.lib.transmitter.DynamicBufferedNetwork;

import net.minecraft.world.level.Level;
import net.lorviro.packfix.PackFixConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets DynamicBufferedNetwork.markDirty run at most once per configured interval on the server.
 */
@Mixin(value = DynamicBufferedNetwork.class, remap = false)
public class DynamicBufferedNetworkMixin {

    /**
     * Starts at 0, so the first call on a server world always runs.
     */
    @Unique
    private long packfix$nextDirtyTime;

    @Inject(method = "markDirty", at = @At("HEAD"), cancellable = true)
    private void packfix$throttleMarkDirty(CallbackInfo ci) {
        if (!PackFixConfig.networkChunkDirtyThrottle) return;

        Level world = ((DynamicBufferedNetwork<?, ?, ?, ?>) (Object) this).getWorld();
        if (world == null || world.isClientSide) return;

        long now = world.getGameTime();
        if (now < packfix$nextDirtyTime) {
            ci.cancel();
        } else {
            // For example, with an interval of 20, a call at tick 100 runs and sets the next time
            // to 120. Calls at ticks 101 to 119 are cancelled, and the call at 120 runs. An
            // interval of 0 or less lets every call run.
            packfix$nextDirtyTime = now + PackFixConfig.networkChunkDirtyIntervalTicks;
        }
    }
}
