/*
 * Draws a player's voxel skin meshes as extra geometry attached to the limbs of the vanilla player
 * model. For third person, renderPlayerLayers fetches one vertex buffer and walks head, body, arms
 * and legs. For each part it saves the pose, applies that model part's transform (head enlarged),
 * emits every quad's four vertices and restores the pose. renderFirstPersonSleeve does the same
 * for a single arm against a supplied part, never bending it. Arm and leg meshes can bend at
 * render time: a bend from PlayerAnimatorBendCompat becomes a BendTransform that rotates vertices
 * below a joint height about one axis. Mesh coordinates are pixels, converted by MODEL_UNIT into
 * model units.
 */
package com.solvevan.voxelskinhd.client;

import com.solvevan.voxelskinhd.VoxelSkinHdMod;
import com.solvevan.voxelskinhd.compat.ArmourersWorkshopCompat;
import com.solvevan.voxelskinhd.compat.PlayerAnimatorBendCompat;
import com.solvevan.voxelskinhd.config.VoxelSkinConfig;
import com.solvevan.voxelskinhd.mesh.VoxelMesh;
import com.solvevan.voxelskinhd.mesh.VoxelQuad;
import com.solvevan.voxelskinhd.skin.VoxelSkinPart;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Matrix4f;

public final class VoxelSkinRenderer {
    /**
     * Skin locations already logged; Set.add returns false for a repeat, so the debug line prints
     * at most once per skin, and nothing here ever clears it.
     */
    private static final Set<String> LOGGED_RENDERS = ConcurrentHashMap.newKeySet();
    /**
     * Factor by which the head mesh is enlarged around the middle of the head (see
     * applyHeadLayerScale).
     */
    private static final float HEAD_LAYER_SCALE = 1.18F;
    /**
     * Mesh coordinates are in pixels, sixteen to a model unit, so a vertex at 4 px lands at 0.25.
     */
    private static final float MODEL_UNIT = 1.0F / 16.0F;

    /**
     * Third-person entry: bending is always allowed here, and the slim flag comes from the meshes
     * rather than the model.
     */
    public void renderPlayerLayers(
            PlayerVoxelMeshes meshes,
            ResourceLocation skinLocation,
            PlayerModel<AbstractClientPlayer> parentModel,
            AbstractClientPlayer player,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            float partialTick
    ) {
        // Nothing at all is drawn for an empty mesh set or an invisible player, not even the debug
        // log.
        if (meshes.isEmpty() || player.isInvisible()) {
            return;
        }

        if (VoxelSkinConfig.debugLoggingEnabled() && LOGGED_RENDERS.add(skinLocation.toString())) {
            VoxelSkinHdMod.LOGGER.info(
                    "VoxelSkinHD rendering textured player layers for {} quads={}",
                    skinLocation,
                    meshes.quadCount()
            );
        }

        renderHumanoidLayers(
                meshes,
                skinLocation,
                parentModel,
                player,
                meshes.slim(),
                true,
                poseStack,
                buffers,
                packedLight,
                partialTick
        );
    }

    /**
     * One buffer is obtained for all six parts, so they share a render type and texture. Head and
     * body are always passed allowBend false.
     */
    private void renderHumanoidLayers(
            PlayerVoxelMeshes meshes,
            ResourceLocation skinLocation,
            PlayerModel<AbstractClientPlayer> parentModel,
            AbstractClientPlayer player,
            boolean slim,
            boolean allowBend,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            float partialTick
    ) {
        VertexConsumer consumer = buffers.getBuffer(renderType(skinLocation));
        // Overlay is computed once with zero white-flash and reused by every part.
        int overlay = LivingEntityRenderer.getOverlayCoords(player, 0.0F);
        // Each part pushes and pops its own pose, so the order of these calls does not change the
        // result.
        renderPart(meshes, VoxelSkinPart.HEAD, parentModel.head, player, false, slim, poseStack, consumer, packedLight, overlay, partialTick);
        renderPart(meshes, VoxelSkinPart.BODY, parentModel.body, player, false, slim, poseStack, consumer, packedLight, overlay, partialTick);
        renderPart(meshes, VoxelSkinPart.RIGHT_ARM, parentModel.rightArm, player, allowBend, slim, poseStack, consumer, packedLight, overlay, partialTick);
        renderPart(meshes, VoxelSkinPart.LEFT_ARM, parentModel.leftArm, player, allowBend, slim, poseStack, consumer, packedLight, overlay, partialTick);
        renderPart(meshes, VoxelSkinPart.RIGHT_LEG, parentModel.rightLeg, player, allowBend, slim, poseStack, consumer, packedLight, overlay, partialTick);
        renderPart(meshes, VoxelSkinPart.LEFT_LEG, parentModel.leftLeg, player, allowBend, slim, poseStack, consumer, packedLight, overlay, partialTick);
    }

