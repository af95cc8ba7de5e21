package net.lorviro.packfix.mixin.lootr;

import net.minecraft.world.level.Level;
import net.lorviro.packfix.PackFixConfig;

import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.impl.DefaultLootrAPIImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs Lootr's server-side provider tick only once per configured interval. Each provider is
 * offset by its identity hash so the ticks are spread across the interval.
 */
@Mixin(value = DefaultLootrAPIImpl.class, remap = false)
public class DefaultLootrAPIImplMixin {

    @Inject(method = "handleProviderTick", at = @At("HEAD"), cancellable = true)
    private void packfix$throttleProviderTick(ILootrInfoProvider provider, CallbackInfo ci) {
        // An interval of 0 or 1 means every tick runs, so throttling is skipped.
        int interval = PackFixConfig.lootrTickIntervalTicks;
        if (!PackFixConfig.lootrTickThrottle || interval <= 1 || provider == null) return;

        Level level = provider.getInfoLevel();
        if (level == null || level.isClientSide()) return;

        // Masking to 16 bits keeps the offset non-negative and small. For example, with time 100,
        // hash low bits 7 and interval 20, 107 % 20 = 7, so this provider runs when time % 20 ==
        // 13.
        long stagger = level.getGameTime() + (System.identityHashCode(provider) & 0xFFFF);

        if (stagger % interval != 0L) {
            // Skipped ticks are dropped, not deferred, so each provider runs about once per
            // interval.
            ci.cancel();
        }
    }
}
