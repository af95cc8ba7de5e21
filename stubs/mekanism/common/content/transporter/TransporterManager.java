// Stand-in for Mekanism's insert prediction (host program, not served by any registry): it
// simulates the insert, ignoring the stacks already flowing to the destination.
package mekanism.common.content.transporter;

import java.util.Map;
import java.util.Set;

import mekanism.common.lib.inventory.TransitRequest;

import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public final class TransporterManager {
    private TransporterManager() {}

    /** The first item of the request that the handler would take, and how many of it. */
    public static TransitRequest.TransitResponse getPredictedInsert(GlobalPos position, Direction side,
            IItemHandler handler, TransitRequest request, Map<GlobalPos, Set<TransporterStack>> additionalFlowingStacks) {
        for (TransitRequest.ItemData data : request) {
            ItemStack toSend = data.getItemType().createStack(data.getTotalCount());
            ItemStack left = toSend;
            for (int slot = 0; slot < handler.getSlots() && !left.isEmpty(); slot++) {
                left = handler.insertItem(slot, left, true);
            }
            if (left.getCount() < toSend.getCount()) {
                return new TransitRequest.TransitResponse(toSend.copyWithCount(toSend.getCount() - left.getCount()));
            }
        }
        return request.getEmptyResponse();
    }
}
