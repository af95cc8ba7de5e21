// Stand-in for Mojang's DataFixerUpper Dynamic (not served by any registry): a value being fixed.
package com.mojang.serialization;

public class Dynamic<T> {
    private final T value;

    public Dynamic(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
