package net.lorviro.packfix;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * PackFix — performance fixes for Mekanism, Lootr and GTCEu.
 *
 * <p>Every fix can be turned off individually in the common or client config.</p>
 */
@Mod(PackFix.MODID)
public class PackFix {

    public static final String MODID = "packfix";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Configs and both setup listeners are attached here, so the self-check runs during setup,
     * before any player can join and read the active module list.
     */
    public PackFix(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, PackFixConfig.COMMON_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, PackFixConfig.CLIENT_SPEC);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);

        // A fresh instance goes on the game bus because PackFixEvents uses instance methods; the
        // config class subscribes itself through its annotation.
        NeoForge.EVENT_BUS.register(new PackFixEvents());
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Self-check: verify every patch target loads.
        PackFixSelfCheck.checkCommon();
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        PackFixSelfCheck.checkClient();
    }
}
