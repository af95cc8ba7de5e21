// Stand-in for Mekanism's chemical network (host program, not served by any registry).
package mekanism.common.content.network;

import mekanism.api.chemical.ChemicalStack;
import mekanism.common.lib.transmitter.DynamicBufferedNetwork;

import net.minecraft.world.level.Level;

public class ChemicalNetwork extends DynamicBufferedNetwork<Object, ChemicalNetwork, ChemicalStack, Object> {

    public ChemicalNetwork(Level world) {
        super(world);
    }

    public long tickEmit(ChemicalStack stack) {
        return emit(stack.amount());
    }
}
