/*
 * Gives Mekanism's ConfigInfo a counter, read through EjectorConfigModCount, that goes up at the
 * start of every setDataType, incrementDataType, decrementDataType and addDisabledSides call. The
 * ejector side cache compares this counter with the one stored next to a cached side set to decide
 * whether the entry is still valid. The counter rises even when the call turns out to change
 * nothing.
 */
package net.lorviro.packfix.mixin.mekanism;

import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;

import net.lorviro.packfix.perf.EjectorConfigModCount;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ConfigInfo.class, remap = false)
public class ConfigInfoMixin implements EjectorConfigModCount {

    /**
     * Starts at 0 for each ConfigInfo. Only equality with a stored value is ever checked, so the
     * actual number has no meaning.
     */
    @Unique
    private int packfix$modCount;

    @Override
    public int packfix$modCount() {
        return packfix$modCount;
    }

    @Inject(method = "setDataType", at = @At("HEAD"))
    private void packfix$onSetDataType(CallbackInfoReturnable<Boolean> cir) {
        // Counted at HEAD, before the data type actually changes.
        packfix$modCount++;
    }

    @Inject(method = {"incrementDataType", "decrementDataType"}, at = @At("HEAD"))
    private void packfix$onCycleDataType(CallbackInfoReturnable<DataType> cir) {
        packfix$modCount++;
    }

    @Inject(method = "addDisabledSides", at = @At("HEAD"))
    private void packfix$onAddDisabledSides(CallbackInfo ci) {
        packfix$modCount++;
    }
}
