/*
 * Wraps both Lootr timer getters, getDecayValue and getRefreshValue, with a HEAD lookup and a
 * RETURN store, and both share the two helpers below. The boolean argument picks the decay side or
 * the refresh side of LootrTimerCache, and entries are keyed by the provider's info UUID. A hit at
 * HEAD cancels the original and returns the cached value. A miss lets the original compute its
 * value, and the RETURN hook then saves it. Both helpers do nothing when the option is off, the
 * provider is null, there is no server, or the call is not on the server thread.
 */
package net.lorviro.packfix.mixin.lootr;

import net.minecraft.server.MinecraftServer;
import net.lorviro.packfix.PackFixConfig;
import net.lorviro.packfix.perf.LootrTimerCache;

import noobanidus.mods.lootr.common.api.LootrAPI;
import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.data.DataStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Serves Lootr's decay and refresh values from {@link LootrTimerCache} on the server thread and
 * stores freshly computed values after a cache miss.
 */
@Mixin(value = DataStorage.class, remap = false)
public class DataStorageMixin {

    @Inject(method = "getDecayValue", at = @At("HEAD"), cancellable = true)
    private static void packfix$cachedDecayValue(ILootrInfoProvider provider,
            CallbackInfoReturnable<Integer> cir) {

        // true selects the decay timer in the cache.
        packfix$lookup(provider, true, cir);
    }

    @Inject(method = "getDecayValue", at = @At("RETURN"))
    private static void packfix$storeDecayValue(ILootrInfoProvider provider,
            CallbackInfoReturnable<Integer> cir) {

        // getReturnValueI reads the int the original getter computed. A call cancelled by a cache
        // hit returns from HEAD and never reaches this hook.
        packfix$store(provider, true, cir.getReturnValueI());
    }

    @Inject(method = "getRefreshValue", at = @At("HEAD"), cancellable = true)
    private static void packfix$cachedRefreshValue(ILootrInfoProvider provider,
            CallbackInfoReturnable<Integer> cir) {

        // false selects the refresh timer in the cache.
        packfix$lookup(provider, false, cir);
    }

    @Inject(method = "getRefreshValue", at = @At("RETURN"))
    private static void packfix$storeRefreshValue(ILootrInfoProvider provider,
            CallbackInfoReturnable<Integer> cir) {

        packfix$store(provider, false, cir.getReturnValueI());
    }

    @Unique
    private static void packfix$lookup(ILootrInfoProvider provider, boolean decay,
            CallbackInfoReturnable<Integer> cir) {

        if (!PackFixConfig.lootrTimerCache || provider == null) return;

        MinecraftServer server = LootrAPI.getServer();
        // Calls made off the server thread skip the cache entirely. They always run the original
        // method and are never stored.
        if (server == null || !server.isSameThread()) return;

        // LootrTimerCache.ABSENT marks a cache miss
        long cached = LootrTimerCache.remaining(server, decay, provider.getInfoUUID());
        if (cached != LootrTimerCache.ABSENT) {
            // The cached long is narrowed to the getter's int return type, and the original method
            // is then skipped.
            cir.setReturnValue((int) cached);
        }
    }

    @Unique
    private static void packfix$store(ILootrInfoProvider provider, boolean decay, int result) {
        if (!PackFixConfig.lootrTimerCache || provider == null) return;

        MinecraftServer server = LootrAPI.getServer();
        if (server == null || !server.isSameThread()) return;

        // Runs only after the original computed the value, so the stored number is what Lootr
        // itself returned for this provider.
        LootrTimerCache.storeRemaining(server, decay, provider.getInfoUUID(), result);
    }
}
