/*
 * Every 60 ticks, if the queued activation allows it, places a temporary cobweb on the block of
 * the mob's target when the target is within 8 blocks. TemporaryCobwebManager places the web only
 * into air and removes it after 100 ticks. The spider sound plays only when a web was actually
 * placed.
 */
package com.galrebex.eim.trait.impl.cc;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class TrapperTrait implements EiMTrait {

    @Override
    public String getId() { return "trapper"; }

    @Override
    public String getCategory() { return "trampa"; }

    @Override
    public String getMaxMaterial() { return "esmeralda"; }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tick) {
        if (mob.level().isClientSide) return;
        if (!TraitInstanceContext.tryStartQueuedActivation(mob, mob.tickCount % 60 == 0)) return;

        if (mob instanceof Mob m && m.getTarget() != null) {
            LivingEntity target = m.getTarget();
            // 64 is the squared distance, which is 8 blocks.
            if (mob.distanceToSqr(target) < 64.0) { 
                BlockPos pos = target.blockPosition();
                Level level = mob.level();

                if (TemporaryCobwebManager.place(level, pos, 100)) {
                    level.playSound(null, pos, SoundEvents.SPIDER_AMBIENT, SoundSource.HOSTILE, 1.0f, 1.0f);
                }
            }
        }
    }
}
