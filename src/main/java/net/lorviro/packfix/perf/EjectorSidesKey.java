package net.lorviro.packfix.perf;

import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;

import net.minecraft.core.Direction;

/**
 * Cache key for resolved eject sides: the config info, the facing and the
 * data type.
 */
public record EjectorSidesKey(ConfigInfo info, Direction facing, DataType dataType) {
}
