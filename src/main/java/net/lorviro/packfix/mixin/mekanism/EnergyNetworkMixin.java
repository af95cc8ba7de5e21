/*
 * Wraps EnergyNetwork.tickEmit with a HEAD hook that may cancel and return 0, and a RETURN hook
 * that reports to the backoff whether a nonzero amount was sent. The backoff is made lazily, so
 * the first call always runs without a skip check.
 */
package net.lorviro.packfix.mixin.mekanism;

import mekanism.common.content.network.EnergyNetwork;

import net.lorviro.packfix.perf.EmitBackoff;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Backs off energy emits via {@link EmitBackoff} based on whether earlier emits sent anything.
 */
@Mixin(value = EnergyNetwork.class, remap = false)
public class EnergyNetworkMixin {

    /**
     * Per-network state. It is null until the first tickEmit.
     */
    @Unique
    private EmitBackoff packfix$backoff;

    @Inject(method = "tickEmit", at = @At("HEAD"), cancellable = true)
    private void packfix$maybeSkipEmit(long energyToSend, CallbackInfoReturnable<Long> cir) {
        if (packfix$backoff == null) {
            packfix$backoff = new EmitBackoff();
        } else if (packfix$backoff.shouldSkip(((EnergyNetwork) (Object) this).getWorld())) {
            // A skipped emit reports 0 energy sent to the caller.
            cir.setReturnValue(0L);
        }
    }

    /**
     * Cancelled calls return from HEAD and never get here, so the backoff learns only from emits
     * that ran.
     */
    @Inject(method = "tickEmit", at = @At("RETURN"))
    private void packfix$trackEmitResult(long energyToSend, CallbackInfoReturnable<Long> cir) {
        if (packfix$backoff != null) {
            // getReturnValueJ reads the long energy amount, and any nonzero value counts as a
            // successful emit.
            packfix$backoff.onEmitResult(((EnergyNetwork) (Object) this).getWorld(), cir.getReturnValueJ() != 0L);
        }
    }
}
