package net.lorviro.packfix.mixin.mekanism;

import mekanism.common.content.network.transmitter.LogisticalTransporterBase;
import mekanism.common.lib.inventory.TransitRequest;

import net.lorviro.packfix.PackFixConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * When a pull in LogisticalTransporterBase.onUpdateServer finds an empty transit request, raises
 * the transporter's pull delay to e^delayCount ticks (delayCount capped at 30), limited by the
 * configured maximum.
 */
@Mixin(value = LogisticalTransporterBase.class, remap = false)
public abstract class LogisticalTransporterBaseMixin {

    @Shadow protected int delay;
    @Shadow protected int delayCount;

    @Redirect(method = "onUpdateServer", at = @At(value = "INVOKE",
            target = "Lmekanism/common/lib/inventory/TransitRequest;isEmpty()Z"))
    private boolean packfix$pullBackoffOnEmpty(TransitRequest request) {
        boolean empty = request.isEmpty();

        if (empty && PackFixConfig.transporterPullBackoff) {
            // Capping at 30 keeps exp() finite and well within int once cast. For example, exp(30)
            // is about 1.07e13, which the cast clamps to Integer.MAX_VALUE.
            if (this.delayCount < 30) this.delayCount++;
            // For example, delayCount 3 gives (int) e^3 = 20 ticks unless the configured maximum
            // is lower.
            this.delay = Math.min(PackFixConfig.transporterPullBackoffMaxTicks,
                    (int) Math.exp(this.delayCount));
        }

        // The original result is returned unchanged, so the caller's own empty-request handling
        // still runs.
        return empty;
    }
}
