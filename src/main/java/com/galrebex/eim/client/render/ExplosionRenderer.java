/*
 * Renders the explosion entity as one full-bright quad that always faces the camera, using the
 * vanilla flash particle texture tinted pale yellow. The quad's size comes from the entity's radius
 * and age: it grows over the first 20 ticks, holds, then shrinks to nothing between ticks 140 and 160.
 */
package com.galrebex.eim.client.render;

import com.galrebex.eim.entity.EiMExplosionEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class ExplosionRenderer extends EntityRenderer<EiMExplosionEntity> {
    private static final ResourceLocation FLASH_LOCATION = ResourceLocation.withDefaultNamespace("textures/particle/flash.png");
    /**
     * Built once from the flash texture and shared by every explosion on every frame.
     */
    private static final RenderType RENDER_TYPE = RenderType.entityTranslucent(FLASH_LOCATION);

    public ExplosionRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(EiMExplosionEntity entity) {
        return FLASH_LOCATION;
    }

    /**
     * Returns true whatever the frustum or position, so the quad is not culled when the
     * entity's bounding box is out of view.
     */
    @Override
    public boolean shouldRender(EiMExplosionEntity entity, Frustum frustum, double x, double y, double z) {
        return true;
    }

    @Override
    public void render(EiMExplosionEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

        // Adding partialTicks interpolates between ticks so the growth looks smooth.
        float age = entity.tickCount + partialTicks;
        // The full size is 2.5 times the radius; for example, a radius of 4 gives 10 blocks
        // across.
        float maxScale = entity.getRadius() * 2.5f;

        // Grow over the first 20 ticks, then stay at full size
        float scaleRatio = Math.min(age / 20f, 1.0f);
        // With radius 4: at age 10 the ratio is 0.5, giving a scale of 5; from age 20 to 140
        // the scale stays at 10.
        float currentScale = scaleRatio * maxScale;

        // Shrink over 20 ticks after tick 140
        if (age > 140f) {
            float fadeRatio = Math.max(0f, (160f - age) / 20f);
            // At age 150 the fade ratio is (160-150)/20 = 0.5, giving a scale of 5; from age
            // 160 the ratio is clamped to 0.
            currentScale *= fadeRatio;
        }

        // Skips drawing once fully shrunk, or when the radius is zero or negative; this return
        // comes before the push, so the pose stack stays balanced.
        if (currentScale <= 0) return;

        // Isolates the transforms below so they do not leak into later rendering; it must stay
        // paired with the pop at the end.
        poseStack.pushPose();

        // Move to the center of the entity (vertically)
        poseStack.translate(0, entity.getBbHeight() / 2.0, 0);

        // Make it always face the camera (Billboarding)
        Quaternionf cameraRotation = this.entityRenderDispatcher.cameraOrientation();
        // Applies the dispatcher's camera orientation so the flat quad turns toward the
        // viewer.
        poseStack.mulPose(cameraRotation);

        // Turn it around to face the camera
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));

        // The quad spans -0.5 to 0.5, so after scaling its width in blocks equals
        // currentScale.
        poseStack.scale(currentScale, currentScale, currentScale);

        VertexConsumer builder = buffer.getBuffer(RENDER_TYPE);
        Matrix4f matrix = poseStack.last().pose();

        // Render a simple quad
        int r = 255, g = 255, b = 150, a = 255;
        float v0 = 0f, v1 = 1f;

        // Lightmap 240,240 makes the quad full-bright regardless of world light. The four
        // corners cover the whole texture, with v0 at the top edge and v1 at the bottom.
        builder.addVertex(matrix, -0.5f, -0.5f, 0.0f).setColor(r, g, b, a).setUv(0f, v1).setOverlay(OverlayTexture.NO_OVERLAY).setUv2(240, 240).setNormal(0.0f, 1.0f, 0.0f);
        builder.addVertex(matrix, 0.5f, -0.5f, 0.0f).setColor(r, g, b, a).setUv(1f, v1).setOverlay(OverlayTexture.NO_OVERLAY).setUv2(240, 240).setNormal(0.0f, 1.0f, 0.0f);
        builder.addVertex(matrix, 0.5f, 0.5f, 0.0f).setColor(r, g, b, a).setUv(1f, v0).setOverlay(OverlayTexture.NO_OVERLAY).setUv2(240, 240).setNormal(0.0f, 1.0f, 0.0f);
        builder.addVertex(matrix, -0.5f, 0.5f, 0.0f).setColor(r, g, b, a).setUv(0f, v0).setOverlay(OverlayTexture.NO_OVERLAY).setUv2(240, 240).setNormal(0.0f, 1.0f, 0.0f);

        // Pops the entry pushed above, restoring the caller's pose.
        poseStack.popPose();
    }
}
