// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

// Draws nothing but the name tag text (through Font, which keeps it); fires RenderNameTagEvent like NeoForge.
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;
    protected float shadowStrength = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return frustum.isVisible(entity.getBoundingBox());
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.getName(), this, poseStack, buffer, packedLight, partialTick);
        NeoForge.EVENT_BUS.post(event);
        if (event.canRender() == TriState.TRUE || event.canRender() == TriState.DEFAULT && shouldShowName(entity)) {
            renderNameTag(entity, event.getContent(), poseStack, buffer, packedLight, partialTick);
        }
    }

    protected boolean shouldShowName(T entity) {
        return entity.getCustomName() != null && entity.isCustomNameVisible();
    }

    protected void renderNameTag(T entity, Component name, PoseStack pose, MultiBufferSource buffer, int packedLight, float partialTick) {
        if (entityRenderDispatcher.distanceToSqr(entity) > 4096.0) return;
        pose.pushPose();
        try {
            // The label sits at the bounding-box height plus 0.5, whereas Minecraft places it at
            // the entity's name-tag attachment point plus 0.5.
            pose.translate(0.0D, entity.getBbHeight() + 0.5D, 0.0D);
            pose.mulPose(entityRenderDispatcher.cameraOrientation());
            pose.scale(0.025F, -0.025F, 0.025F);
            float x = -font.width(name) / 2.0F;
            // Only one NORMAL pass is drawn, with no background; Minecraft first draws a
            // see-through pass with a translucent background unless the entity is sneaking, then
            // the normal text.
            font.drawInBatch(name, x, 0, -1, false, pose.last().pose(), buffer, Font.DisplayMode.NORMAL, 0, packedLight);
        } finally {
            pose.popPose();
        }
    }

    public Font getFont() { return font; }

    // Used when no provider is registered for a non-living entity type.
    static final class Plain extends EntityRenderer<Entity> {
        Plain(EntityRendererProvider.Context context) { super(context); }
        @Override public ResourceLocation getTextureLocation(Entity entity) {
            return ResourceLocation.withDefaultNamespace("textures/misc/unknown_entity.png");
        }
    }
}
