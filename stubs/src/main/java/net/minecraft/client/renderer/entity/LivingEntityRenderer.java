// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

// Fires RenderLivingEvent.Pre/Post around the (empty) model pass and the name tag, as NeoForge does.
public abstract class LivingEntityRenderer<T extends LivingEntity, M> extends EntityRenderer<T> {
    protected M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() { return model; }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffer, packedLight)).isCanceled()) return;
        poseStack.pushPose();
        try {
            // Only the scale hook runs between push and pop; Minecraft also sets up rotations and
            // draws the model and its layers here.
            scale(entity, poseStack, partialTick);
        } finally {
            poseStack.popPose();
        }
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, poseStack, buffer, packedLight));
    }

    protected void scale(T entity, PoseStack poseStack, float partialTickTime) {
    }

    @Override
    protected boolean shouldShowName(T entity) {
        // Team name-tag rules and the hide-GUI setting are not checked here, unlike in Minecraft.
        Player viewer = Minecraft.getInstance().player;
        if (entity == viewer) return false;
        if (viewer != null && entity.isInvisibleTo(viewer)) return false;
        return super.shouldShowName(entity);
    }

    // Used when no provider is registered for a living entity type.
    static final class Plain extends LivingEntityRenderer<LivingEntity, Object> {
        Plain(EntityRendererProvider.Context context) { super(context, null, 0.5F); }
        @Override public ResourceLocation getTextureLocation(LivingEntity entity) {
            return ResourceLocation.withDefaultNamespace("textures/misc/unknown_entity.png");
        }
    }
}
