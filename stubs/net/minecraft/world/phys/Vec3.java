// Stand-in for Minecraft's vector (host program, not served by any registry).
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
}
