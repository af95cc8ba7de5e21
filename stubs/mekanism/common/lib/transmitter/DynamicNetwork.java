// Stand-in for Mekanism's transmitter network (host program, not served by any registry).
package mekanism.common.lib.transmitter;

import net.minecraft.world.level.Level;

public abstract class DynamicNetwork {
    protected final Level world;

    protected DynamicNetwork(Level world) {
        this.world = world;
    }

    public Level getWorld() {
        return world;
    }
}
