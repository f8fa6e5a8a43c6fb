// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer: the vertex sink that renderers write to.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Takes vertex attributes one call at a time, and the pose overloads transform a position or
 * normal before passing it to the plain setters.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int packedLight);

    VertexConsumer setNormal(float normalX, float normalY, float normalZ);

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f position = pose.transformPosition(x, y, z, new Vector3f());
        return this.addVertex(position.x(), position.y(), position.z());
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float normalX, float normalY, float normalZ) {
        Vector3f normal = pose.normal().transform(normalX, normalY, normalZ, new Vector3f()).normalize();
        return this.setNormal(normal.x(), normal.y(), normal.z());
    }
}
