// Stand-in for Mekanism's transmitter renderer (host program, not served by any registry).
package mekanism.client.render.transmitter;

import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.world.phys.Vec3;

public class RenderTransmitterBase {

    /** Mekanism renders transmitter contents up to 64 blocks away. */
    public boolean shouldRenderTransmitter(TileEntityTransmitter tile, Vec3 camera) {
        return tile.getBlockPos().distToCenterSqr(camera) <= 64 * 64;
    }
}
