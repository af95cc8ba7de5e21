// Stand-in for FML's config events (host program, not served by any registry).
package net.neoforged.fml.event.config;

import net.neoforged.fml.config.ModConfig;

public abstract class ModConfigEvent {
    private final ModConfig config;

    protected ModConfigEvent(ModConfig config) {
        this.config = config;
    }

    public ModConfig getConfig() {
        return config;
    }

    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
            super(config);
        }
    }
}
