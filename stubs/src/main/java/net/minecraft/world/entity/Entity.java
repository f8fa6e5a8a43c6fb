// Stand-in for Minecraft's net.minecraft.world.entity.Entity: an id, a position and the invisible flag.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private boolean invisible;

    public Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public String getStringUUID() {
        return this.uuid.toString();
    }

    public Vec3 position() {
        return this.position;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public double distanceToSqr(Entity other) {
        // Squares the rooted distance; Minecraft sums the squared offsets directly.
        double distance = this.position.distanceTo(other.position);
        return distance * distance;
    }

    public boolean isInvisible() {
        return this.invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }
}
