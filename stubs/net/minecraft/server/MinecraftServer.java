// Stand-in for Minecraft's server (host program, not served by any registry): the thread that
// creates it is its server thread.
package net.minecraft.server;

import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final Thread serverThread = Thread.currentThread();
    private final WorldData worldData = new WorldData();

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    public WorldData getWorldData() {
        return worldData;
    }
}
