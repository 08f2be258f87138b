/*
 * Registers client renderers for four mod entities on the mod bus and defines the renderer for the
 * explosion entity. ExplosionRenderer draws one full-bright quad that always faces the camera,
 * using the vanilla flash particle texture tinted pale yellow. The quad's size comes from the
 * entity's radius and age: it grows over the first 20 ticks, holds, then shrinks to nothing
 * between ticks 140 and 160. The other three renderer classes are only referenced here.
 */
package com.galrebex.eim.client;

import com.galrebex.eim.client.render.TinyElderGuardianRenderer;
import com.galrebex.eim.client.render.TinyGuardianRenderer;
import com.galrebex.eim.client.render.projectile.WebSplitterProjectileRenderer;
import com.galrebex.eim.entity.EiMExplosionEntity;
import com.galrebex.eim.init.EiMEntities;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "eim", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class EiMEntityRenderers {

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each constructor reference acts as a factory that receives the renderer context when the
        // entity type is first rendered.
        event.registerEntityRenderer(EiMEntities.EiM_EXPLOSION.get(), ExplosionRenderer::new);
        event.registerEntityRenderer(EiMEntities.WEB_SPLITTER_PROJECTILE.get(), WebSplitterProjectileRenderer::new);
        event.registerEntityRenderer(EiMEntities.TINY_GUARDIAN.get(), TinyGuardianRenderer::new);
        event.registerEntityRenderer(EiMEntities.TINY_ELDER_GUARDIAN.get(), TinyElderGuardianRenderer::new);
    }

    public static class ExplosionRenderer extends EntityRenderer<EiMExplosionEntity> {
        private static final ResourceLocation FLASH_LOCATION = new ResourceLocation("minecraft", "textures/particle/flash.png");
        /**
         * Built once from the flash texture and shared by every explosion on every frame.
         */
        private static final RenderType RENDER_TYPE = RenderType.m_110473_(FLASH_LOCATION);

        public ExplosionRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(EiMExplosionEntity entity) {
            return FLASH_LOCATION;
        }

        /**
         * Returns true whatever the frustum or position, so the quad is not culled when the
         * entity's bounding box is out of view.
         */
        @Override
        public boolean m_5523_(EiMExplosionEntity entity, Frustum frustum, double x, double y, double z) {
            return true;
        }

        @Override
        public void m_7392_(EiMExplosionEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

            // Adding partialTicks interpolates between ticks so the growth looks smooth.
            float age = entity.f_19797_ + partialTicks;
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
            poseStack.m_85836_();

            // Move to the center of the entity (vertically)
            poseStack.m_85837_(0, entity.m_20206_() / 2.0, 0);

            // Make it always face the camera (Billboarding)
            Quaternionf cameraRotation = this.f_114476_.m_253208_();
            // Applies the dispatcher's camera orientation so the flat quad turns toward the
            // viewer.
            poseStack.m_252781_(cameraRotation);

            // Turn it around to face the camera
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));

            // The quad spans -0.5 to 0.5, so after scaling its width in blocks equals
            // currentScale.
            poseStack.m_85841_(currentScale, currentScale, currentScale);

            VertexConsumer builder = buffer.m_6299_(RENDER_TYPE);
            Matrix4f matrix = poseStack.m_85850_().m_252922_();

            // Render a simple quad
            int r = 255, g = 255, b = 150, a = 255;
            float v0 = 0f, v1 = 1f;

            // Lightmap 240,240 makes the quad full-bright regardless of world light. The four
            // corners cover the whole texture, with v0 at the top edge and v1 at the bottom.
            builder.m_252986_(matrix, -0.5f, -0.5f, 0.0f).m_6122_(r, g, b, a).m_7421_(0f, v1).m_86008_(OverlayTexture.f_118083_).m_7120_(240, 240).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
            builder.m_252986_(matrix, 0.5f, -0.5f, 0.0f).m_6122_(r, g, b, a).m_7421_(1f, v1).m_86008_(OverlayTexture.f_118083_).m_7120_(240, 240).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
            builder.m_252986_(matrix, 0.5f, 0.5f, 0.0f).m_6122_(r, g, b, a).m_7421_(1f, v0).m_86008_(OverlayTexture.f_118083_).m_7120_(240, 240).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
            builder.m_252986_(matrix, -0.5f, 0.5f, 0.0f).m_6122_(r, g, b, a).m_7421_(0f, v0).m_86008_(OverlayTexture.f_118083_).m_7120_(240, 240).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();

            // Pops the entry pushed above, restoring the caller's pose.
            poseStack.m_85849_();
        }
    }
}
