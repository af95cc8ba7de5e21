/*
 * Replaces the getPredictedInsert call inside calculateAcceptors. With the option on and a world
 * present, it asks the network's rejection cache first, using the packed block position, side and
 * request as the key along with the current game time. A hit returns the request's empty response
 * without predicting. Otherwise the real method runs, and its result is reported back as a
 * rejection if empty or an acceptance if not. With the option off or no world, the call passes
 * straight through.
 */
package net.lorviro.packfix.mixin.mekanism;

import java.util.Map;
import java.util.Set;

import mekanism.common.content.network.InventoryNetwork;
import mekanism.common.content.transporter.TransporterManager;
import mekanism.common.content.transporter.TransporterStack;
import mekanism.common.lib.inventory.TransitRequest;

import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;
import net.lorviro.packfix.PackFixConfig;
import net.lorviro.packfix.perf.TransporterRejectionCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Wraps TransporterManager.getPredictedInsert in InventoryNetwork.calculateAcceptors with a
 * per-network {@link TransporterRejectionCache}: a position and side that recently rejected a
 * request get an empty response without calling the original method again.
 */
@Mixin(value = InventoryNetwork.class, remap = false)
public class InventoryNetworkMixin {

    /**
     * Per-network cache. It is created on the first lookup that passes the option and world
     * checks.
     */
    @Unique
    private TransporterRejectionCache packfix$rejectionCache;

    @Redirect(method = "calculateAcceptors", at = @At(value = "INVOKE",
            target = "Lmekanism/common/content/transporter/TransporterManager;getPredictedInsert"
                    + "(Lnet/minecraft/core/GlobalPos;Lnet/minecraft/core/Direction;"
                    + "Lnet/neoforged/neoforge/items/IItemHandler;"
                    + "Lmekanism/common/lib/inventory/TransitRequest;"
                    + "Ljava/util/Map;)"
                    + "Lmekanism/common/lib/inventory/TransitRequest$TransitResponse;"))
    private TransitRequest.TransitResponse packfix$cachedPredictedInsert(GlobalPos position,
            Direction side, IItemHandler handler, TransitRequest request,
            Map<GlobalPos, Set<TransporterStack>> additionalFlowingStacks) {

        if (!PackFixConfig.transporterRejectionCache) {
            return TransporterManager.getPredictedInsert(position, side, handler, request,
                    additionalFlowingStacks);
        }

        Level world = ((InventoryNetwork) (Object) this).getWorld();
        // Without a world there is no game time to stamp entries with, so the cache is bypassed.
        if (world == null) {
            return TransporterManager.getPredictedInsert(position, side, handler, request,
                    additionalFlowingStacks);
        }

        if (packfix$rejectionCache == null) packfix$rejectionCache = new TransporterRejectionCache();
        long now = world.getGameTime();
        // BlockPos.asLong packs x, y and z into one long. That long is the position part of the
        // cache key.
        long pos = position.pos().asLong();

        // When the cache reports this position, side and request as fully rejected at the current
        // time, the real insert prediction is skipped.
        if (packfix$rejectionCache.isFullyRejected(pos, side, request, now)) {
            // The request's own empty response is returned rather than null, so calculateAcceptors
            // treats it the same as a real rejection.
            return request.getEmptyResponse();
        }

        TransitRequest.TransitResponse response = TransporterManager.getPredictedInsert(position, side,
                handler, request, additionalFlowingStacks);

        // An empty response is recorded as a rejection, stamped with the current game time.
        if (response.isEmpty()) {
            packfix$rejectionCache.onRejected(pos, side, request, now);
        } else {
            // A non-empty response is reported as an acceptance for the same position, side and
            // request.
            packfix$rejectionCache.onAccepted(pos, side, request);
        }
        return response;
    }
}
