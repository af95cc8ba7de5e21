/*
 * Drives Lootr's provider tick and its decay and refresh timer reads through a test container, and
 * asserts the throttle and the timer cache that PackFixConfig controls. ticked() moves one Level's
 * game time through 0..39, calls handleProviderTick for every container on every tick, and reports
 * the ticks on which each container's UUID was asked for. The tests take those lookups as the sign
 * that the tick body ran. The timer test moves the overworld clock and compares DataStorage's
 * answers with Lootr's own ticking data. The tests write PackFixConfig's static fields directly,
 * so the common config is reloaded after each one.
 */
package net.lorviro.packfix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.LongStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import noobanidus.mods.lootr.common.api.LootrAPI;
import noobanidus.mods.lootr.common.api.data.ILootrInfoProvider;
import noobanidus.mods.lootr.common.api.data.NewTickingData;
import noobanidus.mods.lootr.common.data.DataStorage;
import noobanidus.mods.lootr.common.impl.DefaultLootrAPIImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Lootr's provider tick throttle and timer cache. */
class LootrFixesTest {

    @AfterEach
    void defaults() {
        PackFixConfig.onLoad(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, PackFixConfig.COMMON_SPEC)));
    }

    /** A container that notes the game times at which Lootr looked it up. */
    private record Container(UUID id, Level level, TreeSet<Long> lookups) implements ILootrInfoProvider {
        /**
         * Each container gets a random UUID and its own empty lookup set. Because the set is a
         * TreeSet, the ticks come back sorted, and several lookups in one tick count once.
         */
        Container(Level level) {
            this(UUID.randomUUID(), level, new TreeSet<>());
        }

        /**
         * Records the game time at each lookup, so lookups end up as the set of ticks on which the
         * tick body ran.
         */
        @Override
        public UUID getInfoUUID() {
            lookups.add(level.getGameTime());
            return id;
        }

        @Override
        public Level getInfoLevel() {
            return level;
        }
    }

    /** The ticks 0..39 on which each container's tick body ran. */
    private static List<List<Long>> ticked(Level level, Container... containers) {
        // Each run installs a new server and a new API instance, so a run does not share them with
        // earlier runs.
        LootrAPI.setServer(new MinecraftServer());
        DefaultLootrAPIImpl lootr = new DefaultLootrAPIImpl();
        // Forty ticks span two full 20-tick intervals, so a throttled container should show
        // exactly two lookups.
        for (long tick = 0; tick < 40; tick++) {
            level.setGameTime(tick);
            for (Container container : containers) {
                lootr.handleProviderTick(container);
            }
        }
        List<List<Long>> ticked = new ArrayList<>();
        for (Container container : containers) {
            ticked.add(List.copyOf(container.lookups()));
        }
        return ticked;
    }

    @Test
    void eachContainerTicksOncePerIntervalOnItsOwnStagger() {
        // A level built with false is a server level; the client case uses true.
        Level level = new Level(false);
        Container first = new Container(level), second = new Container(level);
        List<List<Long>> ticked = ticked(level, first, second);
        for (int i = 0; i < 2; i++) {
            long start = ticked.get(i).getFirst();
            // The expected stagger is the container's identity hash masked to its low 16 bits. The
            // first tick must make start + stagger a multiple of 20. For a stagger of 7, ticks
            // come at 13 and 33, since 13 + 7 = 20.
            int stagger = System.identityHashCode(i == 0 ? first : second) & 0xFFFF;
            assertEquals(List.of(start, start + 20), ticked.get(i));
            assertEquals(0, (start + stagger) % 20);
        }
    }

    @Test
    void clientLevelsShortIntervalsAndTheToggleTickEveryTick() {
        List<Long> everyTick = LongStream.range(0, 40).boxed().toList();
        Level client = new Level(true);
        // A client level is expected to run the body on every tick.
        assertEquals(List.of(everyTick), ticked(client, new Container(client)));

        Level level = new Level(false);
        // An interval of 1 tick means every tick.
        PackFixConfig.lootrTickIntervalTicks = 1;
        assertEquals(List.of(everyTick), ticked(level, new Container(level)));
        // The interval goes back to 20 first, so in the next check only the disabled throttle can
        // explain ticking on every tick.
        PackFixConfig.lootrTickIntervalTicks = 20;
        PackFixConfig.lootrTickThrottle = false;
        assertEquals(List.of(everyTick), ticked(level, new Container(level)));
    }

    @Test
    void timersAreServedFromTheCacheOnTheServerThread() throws Exception {
        MinecraftServer server = new MinecraftServer();
        LootrAPI.setServer(server);
        Container container = new Container(new Level(false));
        UUID id = container.id();
        NewTickingData decay = DataStorage.getDecayData();

        // Decay completes in 100 and refresh in 30. The times 0, 60 and 200 then fall before both,
        // between them, and after both.
        decay.setCompletesIn(server, id, 100);
        DataStorage.getRefreshData().setCompletesIn(server, id, 30);
        for (long time : new long[] {0, 60, 200}) {
            server.getWorldData().overworldData().setGameTime(time);
            // At each time the cached answer must equal Lootr's own value.
            assertEquals(decay.getValue(server, id), DataStorage.getDecayValue(container), "time " + time);
            assertEquals(DataStorage.getRefreshData().getValue(server, id), DataStorage.getRefreshValue(container));
        }
        decay.clearTicking(server, id);
        // Once the decay timer is cleared, the reading is -1.
        assertEquals(-1, DataStorage.getDecayValue(container));

        // Set behind the cache's back: Lootr now says 10, the cache still says -1.
        PackFixConfig.lootrTimerCache = false;
        decay.setCompletesIn(server, id, 10);
        // With the cache off, the read goes straight to Lootr and sees the new 10. Turning the
        // cache back on shows the stale -1 on this thread.
        assertEquals(10, DataStorage.getDecayValue(container));
        PackFixConfig.lootrTimerCache = true;
        assertEquals(-1, DataStorage.getDecayValue(container));
        // A read from a common-pool thread is expected to bypass the cache and see 10. The next
        // read on the test thread still gets the cached -1.
        assertEquals(10, CompletableFuture.supplyAsync(() -> DataStorage.getDecayValue(container)).get());
        assertEquals(-1, DataStorage.getDecayValue(container));

        MinecraftServer next = new MinecraftServer();
        LootrAPI.setServer(next);
        // After a new server is installed, the cached -1 must not come back; the answer matches
        // Lootr's value for that server.
        assertEquals(decay.getValue(next, id), DataStorage.getDecayValue(container));
    }
}
