/*
 * Wraps FluidNetwork.tickEmit with a HEAD hook that may cancel and return 0, and a RETURN hook
 * that passes on whether a nonzero amount was sent. The EmitBackoff is created lazily on the first
 * call, so that call runs unconditionally.
 */
package net.lorviro.packfix.mixin.mekanism;

import mekanism.common.content.network.FluidNetwork;

import net.neoforged.neoforge.fluids.FluidStack;
import net.lorviro.packfix.perf.EmitBackoff;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Backs off fluid emits via {@link EmitBackoff} based on whether earlier emits sent anything.
 */
@Mixin(value = FluidNetwork.class, remap = false)
public class FluidNetworkMixin {

    /**
     * One backoff per fluid network. It is null until the first tickEmit.
     */
    @Unique
    private EmitBackoff packfix$backoff;

    @Inject(method = "tickEmit", at = @At("HEAD"), cancellable = true)
    private void packfix$maybeSkipEmit(FluidStack fluidToSend, CallbackInfoReturnable<Integer> cir) {
        if (packfix$backoff == null) {
            packfix$backoff = new EmitBackoff();
        } else if (packfix$backoff.shouldSkip(((FluidNetwork) (Object) this).getWorld())) {
            // The method returns an int amount here, so a skipped tick returns the int 0.
            cir.setReturnValue(0);
        }
    }

    /**
     * Cancelled calls skip this hook, so a skip never counts as a failed emit.
     */
    @Inject(method = "tickEmit", at = @At("RETURN"))
    private void packfix$trackEmitResult(FluidStack fluidToSend, CallbackInfoReturnable<Integer> cir) {
        if (packfix$backoff != null) {
            // getReturnValueI reads the int fluid amount, and any nonzero value is a success.
            packfix$backoff.onEmitResult(((FluidNetwork) (Object) this).getWorld(), cir.getReturnValueI() != 0);
        }
    }
}
