/*
 * Renders guardians through the ordinary guardian renderer, shrunk further when the guardian is
 * not riding anything.
 */
package com.galrebex.eim.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.GuardianRenderer;
import net.minecraft.world.entity.monster.Guardian;

public class TinyGuardianRenderer extends GuardianRenderer {

    public TinyGuardianRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Overrides scale completely: a mounted guardian draws at 0.75 per axis and a free one at
     * 0.58.
     */
    @Override
    protected void scale(Guardian entity, PoseStack poseStack, float partialTickTime) {
        if (entity.getVehicle() == null) {
            poseStack.scale(0.58f, 0.58f, 0.58f);
        } else {
            poseStack.scale(0.75f, 0.75f, 0.75f);
        }
    }
}
