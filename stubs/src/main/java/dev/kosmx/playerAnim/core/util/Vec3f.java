// Stand-in for playerAnimator's Vec3f; a bend is (axis, angle, 0).
package dev.kosmx.playerAnim.core.util;

/**
 * Lacks getZ, which playerAnimator's Vec3f has.
 */
public class Vec3f {
    public static final Vec3f ZERO = new Vec3f(0.0F, 0.0F, 0.0F);

    private final Float x;
    private final Float y;
    private final Float z;

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Float getX() {
        return this.x;
    }

    public Float getY() {
        return this.y;
    }
}
