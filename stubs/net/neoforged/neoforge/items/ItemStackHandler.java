// Stand-in for NeoForge's plain inventory (host program, not served by any registry): slots of
// up to 64 items of one kind.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (!existing.isEmpty() && !existing.getItem().equals(stack.getItem())) {
            return stack;
        }
        // The limit here is a fixed 64, whereas NeoForge uses the smaller of the slot limit and
        // the stack's own maximum size.
        int fit = Math.min(stack.getCount(), 64 - existing.getCount());
        if (!simulate && fit > 0) {
            stacks[slot] = stack.copyWithCount(existing.getCount() + fit);
        }
        return stack.copyWithCount(stack.getCount() - fit);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        int taken = Math.min(amount, existing.getCount());
        if (!simulate) {
            stacks[slot] = existing.copyWithCount(existing.getCount() - taken);
        }
        return existing.copyWithCount(taken);
    }
}
