// Stand-in for Minecraft's net.minecraft.world.phys.Vec3: an immutable point in the world.
package net.minecraft.world.phys;

/**
 * Holds a fixed point, and distanceTo gives the straight-line distance to another.
 */
public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceTo(Vec3 other) {
        double dx = other.x - this.x;
        double dy = other.y - this.y;
        double dz = other.z - this.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
