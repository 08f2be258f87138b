/*
 * Renders guardians through the elder guardian renderer at a reduced size that depends on whether
 * the entity is riding.
 */
package com.galrebex.eim.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.ElderGuardianRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.monster.Guardian;

public class TinyElderGuardianRenderer extends ElderGuardianRenderer {

    public TinyElderGuardianRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Replaces the inherited scale step without calling super: 0.58 on every axis when getVehicle
     * is null, 0.75 when riding anything.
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
