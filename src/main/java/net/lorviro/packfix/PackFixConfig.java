/*
 * Declares every PackFix option in two specs, a common one and a client one, both built once in
 * the static initializer with options grouped into sections by push and pop. Each spec value is
 * mirrored into a public volatile static field, so other code reads a plain field instead of
 * querying the spec. onLoad refreshes the mirrors whenever a config event arrives for either spec,
 * telling the two apart by instance identity. Until the first event the mirrors hold their initial
 * values, which equal the spec defaults, and the render distance is kept squared.
 */
package net.lorviro.packfix;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All PackFix options. Every module reads its toggle directly from one of the static
 * fields below; the fields are refreshed by {@link #onLoad} and are volatile.
 */
@EventBusSubscriber(modid = PackFix.MODID)
public final class PackFixConfig {
    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private PackFixConfig() {}

    // ---------------------------------------------------------------- common spec

    private static final ModConfigSpec.Builder COMMON_BUILDER = new ModConfigSpec.Builder();

    /**
     * Spec handles are assigned exactly once in the static block below. Because they are private
     * they are read only in onLoad, and other code goes through the volatile mirrors.
     */
    private static final ModConfigSpec.BooleanValue JOIN_MESSAGE;

    // ---- Mekanism server fixes ----
    private static final ModConfigSpec.BooleanValue EJECTOR_SIDE_CACHE;
    /**
     * Each boolean toggle in this group is followed by the IntValue that tunes it, and onLoad
     * copies the two into separate mirrors.
     */
    private static final ModConfigSpec.BooleanValue NETWORK_EMIT_BACKOFF;
    private static final ModConfigSpec.IntValue NETWORK_EMIT_BACKOFF_MAX_TICKS;
    private static final ModConfigSpec.BooleanValue TRANSPORTER_REJECTION_CACHE;
    private static final ModConfigSpec.IntValue TRANSPORTER_REJECTION_CACHE_TICKS;
    private static final ModConfigSpec.BooleanValue TRANSPORTER_PULL_BACKOFF;
    private static final ModConfigSpec.IntValue TRANSPORTER_PULL_BACKOFF_MAX_TICKS;
    private static final ModConfigSpec.BooleanValue NETWORK_CHUNK_DIRTY_THROTTLE;
    private static final ModConfigSpec.IntValue NETWORK_CHUNK_DIRTY_INTERVAL_TICKS;

    // ---- Comparator gating (all machines with content) ----
    private static final ModConfigSpec.BooleanValue COMPARATOR_UPDATE_GATING;
    /**
     * Two separate intervals for comparator gating: how often the neighbourhood is rescanned, and
     * how often the level is recomputed while no comparator was found.
     */
    private static final ModConfigSpec.IntValue COMPARATOR_SCAN_INTERVAL_TICKS;
    private static final ModConfigSpec.IntValue COMPARATOR_IDLE_INTERVAL_TICKS;

    // ---- Lootr ----
    private static final ModConfigSpec.BooleanValue LOOTR_TICK_THROTTLE;
    private static final ModConfigSpec.IntValue LOOTR_TICK_INTERVAL_TICKS;
    private static final ModConfigSpec.BooleanValue LOOTR_TIMER_CACHE;

    // ---- GTCEu ----
    private static final ModConfigSpec.BooleanValue GTCEU_DATA_FIXER_SKIP;

    /**
     * Built at the end of the common part of the static block, after every define and pop. PackFix
     * registers it as the COMMON config, and onLoad matches events against this exact instance.
     */
    public static final ModConfigSpec COMMON_SPEC;

    // --------------------------------------------------------------- client spec

    private static final ModConfigSpec.Builder CLIENT_BUILDER;

    /**
     * Client options live in their own builder and spec so they can be registered under the CLIENT
     * config type, apart from the common ones.
     */
    private static final ModConfigSpec.BooleanValue LIMIT_TRANSMITTER_CONTENTS_DISTANCE;
    private static final ModConfigSpec.IntValue TRANSMITTER_CONTENTS_RENDER_DISTANCE;

    /**
     * Matched by identity in onLoad to pick the client branch.
     */
    public static final ModConfigSpec CLIENT_SPEC;

    // --------------------------------------------------------- cached values

    public static volatile boolean joinMessage = true;

    /**
     * Volatile makes a write from onLoad visible to reads on any other thread without locking.
     * Each initial value equals the default passed to define or defineInRange, so code running
     * before the first config event sees default behavior.
     */
    public static volatile boolean ejectorSideCache = true;
    public static volatile boolean networkEmitBackoff = true;
    /**
     * Initial tick values also lie inside the ranges given to defineInRange, for example 8 within
     * 1 to 100.
     */
    public static volatile int networkEmitBackoffMaxTicks = 8;
    public static volatile boolean transporterRejectionCache = true;
    public static volatile int transporterRejectionCacheTicks = 6;
    public static volatile boolean transporterPullBackoff = true;
    public static volatile int transporterPullBackoffMaxTicks = 40;
    public static volatile boolean networkChunkDirtyThrottle = true;
    public static volatile int networkChunkDirtyIntervalTicks = 20;
    public static volatile boolean comparatorUpdateGating = true;
    public static volatile int comparatorScanIntervalTicks = 10;
    public static volatile int comparatorIdleIntervalTicks = 20;

    public static volatile boolean lootrTickThrottle = true;
    public static volatile int lootrTickIntervalTicks = 20;
    public static volatile boolean lootrTimerCache = true;

    public static volatile boolean gtceuDataFixerSkip = true;

    /**
     * Client mirror, written only in the CLIENT_SPEC branch of onLoad; on a side where no client
     * config event arrives it keeps its default of true.
     */
    public static volatile boolean limitTransmitterContentsRenderDistance = true;
    /** Squared maximum render distance for transmitter contents. */
    public static volatile double transmitterContentsRenderDistanceSq = 32 * 32.0;

    static {
        // push opens a named section, so the next define becomes general.joinMessage in the config
        // file; the comment given before push documents the section itself.
        COMMON_BUILDER.comment("General options").push("general");
        JOIN_MESSAGE = COMMON_BUILDER
                .comment(
                        "Send a chat message when a player joins, listing how many (and which) mods PackFix is",
                        "currently applying performance fixes to.")
                .define("joinMessage", true);
        // Every push needs a matching pop before the next section or build, otherwise later
        // options would nest under the previous section.
        COMMON_BUILDER.pop();

        // All Mekanism-related common options, including the comparator gating ones, share this
        // single section up to the pop before the lootr section.
        COMMON_BUILDER.comment("Fixes for Mekanism (applied only when Mekanism is installed)").push("mekanism");

        EJECTOR_SIDE_CACHE = COMMON_BUILDER
                .comment(
                        "Cache the computed output sides of machine ejectors (TileComponentEjector#getSidesForData).",
                        "Vanilla Mekanism rebuilds these EnumSets every tick for every machine with auto-eject enabled.",
                        "The cache is invalidated whenever the side config of the machine changes. No behavior change.")
                .define("ejectorSideCache", true);
        NETWORK_EMIT_BACKOFF = COMMON_BUILDER
                .comment(
                        "When an energy/fluid/chemical network moved nothing during a tick (all acceptors full or",
                        "missing), progressively skip polling the acceptors for a few ticks instead of asking every",
                        "acceptor every tick. Throughput while anything is flowing is completely unaffected.")
                .define("networkEmitBackoff", true);
        // defineInRange bounds the value to 1 through 100 ticks, and the default of 8 lies inside
        // that range.
        NETWORK_EMIT_BACKOFF_MAX_TICKS = COMMON_BUILDER
                .comment("Maximum number of ticks an idle network may skip between acceptor polls.")
                .defineInRange("networkEmitBackoffMaxTicks", 8, 1, 100);
        TRANSPORTER_REJECTION_CACHE = COMMON_BUILDER
                .comment(
                        "Remember for a few ticks which destinations rejected an item type, and skip re-simulating",
                        "the insert against those destinations. This is the biggest win on busy logistical transporter",
                        "networks (sorters, round-robin, idling stacks) where Mekanism otherwise simulates an insertion",
                        "into EVERY inventory on the network for every routing attempt.")
                .define("transporterRejectionCache", true);
        // Range 1 to 40 ticks with a default of 6, which is below the 10-tick retry period named
        // in the option comment.
        TRANSPORTER_REJECTION_CACHE_TICKS = COMMON_BUILDER
                .comment(
                        "How many ticks a rejection stays cached. Keep this lower than 10 (the retry period of",
                        "sorters/ejectors) so freed-up inventories are picked up on the next retry cycle.")
                .defineInRange("transporterRejectionCacheTicks", 6, 1, 40);
        TRANSPORTER_PULL_BACKOFF = COMMON_BUILDER
                .comment(
                        "Logistical transporters set to PULL rescan the adjacent inventory every 3 ticks even when it",
                        "is empty. This applies the same exponential backoff Mekanism already uses for failed insertions",
                        "(up to transporterPullBackoffMaxTicks) when there is nothing to pull.")
                .define("transporterPullBackoff", true);
        // The minimum here is 4 rather than 1 as in most other tick options; the default is 40 and
        // the maximum 200.
        TRANSPORTER_PULL_BACKOFF_MAX_TICKS = COMMON_BUILDER
                .comment("Maximum delay in ticks between pull attempts on an empty inventory.")
                .defineInRange("transporterPullBackoffMaxTicks", 40, 4, 200);
        NETWORK_CHUNK_DIRTY_THROTTLE = COMMON_BUILDER
                .comment(
                        "While contents flow, a transmitter network flags every chunk it spans as unsaved every tick",
                        "(one chunk lookup per chunk per network per tick). This throttles the flagging to once every",
                        "networkChunkDirtyIntervalTicks. Only effect: after a hard crash, up to that many ticks of",
                        "cable/pipe buffer changes may not have been flagged for saving.")
                .define("networkChunkDirtyThrottle", true);
        // Minimum 2 ticks; with the default of 20, a network flags its chunks at most once per
        // second at the normal 20 ticks per second.
        NETWORK_CHUNK_DIRTY_INTERVAL_TICKS = COMMON_BUILDER
                .comment("Minimum number of ticks between two chunk-dirty sweeps of the same network.")
                .defineInRange("networkChunkDirtyIntervalTicks", 20, 2, 200);

        COMPARATOR_UPDATE_GATING = COMMON_BUILDER
                .comment(
                        "Machines whose contents change recompute their comparator output every tick, even when no",
                        "comparator is reading them. With this fix the (vanilla-accurate) comparator neighborhood is",
                        "scanned every comparatorScanIntervalTicks, and when no comparator is found the recompute only",
                        "runs every comparatorIdleIntervalTicks to keep the cached level fresh for pull-readers.",
                        "Machines with bounding blocks (Digital Miner etc.) are never gated.")
                .define("comparatorUpdateGating", true);
        // The scan interval (1 to 100, default 10) and the idle interval (1 to 200, default 20)
        // are independent; nothing here requires one to be smaller than the other.
        COMPARATOR_SCAN_INTERVAL_TICKS = COMMON_BUILDER
                .comment(
                        "How often (in ticks) to re-scan for comparators around a machine with pending comparator updates.")
                .defineInRange("comparatorScanIntervalTicks", 10, 1, 100);
        COMPARATOR_IDLE_INTERVAL_TICKS = COMMON_BUILDER
                .comment("How often (in ticks) the comparator level is recomputed while no comparator is nearby.")
                .defineInRange("comparatorIdleIntervalTicks", 20, 1, 200);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.comment("Fixes for Lootr (applied only when Lootr is installed)").push("lootr");
        LOOTR_TICK_THROTTLE = COMMON_BUILDER
                .comment(
                        "Every Lootr container (chests, barrels, pots, minecarts, item frames) checks its decay and",
                        "refresh timers EVERY tick, and each check performs multiple saved-data lookups with string",
                        "and factory allocations. In profiled worlds Lootr containers are the single most expensive",
                        "block entity group. This runs the check once every lootrTickIntervalTicks per container",
                        "instead (staggered so containers don't all tick on the same tick). Only effect: decay/refresh",
                        "completion is detected with up to that many ticks of delay.")
                .define("lootrTickThrottle", true);
        // Range 2 to 200 ticks, default 20.
        LOOTR_TICK_INTERVAL_TICKS = COMMON_BUILDER
                .comment("How often (in ticks) each Lootr container checks its decay/refresh timers.")
                .defineInRange("lootrTickIntervalTicks", 20, 2, 200);
        LOOTR_TIMER_CACHE = COMMON_BUILDER
                .comment(
                        "Mirror Lootr's decay/refresh timers in memory. Each timer read in Lootr performs two",
                        "saved-data lookups, a legacy-data migration attempt, a factory allocation and string",
                        "concatenations; the timers only change when they are explicitly set or cleared, so the",
                        "mirror turns every read into a single hashmap lookup. No behavior change.")
                .define("lootrTimerCache", true);
        COMMON_BUILDER.pop();

        COMMON_BUILDER.comment("Fixes for GTCEu (applied only when GTCEu is installed)").push("gtceu");
        // The key in the file is dataFixerSkip under the gtceu section, while the mirror is named
        // gtceuDataFixerSkip. Renaming the key would not carry over values already set under the
        // old one.
        GTCEU_DATA_FIXER_SKIP = COMMON_BUILDER
                .comment(
                        "GTCEu runs its data fixers on every chunk load, and the 'already fixed' marker is only",
                        "persisted when a chunk is saved - chunks that are loaded but never modified pay the full",
                        "DataFixerUpper pass on every load, forever (a large share of chunk-load lag spikes, and",
                        "vanilla world optimization does not help). All GTCEu fixes only transform gtceu-namespaced",
                        "data, so this skips the pass entirely when the chunk contains no 'gtceu' string at all.")
                .define("dataFixerSkip", true);
        COMMON_BUILDER.pop();
        // build must come after the last pop, because a define after this point would not belong
        // to the built spec.
        COMMON_SPEC = COMMON_BUILDER.build();

        // Assigned here rather than at its declaration, after the common spec is complete, so the
        // two builders never share sections.
        CLIENT_BUILDER = new ModConfigSpec.Builder();
        CLIENT_BUILDER.comment("Rendering fixes for Mekanism (applied only when Mekanism is installed)").push("mekanism");
        LIMIT_TRANSMITTER_CONTENTS_DISTANCE = CLIENT_BUILDER
                .comment(
                        "Skip rendering the contents of pipes/tubes/cables (flowing fluid, traveling items, ...)",
                        "beyond transmitterContentsRenderDistance blocks. Mekanism renders these via block entity",
                        "renderers up to 64 blocks away, which is a large FPS cost in pipe-heavy bases.")
                .define("limitTransmitterContentsRenderDistance", true);
        // Distance in blocks, 8 to 64, default 32; onLoad squares it before storing it in the
        // mirror.
        TRANSMITTER_CONTENTS_RENDER_DISTANCE = CLIENT_BUILDER
                .comment("Maximum distance (in blocks) at which transmitter contents are rendered.")
                .defineInRange("transmitterContentsRenderDistance", 32, 8, 64);
        CLIENT_BUILDER.pop();
        // Same rule as the common spec: build only after the last pop.
        CLIENT_SPEC = CLIENT_BUILDER.build();
    }

    /**
     * One handler serves both configs. Each event is dispatched by comparing its spec by reference
     * against COMMON_SPEC and CLIENT_SPEC; an event whose spec matches neither changes nothing.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        if (event.getConfig().getSpec() == COMMON_SPEC) {
            // Every common mirror is reread on each event, not only the option that changed, so
            // after a reload every mirror reflects the file.
            joinMessage = JOIN_MESSAGE.get();
            ejectorSideCache = EJECTOR_SIDE_CACHE.get();
            networkEmitBackoff = NETWORK_EMIT_BACKOFF.get();
            networkEmitBackoffMaxTicks = NETWORK_EMIT_BACKOFF_MAX_TICKS.get();
            transporterRejectionCache = TRANSPORTER_REJECTION_CACHE.get();
            transporterRejectionCacheTicks = TRANSPORTER_REJECTION_CACHE_TICKS.get();
            transporterPullBackoff = TRANSPORTER_PULL_BACKOFF.get();
            transporterPullBackoffMaxTicks = TRANSPORTER_PULL_BACKOFF_MAX_TICKS.get();
            networkChunkDirtyThrottle = NETWORK_CHUNK_DIRTY_THROTTLE.get();
            networkChunkDirtyIntervalTicks = NETWORK_CHUNK_DIRTY_INTERVAL_TICKS.get();
            comparatorUpdateGating = COMPARATOR_UPDATE_GATING.get();
            comparatorScanIntervalTicks = COMPARATOR_SCAN_INTERVAL_TICKS.get();
            comparatorIdleIntervalTicks = COMPARATOR_IDLE_INTERVAL_TICKS.get();
            lootrTickThrottle = LOOTR_TICK_THROTTLE.get();
            lootrTickIntervalTicks = LOOTR_TICK_INTERVAL_TICKS.get();
            lootrTimerCache = LOOTR_TIMER_CACHE.get();
            gtceuDataFixerSkip = GTCEU_DATA_FIXER_SKIP.get();
        } else if (event.getConfig().getSpec() == CLIENT_SPEC) {
            limitTransmitterContentsRenderDistance = LIMIT_TRANSMITTER_CONTENTS_DISTANCE.get();
            // Squared once here so the value can be compared with squared distances without a
            // square root. The default of 32 stores 1024.0, and the maximum of 64 stores 4096.0.
            int distance = TRANSMITTER_CONTENTS_RENDER_DISTANCE.get();
            // Casting one operand to double makes the multiplication happen in double arithmetic.
            transmitterContentsRenderDistanceSq = distance * (double) distance;
        }
    }
}
