// Stand-in for Mekanism's transit request (host program, not served by any registry): the item
// types on offer and how many of each.
package mekanism.common.lib.inventory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class TransitRequest implements Iterable<TransitRequest.ItemData> {
    private final List<ItemData> items = new ArrayList<>();

    public static TransitRequest simple(ItemStack... stacks) {
        TransitRequest request = new TransitRequest();
        for (ItemStack stack : stacks) {
            request.items.add(new ItemData(new HashedItem(stack.getItem()), stack.getCount()));
        }
        return request;
    }

    /** Up to amount items from each slot of the inventory. */
    public static TransitRequest anyItem(IItemHandler inventory, int amount) {
        // Each nonempty slot becomes its own entry, so two slots of one item give two entries;
        // Mekanism merges them by item type, capped at amount.
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.extractItem(slot, amount, true);
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return simple(stacks.toArray(ItemStack[]::new));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public TransitResponse getEmptyResponse() {
        return new TransitResponse(ItemStack.EMPTY);
    }

    @Override
    public Iterator<ItemData> iterator() {
        return items.iterator();
    }

    public static class ItemData {
        private final HashedItem itemType;
        private final int totalCount;

        public ItemData(HashedItem itemType, int totalCount) {
            this.itemType = itemType;
            this.totalCount = totalCount;
        }

        public HashedItem getItemType() {
            return itemType;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    public record TransitResponse(ItemStack toSend) {

        public boolean isEmpty() {
            return toSend.isEmpty();
        }
    }
}
