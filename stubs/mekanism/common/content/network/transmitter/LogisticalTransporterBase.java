// Stand-in for Mekanism's logistical transporter (host program, not served by any registry): one
// that pulls from an inventory into the tube.
package mekanism.common.content.network.transmitter;

import mekanism.common.lib.inventory.TransitRequest;

import net.neoforged.neoforge.items.IItemHandler;

public class LogisticalTransporterBase {
    private static final int PULL_AMOUNT = 64;

    protected int delay;
    protected int delayCount;
    private final IItemHandler pullFrom;

    public LogisticalTransporterBase(IItemHandler pullFrom) {
        this.pullFrom = pullFrom;
    }

    public void onUpdateServer() {
        delay--;
        if (delay > 0) {
            return;
        }
        delay = 3;
        TransitRequest request = TransitRequest.anyItem(pullFrom, PULL_AMOUNT);
        if (!request.isEmpty()) {
            for (int slot = 0; slot < pullFrom.getSlots(); slot++) {
                pullFrom.extractItem(slot, PULL_AMOUNT, false);
            }
            delayCount = 0;
        }
    }
}
