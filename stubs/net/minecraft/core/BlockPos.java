// Stand-in for Minecraft's block position (host program, not served by any registry).
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public record BlockPos(int x, int y, int z) {

    public BlockPos relative(Direction direction) {
        return new BlockPos(x + direction.stepX, y + direction.stepY, z + direction.stepZ);
    }

    /** Packs x and z into 26 bits each and y into 12, as Minecraft does. */
    public long asLong() {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public double distToCenterSqr(Vec3 pos) {
        double dx = x + 0.5 - pos.x(), dy = y + 0.5 - pos.y(), dz = z + 0.5 - pos.z();
        return dx * dx + dy * dy + dz * dz;
    }
}
