// Stand-in for Mekanism's logistical network (host program, not served by any registry): the
// inventories it reaches, each at a position and side.
package mekanism.common.content.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mekanism.common.content.transporter.TransporterManager;
import mekanism.common.content.transporter.TransporterStack;
import mekanism.common.lib.inventory.TransitRequest;
import mekanism.common.lib.transmitter.DynamicNetwork;

import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;

public class InventoryNetwork extends DynamicNetwork {

    private record Destination(GlobalPos position, Direction side, IItemHandler handler) {}

    private final List<Destination> destinations = new ArrayList<>();

    public InventoryNetwork(Level world) {
        super(world);
    }

    public void addDestination(GlobalPos position, Direction side, IItemHandler handler) {
        destinations.add(new Destination(position, side, handler));
    }

    /** What each destination would take of the request; destinations that take nothing are left out. */
    public List<TransitRequest.TransitResponse> calculateAcceptors(TransitRequest request,
            Map<GlobalPos, Set<TransporterStack>> additionalFlowingStacks) {
        List<TransitRequest.TransitResponse> acceptors = new ArrayList<>();
        for (Destination destination : destinations) {
            TransitRequest.TransitResponse response = TransporterManager.getPredictedInsert(destination.position(),
                    destination.side(), destination.handler(), request, additionalFlowingStacks);
            if (!response.isEmpty()) {
                acceptors.add(response);
            }
        }
        return acceptors;
    }
}
