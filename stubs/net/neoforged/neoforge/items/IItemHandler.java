// Stand-in for NeoForge's item handler (host program, not served by any registry).
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Lacks getStackInSlot, getSlotLimit and isItemValid.
 */
public interface IItemHandler {

    int getSlots();

    /** Returns what did not fit. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
