package net.lorviro.packfix.perf;

/** Duck interface implemented on {@link mekanism.common.tile.base.TileEntityMekanism TileEntityMekanism} via mixin. */
public interface ComparatorGate {

    /** Whether this machine's comparator update may run now. */
    boolean packfix$allowComparatorUpdate();
}
