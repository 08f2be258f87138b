// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Guardian;

public class ElderGuardianRenderer extends GuardianRenderer {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/guardian_elder.png");

    public ElderGuardianRenderer(EntityRendererProvider.Context context) { super(context, 1.2F); }

    @Override
    protected void scale(Guardian entity, PoseStack poseStack, float partialTickTime) {
        // The caller here pops the pose right after this call, so nothing drawn is scaled, unlike
        // Minecraft.
        poseStack.scale(2.35F, 2.35F, 2.35F);
    }

    @Override
    public ResourceLocation getTextureLocation(Guardian entity) { return TEXTURE; }
}
