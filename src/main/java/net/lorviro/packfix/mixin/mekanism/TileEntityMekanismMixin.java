/*
 * Replaces the supportsComparator call that Mekanism machines make from tickServer, so each
 * machine recomputes its comparator output only when a gate lets it. A static redirect casts the
 * tile to ComparatorGate and calls the instance check. That check works from four fields kept on
 * each tile. It caches whether the machine has bounding blocks, repeats a horizontal neighbour
 * scan on a timer, and otherwise limits updates by game time.
 */
package net.lorviro.packfix.mixin.mekanism;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeHasBounding;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.lorviro.packfix.PackFixConfig;
import net.lorviro.packfix.perf.ComparatorGate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Gates the comparator update that machines run from tickServer. Machines
 * with bounding blocks always update. Other machines update normally while a
 * ComparatorBlock sits next to them horizontally (or behind a redstone
 * conductor next to them); otherwise they update at most once per idle
 * interval. The neighbour scan repeats every scan interval so a comparator
 * placed later is still detected.
 */
@Mixin(value = TileEntityMekanism.class, remap = false)
public abstract class TileEntityMekanismMixin implements ComparatorGate {

    /**
     * Game times when the next neighbour scan and the next idle update are due. Both start at
     * zero, so the first check scans and allows an update.
     */
    @Unique private long packfix$nextComparatorScan;
    @Unique private long packfix$nextIdleCompute;
    @Unique private boolean packfix$comparatorNearby;
    // 0 = unknown, 1 = has bounding blocks, 2 = no bounding blocks
    @Unique private byte packfix$boundingState;

    /**
     * Returning false here skips the comparator update for this tick.
     */
    @Redirect(method = "tickServer", at = @At(value = "INVOKE", target = "Lmekanism/common/tile/base/TileEntityMekanism;supportsComparator()Z"))
    private static boolean packfix$gateComparatorUpdate(TileEntityMekanism tile) {
        // The original query runs first, so machines without comparator support still skip the
        // update whatever the gate says.
        if (!tile.supportsComparator()) {
            return false;
        }
        // With gating turned off in the config, the short-circuit gives back the original result.
        return !PackFixConfig.comparatorUpdateGating || ((ComparatorGate) tile).packfix$allowComparatorUpdate();
    }

    @Override
    public boolean packfix$allowComparatorUpdate() {
        final TileEntityMekanism self = (TileEntityMekanism) (Object) this;
        final Level level = self.getLevel();
        // Without a level there is no game clock to gate by, so the update is allowed.
        if (level == null) {
            return true;
        }
        // Bounding status is read from the block state once and then cached. Later changes to the
        // block state are not checked again.
        if (packfix$boundingState == 0) {
            packfix$boundingState = (byte) (Attribute.has(self.getBlockState(), AttributeHasBounding.class) ? 1 : 2);
        }
        if (packfix$boundingState == 1) {
            return true;
        }
        final long now = level.getGameTime();
        // For example, with a scan interval of 20, a scan at tick 100 sets the next scan to tick
        // 120, and ticks 101 to 119 reuse the cached result.
        if (now >= packfix$nextComparatorScan) {
            packfix$nextComparatorScan = now + PackFixConfig.comparatorScanIntervalTicks;
            packfix$comparatorNearby = packfix$scanForComparators(level, self.getBlockPos());
        }
        if (packfix$comparatorNearby) {
            return true;
        }
        // For example, with an idle interval of 40, an update at tick 200 pushes the next one to
        // tick 240. A machine with no comparator nearby then updates once every 40 ticks.
        if (now >= packfix$nextIdleCompute) {
            packfix$nextIdleCompute = now + PackFixConfig.comparatorIdleIntervalTicks;
            return true;
        }
        return false;
    }

    @Unique
    private static boolean packfix$scanForComparators(Level level, BlockPos pos) {
        for (final Direction direction : Direction.Plane.HORIZONTAL) {
            final BlockPos relative = pos.relative(direction);
            // Neighbours in unloaded chunks are skipped rather than read.
            if (!level.hasChunkAt(relative)) {
                continue;
            }
            final BlockState state = level.getBlockState(relative);
            if (state.getBlock() instanceof ComparatorBlock) {
                return true;
            }
            // A comparator two blocks away in the same direction also counts when the block
            // between them is a redstone conductor.
            if (state.isRedstoneConductor(level, relative)
                    && level.getBlockState(relative.relative(direction)).getBlock() instanceof ComparatorBlock) {
                return true;
            }
        }
        return false;
    }
}
