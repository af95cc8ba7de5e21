// Stand-in for Mekanism's side configuration (host program, not served by any registry): a data
// type per side; disabled sides read as NONE.
package mekanism.common.tile.component.config;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;

public class ConfigInfo {
    private final Map<Direction, DataType> sideConfig = new EnumMap<>(Direction.class);
    private final Set<Direction> disabledSides = EnumSet.noneOf(Direction.class);

    public DataType getDataType(Direction side) {
        return disabledSides.contains(side) ? DataType.NONE : sideConfig.getOrDefault(side, DataType.NONE);
    }

    /** Returns whether any side changed. */
    public boolean setDataType(DataType dataType, Direction... sides) {
        boolean changed = false;
        for (Direction side : sides) {
            if (!disabledSides.contains(side)) {
                changed |= sideConfig.put(side, dataType) != dataType;
            }
        }
        return changed;
    }

    public DataType incrementDataType(Direction side) {
        return cycleDataType(side, 1);
    }

    public DataType decrementDataType(Direction side) {
        return cycleDataType(side, DataType.values().length - 1);
    }

    private DataType cycleDataType(Direction side, int step) {
        // Steps through every DataType value in turn and wraps; Mekanism's cycle skips types the
        // machine does not support.
        setDataType(DataType.values()[(getDataType(side).ordinal() + step) % DataType.values().length], side);
        return getDataType(side);
    }

    public void addDisabledSides(Direction... sides) {
        disabledSides.addAll(List.of(sides));
    }
}
