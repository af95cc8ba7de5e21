// Stand-in for Mekanism's fluid network (host program, not served by any registry).
package mekanism.common.content.network;

import mekanism.common.lib.transmitter.DynamicBufferedNetwork;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidNetwork extends DynamicBufferedNetwork<Object, FluidNetwork, FluidStack, Object> {

    public FluidNetwork(Level world) {
        super(world);
    }

    public int tickEmit(FluidStack fluidToSend) {
        return (int) emit(fluidToSend.amount());
    }
}
