/*
 * Exercises three Mekanism patches: a cache of ejector output sides, gating of comparator-level
 * updates, and a distance cut-off for rendering transmitter contents. The ejector test changes a
 * ConfigInfo step by step; it expects fresh sides after each change and the same Set instance
 * while nothing changes. The comparator tests tick a machine across game times with updatedTicks
 * and record the ticks on which its redstone level caught up with its contents. Comparators are
 * placed in different spots around it. Both the common and client configs are reloaded after each
 * test, since the transmitter render distance is read from the client spec.
 */
package net.lorviro.packfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.LongStream;

import mekanism.client.render.transmitter.RenderTransmitterBase;
import mekanism.common.block.attribute.AttributeHasBounding;
import mekanism.common.block.prefab.BlockTile;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The ejector side cache, comparator gating and transmitter render distance. */
class MekanismMachineFixesTest {

    /**
     * Every machine sits here; the comparators are placed relative to this position.
     */
    private static final BlockPos MACHINE = new BlockPos(0, 64, 0);

    @AfterEach
    void defaults() {
        PackFixConfig.onLoad(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, PackFixConfig.COMMON_SPEC)));
        PackFixConfig.onLoad(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.CLIENT, PackFixConfig.CLIENT_SPEC)));
    }

    @Test
    void ejectorSidesComeFromTheCacheUntilTheConfigChanges() {
        TileComponentEjector ejector = new TileComponentEjector();
        ConfigInfo info = new ConfigInfo();
        info.setDataType(DataType.OUTPUT, Direction.NORTH);
        Set<Direction> sides = ejector.getSidesForData(info, Direction.NORTH, DataType.OUTPUT);
        assertEquals(Set.of(Direction.NORTH), sides);
        // A second call with an unchanged config must return the identical Set, which is a cache
        // hit.
        assertSame(sides, ejector.getSidesForData(info, Direction.NORTH, DataType.OUTPUT));

        // The map is a LinkedHashMap so the changes run in insertion order. Each change builds on
        // the one before, so the expected sets hold only in this order.
        Map<Runnable, Set<Direction>> changes = new LinkedHashMap<>();
        // The expected sides in turn: SOUTH added as output gives {N, S}; incrementing SOUTH moves
        // it off output, giving {N}; decrementing UP puts UP on output, giving {N, UP}; disabling
        // NORTH drops it, leaving {UP}.
        changes.put(() -> info.setDataType(DataType.OUTPUT, Direction.SOUTH), Set.of(Direction.NORTH, Direction.SOUTH));
        changes.put(() -> info.incrementDataType(Direction.SOUTH), Set.of(Direction.NORTH));
        changes.put(() -> info.decrementDataType(Direction.UP), Set.of(Direction.NORTH, Direction.UP));
        changes.put(() -> info.addDisabledSides(Direction.NORTH), Set.of(Direction.UP));
        changes.forEach((change, expected) -> {
            change.run();
            assertEquals(expected, ejector.getSidesForData(info, Direction.NORTH, DataType.OUTPUT));
        });

        PackFixConfig.ejectorSideCache = false;
        // With the cache off, each call builds a new Set even for an unchanged config.
        assertNotSame(ejector.getSidesForData(info, Direction.NORTH, DataType.OUTPUT),
                ejector.getSidesForData(info, Direction.NORTH, DataType.OUTPUT));
    }

    /**
     * Attaches the tile to the level, so tickServer and the comparator checks can look up nearby
     * blocks.
     */
    private static TileEntityMekanism machine(Level level, Block block, boolean supportsComparator) {
        TileEntityMekanism tile = new TileEntityMekanism(MACHINE, block.defaultBlockState(), supportsComparator);
        tile.setLevel(level);
        return tile;
    }

    /** The ticks from..to-1 on which the machine's comparator level followed its contents. */
    private static List<Long> updatedTicks(Level level, TileEntityMekanism tile, long from, long to) {
        List<Long> updated = new ArrayList<>();
        for (long tick = from; tick < to; tick++) {
            level.setGameTime(tick);
            // current % 15 + 1 always gives a value in 1..15 that differs from any current level
            // from 0 to 15. For example, 0 gives 1, 14 gives 15 and 15 gives 1. So a match after
            // ticking can only come from an update made on this tick.
            tile.filledSlots = tile.getCurrentRedstoneLevel() % 15 + 1;
            TileEntityMekanism.tickServer(level, MACHINE, tile.getBlockState(), tile);
            // An equal level means this tick copied the new contents into the comparator output.
            if (tile.getCurrentRedstoneLevel() == tile.filledSlots) {
                updated.add(tick);
            }
        }
        return updated;
    }

    @Test
    void comparatorLevelFollowsEveryTickOnlyWhileAComparatorReadsIt() {
        List<Long> everyTick = LongStream.range(0, 40).boxed().toList();

        Level alone = new Level(false);
        // With no comparator nearby, the level is expected to follow only at ticks 0 and 20, which
        // is an idle 20-tick spacing.
        assertEquals(List.of(0L, 20L), updatedTicks(alone, machine(alone, new BlockTile(), true), 0, 40));

        Level beside = new Level(false);
        beside.setBlockAndUpdate(MACHINE.relative(Direction.NORTH), new ComparatorBlock().defaultBlockState());
        // A comparator directly north of the machine makes it update on every tick.
        assertEquals(everyTick, updatedTicks(beside, machine(beside, new BlockTile(), true), 0, 40));

        Level behindSolid = new Level(false);
        BlockPos solid = MACHINE.relative(Direction.EAST);
        // A comparator reading through a solid block, two blocks east, counts as well.
        behindSolid.setBlockAndUpdate(solid, new Block(true).defaultBlockState());
        behindSolid.setBlockAndUpdate(solid.relative(Direction.EAST), new ComparatorBlock().defaultBlockState());
        assertEquals(everyTick, updatedTicks(behindSolid, machine(behindSolid, new BlockTile(), true), 0, 40));

        Level later = new Level(false);
        TileEntityMekanism tile = machine(later, new BlockTile(), true);
        assertEquals(List.of(0L), updatedTicks(later, tile, 0, 5));
        later.setBlockAndUpdate(MACHINE.relative(Direction.WEST), new ComparatorBlock().defaultBlockState());
        // The comparator appears at tick 5, but updates are expected on every tick only from 10
        // onward. So a comparator placed mid-run is picked up by a later check, not at once.
        assertEquals(LongStream.range(10, 40).boxed().toList(), updatedTicks(later, tile, 5, 40));
    }

    @Test
    void comparatorGatingSparesBoundingMachinesAndCanBeTurnedOff() {
        List<Long> everyTick = LongStream.range(0, 40).boxed().toList();
        Level level = new Level(false);
        // A machine whose block has a bounding attribute updates on every tick even without a
        // comparator.
        assertEquals(everyTick, updatedTicks(level, machine(level, new BlockTile(new AttributeHasBounding()), true), 0, 40));
        // A machine that does not support comparators never updates its level.
        assertEquals(List.of(), updatedTicks(level, machine(level, new BlockTile(), false), 0, 40));

        PackFixConfig.comparatorUpdateGating = false;
        // With gating off, a plain machine with no comparator updates on every tick.
        assertEquals(everyTick, updatedTicks(level, machine(level, new BlockTile(), true), 0, 40));
    }

    @Test
    void transmitterContentsAreNotRenderedBeyondTheConfiguredDistance() {
        // The tile's centre is at (0.5, 0.5, 0.5), and the cameras sit 10, 40 and 70 blocks away
        // along z. 10 is inside the limit and 40 beyond it.
        RenderTransmitterBase renderer = new RenderTransmitterBase();
        TileEntityTransmitter tile = new TileEntityTransmitter(new BlockPos(0, 0, 0), new Block(false).defaultBlockState());
        assertTrue(renderer.shouldRenderTransmitter(tile, new Vec3(0.5, 0.5, 10.5)));
        assertFalse(renderer.shouldRenderTransmitter(tile, new Vec3(0.5, 0.5, 40.5)));
        assertFalse(renderer.shouldRenderTransmitter(tile, new Vec3(0.5, 0.5, 70.5)));

        PackFixConfig.limitTransmitterContentsRenderDistance = false;
        assertTrue(renderer.shouldRenderTransmitter(tile, new Vec3(0.5, 0.5, 40.5)));
        // At 70 the contents stay hidden even with the limit off, so that case is decided by
        // something other than this limit.
        assertFalse(renderer.shouldRenderTransmitter(tile, new Vec3(0.5, 0.5, 70.5)));
    }
}
