// Stand-in for Minecraft's NBT int (host program, not served by any registry).
package net.minecraft.nbt;

public record IntTag(int data) implements Tag {

    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }
}
