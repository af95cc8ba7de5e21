// Stand-in for Minecraft's comparator (host program, not served by any registry).
package net.minecraft.world.level.block;

public class ComparatorBlock extends Block {

    public ComparatorBlock() {
        super(false);
    }
}
