/*
 * The HEAD hook looks up an entry keyed by ConfigInfo, facing and DataType. If the entry's stored
 * count equals that ConfigInfo's current modification count, it returns the cached set and
 * cancels. On a miss or a count mismatch, the original runs, and the RETURN hook stores its result
 * with the count read at that moment, replacing any stale entry. The map is created on the first
 * call, which does no lookup, so that call always computes.
 */
package net.lorviro.packfix.mixin.mekanism;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.Direction;
import net.lorviro.packfix.PackFixConfig;
import net.lorviro.packfix.perf.EjectorCachedSides;
import net.lorviro.packfix.perf.EjectorConfigModCount;
import net.lorviro.packfix.perf.EjectorSidesKey;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Caches the result of getSidesForData per config/facing/data type and reuses it while that
 * config's modification count has not changed.
 */
@Mixin(value = TileComponentEjector.class, remap = false)
public class TileComponentEjectorMixin {

    /**
     * One map per ejector. Entries are only put, overwriting older ones for the same key, and are
     * never removed here.
     */
    @Unique
    private Map<EjectorSidesKey, EjectorCachedSides> packfix$sidesCache;

    @Inject(method = "getSidesForData", at = @At("HEAD"), cancellable = true)
    private void packfix$lookupCachedSides(ConfigInfo info, Direction facing, DataType dataType,
            CallbackInfoReturnable<Set<Direction>> cir) {

        if (!PackFixConfig.ejectorSideCache) return;
        if (packfix$sidesCache == null) {
            packfix$sidesCache = new HashMap<>();
            // Returning here after creating the map lets the original compute the sides, and the
            // RETURN hook then fills the first entry.
            return;
        }

        var cached = packfix$sidesCache.get(new EjectorSidesKey(info, facing, dataType));
        // The cast works because ConfigInfoMixin makes every ConfigInfo implement
        // EjectorConfigModCount. A count that differs from the stored one means the config was
        // touched since the set was cached, so the original runs again.
        if (cached != null && cached.modCount() == ((EjectorConfigModCount) info).packfix$modCount()) {
            // A hit hands back the same Set object that was stored, not a new one.
            cir.setReturnValue(cached.sides());
        }
    }

    @Inject(method = "getSidesForData", at = @At("RETURN"))
    private void packfix$storeCachedSides(ConfigInfo info, Direction facing, DataType dataType,
            CallbackInfoReturnable<Set<Direction>> cir) {

        if (!PackFixConfig.ejectorSideCache || packfix$sidesCache == null) return;
        // The count stored is the one current when the result was computed. Any later setDataType,
        // cycle or addDisabledSides call on that config makes this entry miss.
        packfix$sidesCache.put(new EjectorSidesKey(info, facing, dataType),
                new EjectorCachedSides(((EjectorConfigModCount) info).packfix$modCount(), cir.getReturnValue()));
    }
}
