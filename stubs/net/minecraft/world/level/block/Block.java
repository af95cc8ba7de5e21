// Stand-in for Minecraft's block (host program, not served by any registry): solid blocks conduct
// redstone.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    public Block(boolean redstoneConductor) {
        defaultState = new BlockState(this, redstoneConductor);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
