// Stand-in for Minecraft's level data (host program, not served by any registry): the overworld
// clock, which the tests advance.
package net.minecraft.world.level.storage;

public class ServerLevelData {
    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
