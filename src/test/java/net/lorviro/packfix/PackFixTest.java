/*
 * Starts the mod through the loader entry point with mekanism, lootr and gtceu marked installed.
 * It then checks the join message, the self-check log, and how config load events fill
 * PackFixConfig. The tests change which mods count as loaded with ModList.setLoaded and rerun
 * PackFixSelfCheck.checkCommon before reading the message or activeModuleNames. The mod event bus
 * returned at start is kept so tests can post config events to the mod's own listener. After each
 * test all three mods are marked loaded again, the check is rerun and the join message is switched
 * back on.
 */
package net.lorviro.packfix;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.StartPackFix;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod started as the loader starts it, its configs, self-check and join message. */
class PackFixTest {

    private static IEventBus modBus;

    @BeforeAll
    static void start() {
        // The mod is started once for the whole class, with all three supported mods present.
        modBus = StartPackFix.start("mekanism", "lootr", "gtceu");
    }

    @AfterEach
    void allInstalled() {
        ModList.get().setLoaded("mekanism", "lootr", "gtceu");
        PackFixSelfCheck.checkCommon();
        PackFixConfig.joinMessage = true;
    }

    /**
     * Posts a logged-in event for a player on a client or server level to NeoForge's global bus.
     * It returns the text of every message that player received.
     */
    private static List<String> join(boolean clientSide) {
        Player player = new Player(new Level(clientSide));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player.received.stream().map(Component::getString).toList();
    }

