// Stand-in for Lootr's API entry point (host program, not served by any registry).
package noobanidus.mods.lootr.common.api;

import net.minecraft.server.MinecraftServer;

public final class LootrAPI {
    private LootrAPI() {}

    private static MinecraftServer server;

    public static MinecraftServer getServer() {
        return server;
    }

    /** Called as a server starts, as Lootr's lifecycle hook does. */
    public static void setServer(MinecraftServer server) {
        LootrAPI.server = server;
    }
}
