// Stand-in for Mojang's DataFixerUpper DSL (not served by any registry): only the type reference.
package com.mojang.datafixers;

public interface DSL {

    interface TypeReference {
        String typeName();
    }
}
