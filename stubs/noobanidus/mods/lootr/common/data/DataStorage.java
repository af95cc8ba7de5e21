// Stand-in for Lootr's saved-data access (host program, not served by any registry).
package noobanidus.mods.lootr.common.data;

import noobanidus.mods.lootr.common.api.LootrAPI;
import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.api.data.NewTickingData;

public final class DataStorage {
    private DataStorage() {}

    /**
     * Timers live in static fields here, not in the server's saved data as in Lootr.
     */
    private static final NewTickingData DECAY = new NewTickingData(NewTickingData.TickingType.DECAY);
    private static final NewTickingData REFRESH = new NewTickingData(NewTickingData.TickingType.REFRESH);

    public static NewTickingData getDecayData() {
        return DECAY;
    }

    public static NewTickingData getRefreshData() {
        return REFRESH;
    }

    public static int getDecayValue(ILootrInfoProvider provider) {
        return DECAY.getValue(LootrAPI.getServer(), provider.getInfoUUID());
    }

    public static int getRefreshValue(ILootrInfoProvider provider) {
        return REFRESH.getValue(LootrAPI.getServer(), provider.getInfoUUID());
    }
}
