// Stand-in for Mekanism's machine block entity (host program, not served by any registry): its
// comparator level follows how full it is.
package mekanism.common.tile.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityMekanism extends BlockEntity {
    private final boolean supportsComparator;
    /** How many of the machine's 15 slots hold something. */
    public int filledSlots;
    private int currentRedstoneLevel;

    public TileEntityMekanism(BlockPos pos, BlockState state, boolean supportsComparator) {
        super(pos, state);
        this.supportsComparator = supportsComparator;
    }

    public boolean supportsComparator() {
        return supportsComparator;
    }

    public int getCurrentRedstoneLevel() {
        return currentRedstoneLevel;
    }

    public static void tickServer(Level level, BlockPos pos, BlockState state, TileEntityMekanism tile) {
        if (tile.supportsComparator()) {
            tile.currentRedstoneLevel = Math.min(15, tile.filledSlots);
        }
    }
}
