// Stand-in for FML starting the mod (NeoForge/FML is a host program that no registry serves):
// with Mekanism, Lootr and GTCEu installed it constructs PackFix, loads its configs, runs common
// then client setup, and lets a player join; the mod's log and the player's chat are printed.
package net.neoforged.fml.loading;

import net.lorviro.packfix.PackFix;
import net.lorviro.packfix.PackFixConfig;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class StartPackFix {
    private StartPackFix() {}

    public static void main(String[] args) {
        start("mekanism", "lootr", "gtceu");
        Player player = new Player(new Level(false));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        for (Component message : player.received) {
            System.out.println("[chat] " + message.getString());
        }
    }

    /** Constructs the mod and takes it through config loading and both setups; returns its mod bus. */
    public static IEventBus start(String... installedMods) {
        ModList.get().setLoaded(installedMods);
        IEventBus modBus = new EventBus();
        ModContainer container = new ModContainer();
        new PackFix(modBus, container);
        modBus.register(PackFixConfig.class);
        for (ModConfig config : container.getConfigs()) {
            // Only Loading is posted; FML also posts Reloading when a config file changes.
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        return modBus;
    }
}
