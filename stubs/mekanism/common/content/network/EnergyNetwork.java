// Stand-in for Mekanism's energy network (host program, not served by any registry).
package mekanism.common.content.network;

import mekanism.common.lib.transmitter.DynamicBufferedNetwork;

import net.minecraft.world.level.Level;

public class EnergyNetwork extends DynamicBufferedNetwork<Object, EnergyNetwork, Long, Object> {

    public EnergyNetwork(Level world) {
        super(world);
    }

    public long tickEmit(long energyToSend) {
        return emit(energyToSend);
    }
}
