// Stand-in for Mekanism's side data types (host program, not served by any registry).
package mekanism.common.tile.component.config;

public enum DataType {
    NONE, INPUT, OUTPUT
}
