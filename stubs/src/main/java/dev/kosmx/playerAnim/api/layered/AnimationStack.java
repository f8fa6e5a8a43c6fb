// Stand-in for playerAnimator's AnimationStack: a player's playing animations. Host side, playBend plays a bend of
// (axis, angle in radians) on a body part ("body", "torso", "leftArm", "rightArm", "leftLeg" or "rightLeg").
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnimationStack {
    private final Map<String, Vec3f> bends = new ConcurrentHashMap<>();

    public boolean isActive() {
        return !this.bends.isEmpty();
    }

    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f fallback) {
        return type == TransformType.BEND ? this.bends.getOrDefault(modelName, fallback) : fallback;
    }

    public void playBend(String modelName, float axis, float angle) {
        this.bends.put(modelName, new Vec3f(axis, angle, 0.0F));
    }
}
