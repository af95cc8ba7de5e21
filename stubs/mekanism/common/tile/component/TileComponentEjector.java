// Stand-in for Mekanism's auto-eject component (host program, not served by any registry); its
// side config is kept by absolute side, so facing does not turn it.
package mekanism.common.tile.component;

import java.util.EnumSet;
import java.util.Set;

import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.Direction;

public class TileComponentEjector {

    /** A fresh set of the sides configured as dataType, built on every call as Mekanism does. */
    public Set<Direction> getSidesForData(ConfigInfo info, Direction facing, DataType dataType) {
        Set<Direction> sides = EnumSet.noneOf(Direction.class);
        for (Direction side : Direction.values()) {
            if (info.getDataType(side) == dataType) {
                sides.add(side);
            }
        }
        return sides;
    }
}
