/*
 * Before GTCEu's updateWithAllFixers runs, this checks the config switch and then asks
 * GtceuTagScanner whether the wrapped value is an NBT Tag with no gtceu data. If so, the input is
 * handed back as the result and the fixers are skipped. Values that are not Tags, and tags that do
 * contain gtceu data, fall through to the original method.
 */
package net.lorviro.packfix.mixin.gtceu;

import com.mojang.datafixers.DSL;
import com.mojang.serialization.Dynamic;

import net.minecraft.nbt.Tag;
import net.lorviro.packfix.PackFixConfig;
import net.lorviro.packfix.perf.GtceuTagScanner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tag data that does not mention gtceu ids is returned unchanged instead of running it
 * through all of GTCEu's fixers.
 */
@Mixin(targets = "com.gregtechceu.gtceu.api.datafixer.DataFixesInternalsImpl", remap = false)
public class DataFixesInternalsImplMixin {

    @Inject(method = "updateWithAllFixers", at = @At("HEAD"), cancellable = true)
    private <T> void packfix$skipNonGtceuData(DSL.TypeReference type, Dynamic<T> dynamic,
            CallbackInfoReturnable<Dynamic<T>> cir) {
        if (!PackFixConfig.gtceuDataFixerSkip) return;
        if (dynamic.getValue() instanceof Tag tag
                && !GtceuTagScanner.containsGtceuData(tag)) {
            // The caller gets back the very same Dynamic it passed in, so it sees no change.
            // Cancelling at HEAD means none of the original method body runs.
            cir.setReturnValue(dynamic);
        }
    }
}
