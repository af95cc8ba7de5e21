/*
 * Covers four Mekanism network patches: backoff for idle emits, a throttle on flagging chunks
 * unsaved, a cache of destinations that rejected a request, and backoff for transporter pulls from
 * empty inventories. WatchedInventory counts insert offers and logs the tick of each simulated
 * extraction, which the tests treat as the transporter looking in. The emit test runs one script
 * against energy, fluid and chemical networks through the Network record, which pairs a network
 * with a function that feeds it an amount. Tests write PackFixConfig fields directly, and the
 * common config is reloaded after each.
 */
package net.lorviro.packfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.LongUnaryOperator;

import mekanism.api.chemical.ChemicalStack;
import mekanism.common.content.network.ChemicalNetwork;
import mekanism.common.content.network.EnergyNetwork;
import mekanism.common.content.network.FluidNetwork;
import mekanism.common.content.network.InventoryNetwork;
import mekanism.common.content.network.transmitter.LogisticalTransporterBase;
import mekanism.common.lib.inventory.TransitRequest;
import mekanism.common.lib.transmitter.DynamicBufferedNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Emit backoff, chunk-dirty throttle, transporter rejection cache and pull backoff. */
class MekanismNetworkFixesTest {

    @AfterEach
    void defaults() {
        PackFixConfig.onLoad(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, PackFixConfig.COMMON_SPEC)));
    }

    /** An inventory that counts how often it is offered items and when it is read. */
    private static final class WatchedInventory extends ItemStackHandler {
        /**
         * Counts every insertItem call, whether simulated or real, so a stable count shows the
         * destination was not asked.
         */
        int inserts;
        final List<Long> reads = new ArrayList<>();
        /**
         * The current tick, which pulls() advances; reads are stamped with it.
         */
        long now;

        WatchedInventory(ItemStack content) {
            super(1);
            // The single slot is filled directly, so building the inventory adds no insert to the
            // count.
            stacks[0] = content;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            inserts++;
            return super.insertItem(slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Only simulated extractions are logged, so the real extract in a test does not count
            // as a read.
            if (simulate) {
                reads.add(now);
            }
            return super.extractItem(slot, amount, simulate);
        }
    }

    /**
     * emit returns how much the network moved for the amount it was offered.
     */
    private record Network(DynamicBufferedNetwork<?, ?, ?, ?> network, LongUnaryOperator emit) {}

    private static Network network(String kind, Level level) {
        return switch (kind) {
            case "energy" -> {
                EnergyNetwork energy = new EnergyNetwork(level);
                yield new Network(energy, energy::tickEmit);
            }
            case "fluid" -> {
                FluidNetwork fluid = new FluidNetwork(level);
                // The fluid path casts the amount to int for FluidStack.
                yield new Network(fluid, amount -> fluid.tickEmit(new FluidStack((int) amount)));
            }
            default -> {
                ChemicalNetwork chemical = new ChemicalNetwork(level);
                yield new Network(chemical, amount -> chemical.tickEmit(new ChemicalStack(amount)));
            }
        };
    }

    @ParameterizedTest
    @ValueSource(strings = {"energy", "fluid", "chemical"})
    void idleNetworksSleepLongerAfterEachEmptyEmitUntilSomethingMoves(String kind) {
        // A cap of 3 ticks gives the 1, 2, 3, 3, 3 sleeps in the script below.
        PackFixConfig.networkEmitBackoffMaxTicks = 3;
        Level level = new Level(false);
        Network net = network(kind, level);
        // Emits that move nothing at 0, 1, 3, 6, 9, 12 sleep 1, 2, 3, 3, 3 ticks; in between the
        // acceptors have room but are not asked, and a skipped emit does not lengthen the sleep.
        List<Long> polls = List.of(0L, 1L, 3L, 6L, 9L, 12L);
        for (long tick = 0; tick < 12; tick++) {
            level.setGameTime(tick);
            // On poll ticks the acceptors have no room, so the emit moves 0. On other ticks they
            // have room for 5.
            net.network().acceptorRoom = polls.contains(tick) ? 0 : 5;
            assertEquals(0, net.emit().applyAsLong(10), "tick " + tick);
            // On skipped ticks the room stays at 5, which proves no acceptor was asked even though
            // 0 came back.
            assertEquals(polls.contains(tick) ? 0 : 5, net.network().acceptorRoom, "tick " + tick);
        }
        level.setGameTime(12);
        net.network().acceptorRoom = 5;
        // At tick 12, the poll finds room and moves 5. At tick 13 the emit moves 5 again, so a
        // successful move ends the sleep.
        assertEquals(5, net.emit().applyAsLong(10));
        level.setGameTime(13);
        net.network().acceptorRoom = 5;
        assertEquals(5, net.emit().applyAsLong(10));

        // With backoff off, each call goes straight to the acceptors at the same game time.
        PackFixConfig.networkEmitBackoff = false;
        net.network().acceptorRoom = 0;
        assertEquals(0, net.emit().applyAsLong(10));
        net.network().acceptorRoom = 5;
        assertEquals(5, net.emit().applyAsLong(10));
    }

    @Test
    void chunksAreFlaggedUnsavedAtMostOncePerInterval() {
        Level level = new Level(false);
        EnergyNetwork network = new EnergyNetwork(level);
        // Calls at 100, 101, 119 and 120 are expected to give two flags, at 100 and at 120. The
        // calls at 101 and 119 fall inside the interval since the last flag.
        for (long tick : new long[] {100, 101, 119, 120}) {
            level.setGameTime(tick);
            network.markDirty();
        }
        assertEquals(2, level.unsavedChunkFlags);

        Level client = new Level(true);
        EnergyNetwork clientNetwork = new EnergyNetwork(client);
        clientNetwork.markDirty();
        clientNetwork.markDirty();
        // On a client level every markDirty flags the chunk.
        assertEquals(2, client.unsavedChunkFlags);

        PackFixConfig.networkChunkDirtyThrottle = false;
        network.markDirty();
        // With the throttle off, another call at tick 120 flags again, even though 120 was just
        // flagged.
        assertEquals(3, level.unsavedChunkFlags);
    }

    @Test
    void aDestinationThatRejectedEveryItemIsNotAskedAgainUntilTheCacheTimePasses() {
        Level level = new Level(false);
        InventoryNetwork network = new InventoryNetwork(level);
        // The slot already holds 64 dirt, so stone and cobblestone are both refused.
        WatchedInventory full = new WatchedInventory(new ItemStack("minecraft:dirt", 64));
        network.addDestination(new GlobalPos("overworld", new BlockPos(1, 64, 0)), Direction.WEST, full);
        TransitRequest stoneAndCobble = TransitRequest.simple(new ItemStack("minecraft:stone", 8),
                new ItemStack("minecraft:cobblestone", 8));

        // The first calculation does ask the inventory (inserts goes up) and finds no acceptor.
        assertEquals(List.of(), network.calculateAcceptors(stoneAndCobble, Map.of()));
        int asked = full.inserts;
        assertTrue(asked > 0);
        level.setGameTime(5);
        assertEquals(List.of(), network.calculateAcceptors(stoneAndCobble, Map.of()));
        // At tick 5 the rejection is still remembered, so no new offers are made. At tick 6 the
        // inventory is asked again.
        assertEquals(asked, full.inserts);
        level.setGameTime(6);
        network.calculateAcceptors(stoneAndCobble, Map.of());
        assertTrue(full.inserts > asked);

        // An acceptance forgets that request's items only; a request with other items is asked.
        full.extractItem(0, 64, false);
        TransitRequest stoneAndDirt = TransitRequest.simple(new ItemStack("minecraft:stone", 8),
                new ItemStack("minecraft:dirt", 8));
        // The stone-and-dirt request is not the one cached as rejected, so it is asked and now
        // accepted.
        assertEquals(1, network.calculateAcceptors(stoneAndDirt, Map.of()).size());
        asked = full.inserts;
        // Cobblestone was rejected again at tick 6 and was not part of the accepted request. So it
        // is answered from the cache with no insert, even though the inventory now has room.
        assertEquals(List.of(), network.calculateAcceptors(TransitRequest.simple(new ItemStack("minecraft:cobblestone", 8)), Map.of()));
        assertEquals(asked, full.inserts);
        assertEquals(1, network.calculateAcceptors(TransitRequest.simple(new ItemStack("minecraft:stone", 8)), Map.of()).size());

        PackFixConfig.transporterRejectionCache = false;
        // With the cache off, cobblestone is offered and accepted.
        assertEquals(1, network.calculateAcceptors(TransitRequest.simple(new ItemStack("minecraft:cobblestone", 8)), Map.of()).size());
    }

    /** The ticks at which the transporter looked into the inventory, over ticks from..to. */
    private static List<Long> pulls(LogisticalTransporterBase transporter, WatchedInventory inventory, long from, long to) {
        // Reads are cleared first, so the list holds only this window. The loop runs up to and
        // including to.
        inventory.reads.clear();
        // The loop counter is the inventory's own clock, so each read is stamped with the tick it
        // happened on.
        for (inventory.now = from; inventory.now <= to; inventory.now++) {
            transporter.onUpdateServer();
        }
        return inventory.reads;
    }

    @Test
    void pullingFromAnEmptyInventoryBacksOffExponentially() {
        PackFixConfig.transporterPullBackoffMaxTicks = 40;
        WatchedInventory inventory = new WatchedInventory(ItemStack.EMPTY);
        LogisticalTransporterBase transporter = new LogisticalTransporterBase(inventory);
        // The gaps between reads are 2, 7, 20, 40 and 40. They grow while the inventory stays
        // empty and stop at the 40-tick cap.
        assertEquals(List.of(1L, 3L, 10L, 30L, 70L, 110L), pulls(transporter, inventory, 1, 149));

        // This real insert is not logged as a read.
        inventory.insertItem(0, new ItemStack("minecraft:dirt", 3), false);
        // With items present, reads come at 150, 153 and 155.
        assertEquals(List.of(150L, 153L, 155L), pulls(transporter, inventory, 150, 161));
        // The simulated extract shows the transporter took all three dirt.
        assertEquals(0, inventory.extractItem(0, 64, true).getCount());

        PackFixConfig.transporterPullBackoff = false;
        // With backoff off, the now-empty inventory is read every 3 ticks.
        assertEquals(List.of(162L, 165L, 168L), pulls(transporter, inventory, 162, 170));
    }
}
