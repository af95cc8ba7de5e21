// Stand-in for Mekanism's item type key (host program, not served by any registry).
package mekanism.common.lib.inventory;

import net.minecraft.world.item.ItemStack;

public record HashedItem(String item) {

    public ItemStack createStack(int count) {
        return new ItemStack(item, count);
    }
}
