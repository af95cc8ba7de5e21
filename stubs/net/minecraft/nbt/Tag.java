// Stand-in for Minecraft's NBT tag (host program, not served by any registry).
package net.minecraft.nbt;

public interface Tag {
}
