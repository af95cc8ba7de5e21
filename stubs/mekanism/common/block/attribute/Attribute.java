// Stand-in for Mekanism's block attributes (host program, not served by any registry).
package mekanism.common.block.attribute;

import mekanism.common.block.prefab.BlockTile;

import net.minecraft.world.level.block.state.BlockState;

public interface Attribute {

    static boolean has(BlockState state, Class<? extends Attribute> type) {
        return state.getBlock() instanceof BlockTile block && block.has(type);
    }
}
