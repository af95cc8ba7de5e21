// Stand-in for Lootr's saved timers (host program, not served by any registry): completion times
// on the overworld clock.
package noobanidus.mods.lootr.common.api.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class NewTickingData {

    public enum TickingType { DECAY, REFRESH }

    private final TickingType type;
    private final Map<UUID, Long> completesAt = new HashMap<>();

    public NewTickingData(TickingType type) {
        this.type = type;
    }

    private static long now(MinecraftServer server) {
        return server.getWorldData().overworldData().getGameTime();
    }

    public void setCompletesIn(MinecraftServer server, UUID id, long tickTime) {
        completesAt.put(id, now(server) + tickTime);
    }

    public void clearTicking(MinecraftServer server, UUID id) {
        completesAt.remove(id);
    }

    /** Ticks left, 0 once complete, -1 when nothing ticks. */
    public int getValue(MinecraftServer server, UUID id) {
        Long at = completesAt.get(id);
        return at == null ? -1 : (int) Math.max(0L, at - now(server));
    }
}
