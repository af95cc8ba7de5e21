/*
 * Lets a per-network EmitBackoff cancel chemical emits, reporting 0 as the amount sent on skipped
 * ticks. After each emit that actually runs, it tells the backoff whether anything was sent. The
 * backoff is created on the first tickEmit call, which skips the check, so that first emit always
 * runs.
 */
package net.lorviro.packfix.mixin.mekanism;

import mekanism.api.chemical.ChemicalStack;
import mekanism.common.content.network.ChemicalNetwork;

import net.lorviro.packfix.perf.EmitBackoff;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChemicalNetwork.class, remap = false)
public class ChemicalNetworkMixin {

    /**
     * One backoff per chemical network instance. It stays null until the first tickEmit.
     */
    @Unique private EmitBackoff packfix$backoff;

    @Inject(method = "tickEmit", at = @At("HEAD"), cancellable = true)
    private void packfix$maybeSkipEmit(ChemicalStack stack, CallbackInfoReturnable<Long> cir) {
        if (packfix$backoff == null) {
            packfix$backoff = new EmitBackoff();
        } else if (packfix$backoff.shouldSkip(((ChemicalNetwork) (Object) this).getWorld())) {
            // Returning 0 makes a skipped tick look like an emit that sent nothing.
            cir.setReturnValue(0L);
        }
    }

    /**
     * A call cancelled at HEAD does not reach this hook, so only emits that really ran are
     * reported.
     */
    @Inject(method = "tickEmit", at = @At("RETURN"))
    private void packfix$trackEmitResult(ChemicalStack stack, CallbackInfoReturnable<Long> cir) {
        if (packfix$backoff != null) {
            // Any nonzero long amount counts as a successful emit.
            packfix$backoff.onEmitResult(((ChemicalNetwork) (Object) this).getWorld(), cir.getReturnValueJ() != 0L);
        }
    }
}
