// Stand-in for Mekanism's transmitter block entity (host program, not served by any registry).
package mekanism.common.tile.transmitter;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityTransmitter extends BlockEntity {

    public TileEntityTransmitter(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
