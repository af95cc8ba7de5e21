// Stand-in for Mekanism's buffered network (host program, not served by any registry): its
// acceptors have room for a set amount, and it spans one chunk.
package mekanism.common.lib.transmitter;

import net.minecraft.world.level.Level;

public abstract class DynamicBufferedNetwork<ACCEPTOR, NETWORK, BUFFER, TRANSMITTER> extends DynamicNetwork {
    /** Room left in the acceptors. */
    public long acceptorRoom;

    protected DynamicBufferedNetwork(Level world) {
        super(world);
    }

    /** Offers an amount to the acceptors and returns what they took. */
    protected long emit(long amount) {
        long taken = Math.min(amount, acceptorRoom);
        acceptorRoom -= taken;
        return taken;
    }

    /** Flags the chunks the network spans as unsaved. */
    public void markDirty() {
        if (world != null) {
            world.unsavedChunkFlags++;
        }
    }
}
