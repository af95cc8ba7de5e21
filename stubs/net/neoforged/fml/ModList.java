// Stand-in for FML's list of installed mods (host program, not served by any registry).
package net.neoforged.fml;

import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private Set<String> loaded = Set.of();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Says which mods are installed, as the loader finds them. */
    public void setLoaded(String... modIds) {
        loaded = Set.of(modIds);
    }
}
