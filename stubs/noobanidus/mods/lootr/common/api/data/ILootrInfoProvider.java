// Stand-in for Lootr's container view (host program, not served by any registry).
package noobanidus.mods.lootr.common.api.data;

import java.util.UUID;

import net.minecraft.world.level.Level;

public interface ILootrInfoProvider {

    UUID getInfoUUID();

    Level getInfoLevel();
}
