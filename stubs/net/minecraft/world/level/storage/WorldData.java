// Stand-in for Minecraft's saved world data (host program, not served by any registry).
package net.minecraft.world.level.storage;

public class WorldData {
    private final ServerLevelData overworld = new ServerLevelData();

    public ServerLevelData overworldData() {
        return overworld;
    }
}