    private void renderPart(
            PlayerVoxelMeshes meshes,
            VoxelSkinPart part,
            ModelPart modelPart,
            AbstractClientPlayer player,
            boolean allowBend,
            boolean slim,
            PoseStack poseStack,
            VertexConsumer consumer,
            int packedLight,
            int overlay,
            float partialTick
    ) {
        // A part is skipped when its mesh is empty, when the player's model-part toggle for it is
        // off, or when ArmourersWorkshopCompat reports it hidden.
        VoxelMesh mesh = meshes.mesh(part);
        if (mesh.isEmpty() || !player.isModelPartShown(part.modelPart()) || ArmourersWorkshopCompat.hidesSkinPart(player, part)) {
            return;
        }

        // The push before translateAndRotate keeps this part's transform from leaking into the
        // next part; it must stay paired with the pop below.
        poseStack.pushPose();
        modelPart.translateAndRotate(poseStack);
        if (part == VoxelSkinPart.HEAD) {
            applyHeadLayerScale(poseStack);
        }
        renderPartAtOrigin(mesh, part, slim, player, allowBend, poseStack, consumer, packedLight, overlay, partialTick);
        poseStack.popPose();
    }

    /**
     * The translate, scale, translate sandwich scales about y = -0.25, then shifts by -0.04.
     * Traced: a neck-level vertex at y 0 ends near -0.002, and a top vertex at -0.5 ends near
     * -0.592. The head therefore grows upward and sideways while its base stays at the neck.
     */
    private void applyHeadLayerScale(PoseStack poseStack) {
        poseStack.translate(0.0F, -0.25F, 0.0F);
        poseStack.scale(HEAD_LAYER_SCALE, HEAD_LAYER_SCALE, HEAD_LAYER_SCALE);
        poseStack.translate(0.0F, 0.25F, 0.0F);
        poseStack.translate(0.0F, -0.04F, 0.0F);
    }

    /**
     * Returns true only when a sleeve was drawn, so a false result tells the caller nothing was
     * emitted. LEFT maps to LEFT_ARM and any other arm to RIGHT_ARM, and the buffer is fetched
     * only after the skip checks pass.
     */
    public boolean renderFirstPersonSleeve(
            PlayerVoxelMeshes meshes,
            ResourceLocation skinLocation,
            AbstractClientPlayer player,
            HumanoidArm arm,
            ModelPart sleevePart,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            int overlay,
            float partialTick
    ) {
        VoxelSkinPart part = arm == HumanoidArm.LEFT ? VoxelSkinPart.LEFT_ARM : VoxelSkinPart.RIGHT_ARM;
        VoxelMesh mesh = meshes.mesh(part);
        if (mesh.isEmpty() || !player.isModelPartShown(part.modelPart()) || ArmourersWorkshopCompat.hidesSkinPart(player, part)) {
            return false;
        }

        poseStack.pushPose();
        sleevePart.translateAndRotate(poseStack);
        VertexConsumer consumer = buffers.getBuffer(renderType(skinLocation));
        // Uses the caller's overlay instead of computing one, and passes allowBend false, so
        // first-person arms never bend.
        renderPartAtOrigin(mesh, part, meshes.slim(), player, false, poseStack, consumer, packedLight, overlay, partialTick);
        poseStack.popPose();
        return true;
    }

