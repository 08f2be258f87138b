/*
 * Render hooks for two traits on invisible processed mobs. pre cancels rendering of cloaked mobs
 * entirely. post draws extra copies of illusionist mobs that drift around the real position. post
 * makes the entity visible while it calls the renderer again. That call re-fires these events, so
 * the renderingIllusions flag and the restored invisibility keep the nesting to one level.
 */
package com.galrebex.eim.client;

import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.registry.EiMData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

final class GoldTraitRender {
    /**
     * True while post draws copies, so the Post events fired by those nested renders return at
     * once instead of recursing.
     */
    private static boolean renderingIllusions;

    static void pre(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity entity = event.getEntity();
        // A cloaked mob is hidden only while it is invisible. When visible, it renders normally.
        if (!entity.isInvisible() || !entity.hasData(EiMData.MOB_DATA)) return;
        EiMMobData data = entity.getData(EiMData.MOB_DATA);
        if (data.isProcessed() && data.getActiveTraits().contains("cloaked")) event.setCanceled(true);
    }

    static void post(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        // Copies are skipped while the mob flashes from damage (hurtTime > 0).
        if (renderingIllusions || !entity.isInvisible() || entity.hurtTime > 0 || !entity.hasData(EiMData.MOB_DATA)) return;
        EiMMobData data = entity.getData(EiMData.MOB_DATA);
        if (!data.isProcessed() || !data.getActiveTraits().contains("illusionist")) return;
        renderingIllusions = true;
        // Made visible so that the nested renders draw the model normally. pre then also returns
        // early for them instead of cancelling.
        entity.setInvisible(false);
        try {
            // Copy count rises with the tier: level 1 gives 3 copies, level 3 gives 5.
            int level = data.getRomanLevel(), count = 2 + level;
            float ticks = entity.tickCount + event.getPartialTick();
            for (int i = 0; i < count; i++) {
                // Seeded per copy so each illusion keeps its own orbit until the mob's health changes
                Random random = new Random(entity.getUUID().getMostSignificantBits() ^ i * 31337L
                        ^ Float.floatToIntBits(entity.getHealth()));
                // Base positions are spaced evenly around the mob. For example, 4 copies sit at
                // 0°, 90°, 180° and 270°.
                float angle = i * (float) Math.PI * 2 / count;
                // The radius ranges from 0.8 up to 0.8 + 0.5 + 0.2 × level, so level 2 reaches up
                // to 1.7 blocks.
                float radius = .8F + random.nextFloat() * (.5F + level * .2F);
                float xSpeed = .02F + random.nextFloat() * .03F, zSpeed = .02F + random.nextFloat() * .03F;
                float ySpeed = .05F + random.nextFloat() * .05F;
                float xPhase = random.nextFloat() * (float) Math.PI * 2, zPhase = random.nextFloat() * (float) Math.PI * 2;
                float yPhase = random.nextFloat() * (float) Math.PI * 2;
                PoseStack pose = event.getPoseStack();
                pose.pushPose();
                try {
                    // The offset is the copy's point on the base circle, plus a slow wander of up
                    // to 1.5 blocks on x and z and a bob of 0.15 on y, all driven by the
                    // interpolated tick count.
                    pose.translate(Math.cos(angle) * radius + Math.cos(ticks * xSpeed + xPhase) * 1.5,
                            Math.cos(ticks * ySpeed + yPhase) * .15,
                            Math.sin(angle) * radius + Math.sin(ticks * zSpeed + zPhase) * 1.5);
                    LivingEntityRenderer<LivingEntity, ?> renderer = (LivingEntityRenderer<LivingEntity, ?>) event.getRenderer();
                    renderer.render(entity, entity.getYRot(), event.getPartialTick(), pose,
                            event.getMultiBufferSource(), event.getPackedLight());
                } finally {
                    pose.popPose();
                }
            }
        } finally {
            // Invisibility and the flag are restored even if a render throws, so the mob is not
            // left visible and later frames still draw illusions.
            entity.setInvisible(true);
            renderingIllusions = false;
        }
    }

    private GoldTraitRender() {
    }
}
