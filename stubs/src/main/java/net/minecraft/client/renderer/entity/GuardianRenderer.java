// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Guardian;

public class GuardianRenderer extends MobRenderer<Guardian, Object> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/guardian.png");

    public GuardianRenderer(EntityRendererProvider.Context context) { this(context, 0.5F); }

    protected GuardianRenderer(EntityRendererProvider.Context context, float shadowRadius) {
        super(context, null, shadowRadius);
    }

    @Override
    public ResourceLocation getTextureLocation(Guardian entity) { return TEXTURE; }
}
