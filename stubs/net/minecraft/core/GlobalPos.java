// Stand-in for Minecraft's position in a dimension (host program, not served by any registry).
package net.minecraft.core;

public record GlobalPos(String dimension, BlockPos pos) {
}