    /**
     * Captures what the action writes to System.err. The original stream is restored in finally,
     * even if the action throws.
     */
    private static String log(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    @Test
    void joiningPlayerIsToldWhichModsAreFixed() {
        // The count and the names follow the order mekanism, lootr, gtceu.
        assertEquals(List.of("[PackFix] applying performance fixes to 3 mods: Mekanism, Lootr, GregTech CEu"), join(false));

        ModList.get().setLoaded("lootr");
        PackFixSelfCheck.checkCommon();
        // With a single mod the word is "mod", not "mods".
        assertEquals(List.of("[PackFix] applying performance fixes to 1 mod: Lootr"), join(false));

        ModList.get().setLoaded();
        PackFixSelfCheck.checkCommon();
        assertEquals(List.of("[PackFix] no supported mods detected - no fixes are active."), join(false));
    }

    @Test
    void noJoinMessageOnTheClientOrWhenTurnedOff() {
        // A player on a client-side level gets no message.
        assertEquals(List.of(), join(true));
        PackFixConfig.joinMessage = false;
        assertEquals(List.of(), join(false));
    }

    @Test
    void selfCheckListsInstalledModulesOnceAndSkipsMissingOnes() {
        PackFixSelfCheck.checkCommon();
        assertEquals(List.of("Mekanism", "Lootr", "GregTech CEu"), PackFixSelfCheck.activeModuleNames());

        ModList.get().setLoaded("lootr", "gtceu");
        // With mekanism missing, the log says that module was skipped. Lootr reports all 3 of its
        // patch targets.
        String log = log(PackFixSelfCheck::checkCommon);
        assertTrue(log.contains("PackFix: mekanism is not installed, module skipped"), log);
        assertTrue(log.contains("PackFix self-check [lootr]: 3/3 patch targets loaded successfully"), log);
        assertEquals(List.of("Lootr", "GregTech CEu"), PackFixSelfCheck.activeModuleNames());

        ModList.get().setLoaded("mekanism");
        String clientLog = log(PackFixSelfCheck::checkClient);
        // The client check, with only mekanism loaded, reports 1 of 1 client patch targets.
        assertTrue(clientLog.contains("PackFix self-check [mekanism]: 1/1 patch targets loaded successfully"), clientLog);
    }

    @Test
    void clientConfigLoadStoresTheRenderDistanceSquared() {
        ModConfigSpec.ConfigValue<Integer> distance = PackFixConfig.CLIENT_SPEC.get("mekanism.transmitterContentsRenderDistance");
        distance.set(40);
        try {
            modBus.post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.CLIENT, PackFixConfig.CLIENT_SPEC)));
            // A distance of 40 is stored squared, as 1600.0.
            assertEquals(1600.0, PackFixConfig.transmitterContentsRenderDistanceSq);
        } finally {
            // The value is set back to 32 and the event posted again, so the squared value is
            // reset for later tests.
            distance.set(32);
            modBus.post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.CLIENT, PackFixConfig.CLIENT_SPEC)));
        }
    }

    @Test
    void commonConfigLoadCopiesEveryValueAndOtherSpecsChangeNothing() {
        // Every toggle is set to false and every number to a distinct value from 3 to 9, so a
        // value copied into the wrong field shows up. The old values are kept for restoring.
        Map<String, Object> changed = new LinkedHashMap<>();
        for (String toggle : List.of("general.joinMessage", "mekanism.ejectorSideCache", "mekanism.networkEmitBackoff",
                "mekanism.transporterRejectionCache", "mekanism.transporterPullBackoff", "mekanism.networkChunkDirtyThrottle",
                "mekanism.comparatorUpdateGating", "lootr.lootrTickThrottle", "lootr.lootrTimerCache", "gtceu.dataFixerSkip")) {
            changed.put(toggle, false);
        }
        changed.put("mekanism.networkEmitBackoffMaxTicks", 3);
        changed.put("mekanism.transporterRejectionCacheTicks", 4);
        changed.put("mekanism.transporterPullBackoffMaxTicks", 5);
        changed.put("mekanism.networkChunkDirtyIntervalTicks", 6);
        changed.put("mekanism.comparatorScanIntervalTicks", 7);
        changed.put("mekanism.comparatorIdleIntervalTicks", 8);
        changed.put("lootr.lootrTickIntervalTicks", 9);
        Map<String, Object> old = new HashMap<>();
        changed.forEach((path, value) -> {
            ModConfigSpec.ConfigValue<Object> configValue = PackFixConfig.COMMON_SPEC.get(path);
            old.put(path, configValue.get());
            configValue.set(value);
        });
        try {
            // An event for a different spec must leave PackFixConfig alone: joinMessage stays true
            // and networkEmitBackoffMaxTicks keeps its earlier 8.
            ModConfigSpec otherSpec = new ModConfigSpec.Builder().build();
            modBus.post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, otherSpec)));
            assertTrue(PackFixConfig.joinMessage);
            assertEquals(8, PackFixConfig.networkEmitBackoffMaxTicks);

            // An event for the mod's own spec copies every changed value into the static fields.
            modBus.post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, PackFixConfig.COMMON_SPEC)));
            assertAll(
                    () -> assertFalse(PackFixConfig.joinMessage),
                    () -> assertFalse(PackFixConfig.ejectorSideCache),
                    () -> assertFalse(PackFixConfig.networkEmitBackoff),
                    () -> assertFalse(PackFixConfig.transporterRejectionCache),
                    () -> assertFalse(PackFixConfig.transporterPullBackoff),
                    () -> assertFalse(PackFixConfig.networkChunkDirtyThrottle),
                    () -> assertFalse(PackFixConfig.comparatorUpdateGating),
                    () -> assertFalse(PackFixConfig.lootrTickThrottle),
                    () -> assertFalse(PackFixConfig.lootrTimerCache),
                    () -> assertFalse(PackFixConfig.gtceuDataFixerSkip),
                    () -> assertEquals(3, PackFixConfig.networkEmitBackoffMaxTicks),
                    () -> assertEquals(4, PackFixConfig.transporterRejectionCacheTicks),
                    () -> assertEquals(5, PackFixConfig.transporterPullBackoffMaxTicks),
                    () -> assertEquals(6, PackFixConfig.networkChunkDirtyIntervalTicks),
                    () -> assertEquals(7, PackFixConfig.comparatorScanIntervalTicks),
                    () -> assertEquals(8, PackFixConfig.comparatorIdleIntervalTicks),
                    () -> assertEquals(9, PackFixConfig.lootrTickIntervalTicks));
        } finally {
            // The old values are written back and the spec reloaded, so later tests see the
            // settings from before this test.
            old.forEach((path, value) -> PackFixConfig.COMMON_SPEC.get(path).set(value));
            modBus.post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, PackFixConfig.COMMON_SPEC)));
        }
    }
}
