/*
 * Checks during setup that each supported mod's patch-target classes can be loaded, and records
 * which modules passed. A module counts only when its mod id is installed and every common target
 * loads. checkCommon fills the shared ACTIVE_MODULES list, which activeModuleNames exposes to the
 * join message. Client targets are checked separately and only produce log lines.
 */
package net.lorviro.packfix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.fml.ModList;

/**
 * Verifies at startup that every patched mod class exists and loads.
 *
 * <p>If an expected class can no longer be loaded, PackFix logs a precise error for that
 * fix and does not list the module as active.</p>
 */
public final class PackFixSelfCheck {
    private PackFixSelfCheck() {}

    /**
     * modId is looked up in the mod list and used in log lines, while displayName is what the join
     * message shows. An empty target array passes check trivially.
     */
    private record Module(String modId, String displayName, String[] commonTargets,
            String[] clientTargets) {}

    /**
     * Only the mekanism entry has client targets, so checkClient checks just that one renderer
     * class.
     */
    private static final Module[] MODULES = {
            new Module("mekanism", "Mekanism", new String[] {
                "mekanism.common.tile.base.TileEntityMekanism",
                "mekanism.common.tile.component.TileComponentEjector",
                "mekanism.common.tile.component.config.ConfigInfo",
                "mekanism.common.lib.transmitter.DynamicBufferedNetwork",
                "mekanism.common.content.network.EnergyNetwork",
                "mekanism.common.content.network.FluidNetwork",
                "mekanism.common.content.network.ChemicalNetwork",
                "mekanism.common.content.network.InventoryNetwork",
                "mekanism.common.content.network.transmitter.LogisticalTransporterBase"
            }, new String[]{
                "mekanism.client.render.transmitter.RenderTransmitterBase",
            }),
            new Module("lootr", "Lootr", new String[] {
                // If any of these is missing, the module is not listed as active.
                "noobanidus.mods.lootr.common.impl.DefaultLootrAPIImpl",
                "noobanidus.mods.lootr.common.data.DataStorage",
                "noobanidus.mods.lootr.common.api.data.NewTickingData"
            }, new String[0]),
            new Module("gtceu", "GregTech CEu", new String[] {
                "com.gregtechceu.gtceu.api.datafixer.DataFixesInternalsImpl"
            }, new String[0])
    };

    /** Names of the common modules whose self-check succeeded (for the join message). */
    private static final List<String> ACTIVE_MODULES = new ArrayList<>();

    public static void checkCommon() {
        // Clearing first keeps a repeated call from listing a module twice.
        ACTIVE_MODULES.clear();
        for (Module module : MODULES) {
            if (!ModList.get().isLoaded(module.modId())) {
                PackFix.LOGGER.info("PackFix: {} is not installed, module skipped", module.modId());
                continue;
            }
            // All or nothing: if eight of mekanism's nine common targets load, the log reads 8/9
            // and the module is left out of the list.
            if (check(module.modId(), module.commonTargets())) {
                ACTIVE_MODULES.add(module.displayName());
            }
        }
    }

    public static void checkClient() {
        for (Module module : MODULES) {
            // The result of check is ignored here. A failing client target is only logged and does
            // not remove the module from ACTIVE_MODULES.
            if (module.clientTargets().length > 0 && ModList.get().isLoaded(module.modId())) {
                check(module.modId(), module.clientTargets());
            }
        }
    }

    /**
     * Returns a read-only view rather than a copy, so callers see later changes made by
     * checkCommon.
     */
    public static List<String> activeModuleNames() {
        return Collections.unmodifiableList(ACTIVE_MODULES);
    }

    private static boolean check(String modId, String[] targets) {
        // With no targets nothing can fail, so the check passes.
        if (targets.length == 0) {
            return true;
        }
        int ok = 0;
        for (String target : targets) {
            try {
                // Passing true also runs the class's static initializer, so a class that exists
                // but fails to initialize counts as a failure. Catching Throwable covers linkage
                // errors as well as exceptions, and the loop keeps going after a failure so every
                // broken target is logged.
                Class.forName(target, true, PackFixSelfCheck.class.getClassLoader());
                ok++;
            } catch (Throwable t) {
                PackFix.LOGGER.error("PackFix could not apply its performance patch to {} - "
                        + "this fix is disabled. This usually means an incompatible {} version.",
                        target, modId, t);
            }
        }
        PackFix.LOGGER.info("PackFix self-check [{}]: {}/{} patch targets loaded successfully", modId, ok, targets.length);
        // True only when every target loaded.
        return ok == targets.length;
    }
}
