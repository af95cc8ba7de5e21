// Stand-in for Minecraft's player (host program, not served by any registry): the messages sent
// to it are kept for the start and the tests to read.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    public final List<Component> received = new ArrayList<>();

    public Player(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void sendSystemMessage(Component message) {
        received.add(message);
    }
}
