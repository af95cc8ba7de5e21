// Stand-in for FML's automatic subscriber annotation (host program, not served by any registry).
package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventBusSubscriber {
    /**
     * Must be given here; in FML it defaults to an empty id.
     */
    String modid();
}
