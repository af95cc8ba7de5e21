// Stand-in for Mekanism's machine block (host program, not served by any registry): a solid block
// with attributes.
package mekanism.common.block.prefab;

import java.util.List;

import mekanism.common.block.attribute.Attribute;

import net.minecraft.world.level.block.Block;

public class BlockTile extends Block {
    private final List<Attribute> attributes;

    public BlockTile(Attribute... attributes) {
        super(true);
        this.attributes = List.of(attributes);
    }

    public boolean has(Class<? extends Attribute> type) {
        return attributes.stream().anyMatch(type::isInstance);
    }
}
