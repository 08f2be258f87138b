/*
 * Renders the web splitter projectile with the ordinary arrow model and texture.
 */
package com.galrebex.eim.client.render.projectile;

import com.galrebex.eim.entity.projectile.WebSplitterProjectileEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Uses ArrowRenderer's arrow model and drawing unchanged; this class supplies only the texture.
 */
public class WebSplitterProjectileRenderer extends ArrowRenderer<WebSplitterProjectileEntity> {
    /**
     * The vanilla arrow texture, so the projectile looks like a plain arrow.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/projectiles/arrow.png");

    public WebSplitterProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(WebSplitterProjectileEntity entity) {
        // Returns the same texture for every entity, whatever its state.
        return TEXTURE;
    }
}
