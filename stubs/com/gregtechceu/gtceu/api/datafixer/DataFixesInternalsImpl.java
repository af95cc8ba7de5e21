// Stand-in for GTCEu's data fixer chain (host program, not served by any registry): every run
// hands back a new Dynamic.
package com.gregtechceu.gtceu.api.datafixer;

import com.mojang.datafixers.DSL;
import com.mojang.serialization.Dynamic;

public class DataFixesInternalsImpl {

    public <T> Dynamic<T> updateWithAllFixers(DSL.TypeReference type, Dynamic<T> dynamic) {
        return new Dynamic<>(dynamic.getValue());
    }
}
