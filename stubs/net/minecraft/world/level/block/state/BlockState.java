// Stand-in for Minecraft's block state (host program, not served by any registry).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;
    private final boolean redstoneConductor;

    public BlockState(Block block, boolean redstoneConductor) {
        this.block = block;
        this.redstoneConductor = redstoneConductor;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isRedstoneConductor(Level level, BlockPos pos) {
        // Ignores level and pos and gives the fixed flag; Minecraft's check can use them.
        return redstoneConductor;
    }
}
