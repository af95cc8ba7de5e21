// Stand-in for Minecraft's item stack (host program, not served by any registry): an item id and
// a count.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);

    private final String item;
    private final int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public String getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        // Only the count decides emptiness here; in Minecraft an air item is empty at any count.
        return count <= 0;
    }

    public ItemStack copyWithCount(int count) {
        return count <= 0 ? EMPTY : new ItemStack(item, count);
    }
}
