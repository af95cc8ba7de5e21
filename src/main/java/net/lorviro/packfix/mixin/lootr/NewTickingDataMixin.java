/*
 * After Lootr's NewTickingData sets a completion time or clears ticking for an id, both hooks
 * write the same change into LootrTimerCache. This keeps the values served by the getter cache in
 * line with the timer state. The shadowed type field of the instance decides whether the decay
 * side or the refresh side is written. Both hooks skip when the option is off, the server is null,
 * or the call is not on the server thread.
 */
package net.lorviro.packfix.mixin.lootr;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.lorviro.packfix.PackFixConfig;
import net.lorviro.packfix.perf.LootrTimerCache;

import noobanidus.mods.lootr.common.api.data.NewTickingData;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps {@link LootrTimerCache} in step with NewTickingData: setting a completion time or
 * clearing ticking updates the cached entry for the matching timer type.
 */
@Mixin(value = NewTickingData.class, remap = false)
public class NewTickingDataMixin {

    /**
     * Read to choose the cache side: DECAY maps to true, and every other type is written as
     * refresh.
     */
    @Shadow @Final private NewTickingData.TickingType type;

    /**
     * TAIL runs after the original has updated its own ticking data, so the cache is written only
     * once the change is in place.
     */
    @Inject(method = "setCompletesIn", at = @At("TAIL"))
    private void packfix$onSetCompletesIn(MinecraftServer server, UUID id, long tickTime,
            CallbackInfo ci) {

        if (!PackFixConfig.lootrTimerCache || server == null || !server.isSameThread()) return;
        LootrTimerCache.storeCompletesIn(server, type == NewTickingData.TickingType.DECAY, id, tickTime);
    }

    @Inject(method = "clearTicking", at = @At("TAIL"))
    private void packfix$onClearTicking(MinecraftServer server, UUID id, CallbackInfo ci) {
        if (!PackFixConfig.lootrTimerCache || server == null || !server.isSameThread()) return;
        LootrTimerCache.storeCleared(server, type == NewTickingData.TickingType.DECAY, id);
    }
}