    /**
     * Older head path that draws flat-coloured boxes via emitQuad, with zero UVs, in a translucent
     * render type.
     */
    @Deprecated
    public void renderHeadMesh(VoxelMesh mesh, ResourceLocation skinLocation, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (mesh.isEmpty()) {
            return;
        }

        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentCull(skinLocation));
        poseStack.pushPose();
        poseStack.translate(-0.25F, 1.5F, -0.25F);
        // Voxel size shrinks as mesh resolution grows past 64: resolution 64 or less gives 0.0625,
        // and 128 gives 0.03125, so eight voxels always span 0.5 units.
        float unit = 0.5F / (8.0F * Math.max(1.0F, mesh.resolution() / 64.0F));

        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        for (VoxelQuad quad : mesh.quads()) {
            emitQuad(consumer, pose, matrix, quad, unit, packedLight, 0.0F, 0.0F, 0.0F);
        }
        poseStack.popPose();
    }

    /**
     * Draws a mesh in the pose already set up for its part.
     */
    private void renderPartAtOrigin(
            VoxelMesh mesh,
            VoxelSkinPart part,
            boolean slim,
            AbstractClientPlayer player,
            boolean allowBend,
            PoseStack poseStack,
            VertexConsumer consumer,
            int packedLight,
            int overlay,
            float partialTick
    ) {
        PlayerAnimatorBendCompat.Bend bend = PlayerAnimatorBendCompat.Bend.ZERO;
        boolean supportsBend = supportsRenderTimeBend(part);
        // The bend is queried only with allowBend and a player, and either bending is enabled for
        // a limb or diagnostics are on. With diagnostics on, head and body are queried too, purely
        // for logging.
        if (allowBend && player != null && ((VoxelSkinConfig.playerAnimatorBendEnabled() && supportsBend) || VoxelSkinConfig.bendDiagnosticsEnabled())) {
            bend = PlayerAnimatorBendCompat.bend(player, part, partialTick);
        }
        if (allowBend && player != null && VoxelSkinConfig.bendDiagnosticsEnabled()) {
            PlayerAnimatorBendCompat.logActiveBend(player, part, bend);
        }
        // create yields an inactive transform when bending is disabled or the part is not a limb,
        // so diagnostics never change geometry.
        BendTransform bendTransform = BendTransform.create(part, slim, bend);

        // The pose is captured once for the whole mesh; every quad goes either through the bent
        // path or the plain path, never both.
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        if (bendTransform.active()) {
            for (VoxelQuad quad : mesh.quads()) {
                emitBentTexturedQuad(consumer, pose, matrix, quad, bendTransform, packedLight, overlay);
            }
            return;
        }
        for (VoxelQuad quad : mesh.quads()) {
            emitTexturedQuad(consumer, pose, matrix, quad, packedLight, overlay);
        }
    }

    /**
     * Both choices are cutout types (alpha-tested, not blended); the config only decides whether
     * back faces are culled.
     */
    private RenderType renderType(ResourceLocation skinLocation) {
        return VoxelSkinConfig.renderNoCull()
                ? RenderType.entityCutoutNoCull(skinLocation)
                : RenderType.entityCutout(skinLocation);
    }

    /**
     * The normal comes from the quad's face direction and is shared by all four corners. The
     * colour is opaque white so the texture shows unchanged, and corners go out in p0 to p3 order
     * with their own UVs.
     */
    private void emitTexturedQuad(VertexConsumer consumer, PoseStack.Pose pose, Matrix4f matrix, VoxelQuad quad, int packedLight, int overlay) {
        float nx = quad.direction().stepX();
        float ny = quad.direction().stepY();
        float nz = quad.direction().stepZ();
        vertex(consumer, pose, matrix, quad.p0x() * MODEL_UNIT, quad.p0y() * MODEL_UNIT, quad.p0z() * MODEL_UNIT, 255, 255, 255, 255, packedLight, overlay, nx, ny, nz, quad.u0(), quad.v0());
        vertex(consumer, pose, matrix, quad.p1x() * MODEL_UNIT, quad.p1y() * MODEL_UNIT, quad.p1z() * MODEL_UNIT, 255, 255, 255, 255, packedLight, overlay, nx, ny, nz, quad.u1(), quad.v1());
        vertex(consumer, pose, matrix, quad.p2x() * MODEL_UNIT, quad.p2y() * MODEL_UNIT, quad.p2z() * MODEL_UNIT, 255, 255, 255, 255, packedLight, overlay, nx, ny, nz, quad.u2(), quad.v2());
        vertex(consumer, pose, matrix, quad.p3x() * MODEL_UNIT, quad.p3y() * MODEL_UNIT, quad.p3z() * MODEL_UNIT, 255, 255, 255, 255, packedLight, overlay, nx, ny, nz, quad.u3(), quad.v3());
    }

    private void emitBentTexturedQuad(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Matrix4f matrix,
            VoxelQuad quad,
            BendTransform bend,
            int packedLight,
            int overlay
    ) {
        float nx = quad.direction().stepX();
        float ny = quad.direction().stepY();
        float nz = quad.direction().stepZ();
        bentVertex(consumer, pose, matrix, bend, quad.p0x(), quad.p0y(), quad.p0z(), nx, ny, nz, quad.u0(), quad.v0(), packedLight, overlay);
        bentVertex(consumer, pose, matrix, bend, quad.p1x(), quad.p1y(), quad.p1z(), nx, ny, nz, quad.u1(), quad.v1(), packedLight, overlay);
        bentVertex(consumer, pose, matrix, bend, quad.p2x(), quad.p2y(), quad.p2z(), nx, ny, nz, quad.u2(), quad.v2(), packedLight, overlay);
        bentVertex(consumer, pose, matrix, bend, quad.p3x(), quad.p3y(), quad.p3z(), nx, ny, nz, quad.u3(), quad.v3(), packedLight, overlay);
    }

    /**
     * The decision is made per vertex, so a quad straddling the joint gets some corners rotated
     * and others not, and it stretches across the bend. Rotation happens in pixel space before
     * scaling to model units.
     */
    private void bentVertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Matrix4f matrix,
            BendTransform bend,
            float x,
            float y,
            float z,
            float nx,
            float ny,
            float nz,
            float u,
            float v,
            int packedLight,
            int overlay
    ) {
        if (bend.shouldBend(y)) {
            float bentX = bend.x(x, y, z);
            float bentY = bend.y(x, y, z);
            float bentZ = bend.z(x, y, z);
            float bentNx = bend.normalX(nx, ny, nz);
            float bentNy = bend.normalY(nx, ny, nz);
            float bentNz = bend.normalZ(nx, ny, nz);
            vertex(consumer, pose, matrix, bentX * MODEL_UNIT, bentY * MODEL_UNIT, bentZ * MODEL_UNIT, 255, 255, 255, 255, packedLight, overlay, bentNx, bentNy, bentNz, u, v);
            return;
        }
        vertex(consumer, pose, matrix, x * MODEL_UNIT, y * MODEL_UNIT, z * MODEL_UNIT, 255, 255, 255, 255, packedLight, overlay, nx, ny, nz, u, v);
    }

    private boolean supportsRenderTimeBend(VoxelSkinPart part) {
        return part == VoxelSkinPart.LEFT_ARM
                || part == VoxelSkinPart.RIGHT_ARM
                || part == VoxelSkinPart.LEFT_LEG
                || part == VoxelSkinPart.RIGHT_LEG;
    }

    /**
     * Maps the compat layer's numeric axis by rounding: 1 gives Z, 2 gives Y, and anything else
     * gives X. For example, 0.6 rounds to 1 and gives Z, while 0, negatives, 3 and NaN (which
     * rounds to 0) all give X.
     */
    private enum BendAxis {
        X,
        Y,
        Z;

        static BendAxis from(float axis) {
            return switch (Math.round(axis)) {
                case 1 -> Z;
                case 2 -> Y;
                default -> X;
            };
        }
    }

    /**
     * A rotation about one axis through a pivot given in mesh pixels, with sin and cos precomputed
     * once per part instead of per vertex. pivotZ is always 0.
     */
    private record BendTransform(
            boolean active,
            BendAxis axis,
            float pivotX,
            float pivotY,
            float pivotZ,
            float sin,
            float cos
    ) {
        static BendTransform create(VoxelSkinPart part, boolean slim, PlayerAnimatorBendCompat.Bend bend) {
            if (!VoxelSkinConfig.playerAnimatorBendEnabled() || !bend.active()) {
                return none();
            }

            // Angle pipeline: normalise to radians, multiply by intensity, clamp to ±max. E.g. 0.5
            // rad at intensity 2 gives 1.0 rad, which a 45° limit clamps to about 0.785.
            float angle = normalizedRadians(bend.angle()) * (float) VoxelSkinConfig.playerAnimatorBendIntensity();
            float maxAngle = (float) Math.toRadians(VoxelSkinConfig.playerAnimatorBendMaxDegrees());
            angle = Math.max(-maxAngle, Math.min(maxAngle, angle));
            // Near-zero angles are dropped so the per-vertex bent path is skipped entirely.
            if (Math.abs(angle) < 0.0001F) {
                return none();
            }

            // Joint height in pixels: 4 for arms and 6 for legs. Any other part maps to NaN and is
            // rejected just below.
            float pivotY = switch (part) {
                case LEFT_ARM, RIGHT_ARM -> 4.0F;
                case LEFT_LEG, RIGHT_LEG -> 6.0F;
                default -> Float.NaN;
            };
            if (!Float.isFinite(pivotY)) {
                return none();
            }

            // The pivot sits at the horizontal middle of the part; e.g. render offset -1 and width
            // 4 give pivotX 1.
            float pivotX = part.renderOffsetX(slim) + (part.width(slim) * 0.5F);
            return new BendTransform(true, BendAxis.from(bend.axis()), pivotX, pivotY, 0.0F, (float) Math.sin(angle), (float) Math.cos(angle));
        }

        /**
         * Inactive, with sin 0 and cos 1, so even if its rotation were applied it would leave
         * points where they are.
         */
        private static BendTransform none() {
            return new BendTransform(false, BendAxis.X, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
        }

        /**
         * Non-finite input becomes 0. Magnitudes above 2π are read as degrees and converted, so 90
         * becomes about 1.571, while 3.0 passes through as radians.
         */
        private static float normalizedRadians(float angle) {
            if (!Float.isFinite(angle)) {
                return 0.0F;
            }
            return Math.abs(angle) > (Math.PI * 2.0D) ? (float) Math.toRadians(angle) : angle;
        }

        boolean shouldBend(float y) {
            // Minecraft's player animation uses pivot y as the joint location. Rotate the piece below
            // that point and leave the parent part above it attached to the normal vanilla limb.
            return active && y > pivotY;
        }

        /**
         * The position methods rotate about the chosen axis through the pivot, leaving that axis's
         * own coordinate fixed. Example: Z axis at 90° (sin 1, cos 0) with pivot (2, 4) moves the
         * point (2, 8) to (-2, 4). A point four pixels below the joint swings out to the joint's
         * height on the negative-x side.
         */
        float x(float x, float y, float z) {
            return switch (axis) {
                case X -> x;
                case Y -> pivotX + (x - pivotX) * cos + (z - pivotZ) * sin;
                case Z -> pivotX + (x - pivotX) * cos - (y - pivotY) * sin;
            };
        }

        float y(float x, float y, float z) {
            return switch (axis) {
                case X -> pivotY + (y - pivotY) * cos - (z - pivotZ) * sin;
                case Y -> y;
                case Z -> pivotY + (x - pivotX) * sin + (y - pivotY) * cos;
            };
        }

        float z(float x, float y, float z) {
            return switch (axis) {
                case X -> pivotZ + (y - pivotY) * sin + (z - pivotZ) * cos;
                case Y -> pivotZ - (x - pivotX) * sin + (z - pivotZ) * cos;
                case Z -> z;
            };
        }

        /**
         * Normals get the same rotation without the pivot terms, since they are directions rather
         * than positions.
         */
        float normalX(float nx, float ny, float nz) {
            return switch (axis) {
                case X -> nx;
                case Y -> nx * cos + nz * sin;
                case Z -> nx * cos - ny * sin;
            };
        }

        float normalY(float nx, float ny, float nz) {
            return switch (axis) {
                case X -> ny * cos - nz * sin;
                case Y -> ny;
                case Z -> nx * sin + ny * cos;
            };
        }

        float normalZ(float nx, float ny, float nz) {
            return switch (axis) {
                case X -> ny * sin + nz * cos;
                case Y -> -nx * sin + nz * cos;
                case Z -> nz;
            };
        }
    }

    /**
     * Builds one axis-aligned face of a one-voxel-thick box from the quad's origin, width and
     * height, scaled by unit. UP, SOUTH and EAST faces are pushed out by d to sit on the far side
     * of the voxel. WEST and EAST faces lay their width along z instead of x.
     */
    private void emitQuad(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Matrix4f matrix,
            VoxelQuad quad,
            float unit,
            int packedLight,
            float offsetX,
            float offsetY,
            float offsetZ
    ) {
        float x = offsetX + quad.x() * unit;
        float y = offsetY + quad.y() * unit;
        float z = offsetZ + quad.z() * unit;
        float w = quad.width() * unit;
        float h = quad.height() * unit;
        float d = unit;

        int argb = quad.argb();
        // Colour is packed as ARGB; e.g. 0xFF336699 unpacks to a 255, r 51, g 102, b 153.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;

        switch (quad.direction()) {
            case UP -> face(consumer, pose, matrix, x, y + d, z, x + w, y + d, z + h, r, g, b, a, packedLight, 0.0F, 1.0F, 0.0F);
            case DOWN -> face(consumer, pose, matrix, x, y, z + h, x + w, y, z, r, g, b, a, packedLight, 0.0F, -1.0F, 0.0F);
            case NORTH -> face(consumer, pose, matrix, x + w, y, z, x, y + h, z, r, g, b, a, packedLight, 0.0F, 0.0F, -1.0F);
            case SOUTH -> face(consumer, pose, matrix, x, y, z + d, x + w, y + h, z + d, r, g, b, a, packedLight, 0.0F, 0.0F, 1.0F);
            case WEST -> face(consumer, pose, matrix, x, y, z, x, y + h, z + w, r, g, b, a, packedLight, -1.0F, 0.0F, 0.0F);
            case EAST -> face(consumer, pose, matrix, x + d, y, z + w, x + d, y + h, z, r, g, b, a, packedLight, 1.0F, 0.0F, 0.0F);
        }
    }

    /**
     * Expands two opposite corners into four. When x1 equals x2 the face lies in a constant-x
     * plane, so the second and fourth corners swap z and go around the rectangle in y and z.
     * Otherwise they go around it in x and z, or in x and y.
     */
    private void face(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Matrix4f matrix,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            int r,
            int g,
            int b,
            int a,
            int packedLight,
            float nx,
            float ny,
            float nz
    ) {
        vertex(consumer, pose, matrix, x1, y1, z1, r, g, b, a, packedLight, OverlayTexture.NO_OVERLAY, nx, ny, nz, 0.0F, 0.0F);
        vertex(consumer, pose, matrix, x2, y1, x1 == x2 ? z2 : z1, r, g, b, a, packedLight, OverlayTexture.NO_OVERLAY, nx, ny, nz, 0.0F, 0.0F);
        vertex(consumer, pose, matrix, x2, y2, z2, r, g, b, a, packedLight, OverlayTexture.NO_OVERLAY, nx, ny, nz, 0.0F, 0.0F);
        vertex(consumer, pose, matrix, x1, y2, x1 == x2 ? z1 : z2, r, g, b, a, packedLight, OverlayTexture.NO_OVERLAY, nx, ny, nz, 0.0F, 0.0F);
    }

    /**
     * Attributes are chained in the vertex format's order. The position goes through the pose
     * matrix, and setNormal takes the pose so the normal is transformed by it as well.
     */
    private void vertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Matrix4f matrix,
            float x,
            float y,
            float z,
            int r,
            int g,
            int b,
            int a,
            int packedLight,
            int overlay,
            float nx,
            float ny,
            float nz,
            float u,
            float v
    ) {
        consumer.addVertex(matrix, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(packedLight)
                .setNormal(pose, nx, ny, nz);
    }
}
