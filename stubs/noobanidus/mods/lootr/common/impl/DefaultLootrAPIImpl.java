// Stand-in for Lootr's API implementation (host program, not served by any registry): a
// container whose timer completed decays or refreshes, which ends its timer.
package noobanidus.mods.lootr.common.impl;

import noobanidus.mods.lootr.common.api.LootrAPI;
import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.data.DataStorage;

public class DefaultLootrAPIImpl {

    public void handleProviderTick(ILootrInfoProvider provider) {
        if (DataStorage.getDecayValue(provider) == 0) {
            DataStorage.getDecayData().clearTicking(LootrAPI.getServer(), provider.getInfoUUID());
        }
        if (DataStorage.getRefreshValue(provider) == 0) {
            DataStorage.getRefreshData().clearTicking(LootrAPI.getServer(), provider.getInfoUUID());
        }
    }
}
