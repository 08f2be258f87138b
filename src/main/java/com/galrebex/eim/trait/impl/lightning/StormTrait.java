/*
 * On a cooldown that shortens with level, summons a lightning bolt on the mob's pathfinding target
 * when the target is within 30 blocks. It also cancels all incoming lightning damage, so the mob
 * is not hurt by its own bolts or by any others.
 */
package com.galrebex.eim.trait.impl.lightning;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class StormTrait implements EiMTrait {

    @Override
    public String getId() {
        return "storm";
    }

    @Override
    public String getCategory() {
        return "rayo";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tickCount) {
        if (mob.level().isClientSide)
            return;

        // Level 1 waits 140 ticks, level 3 waits 100, and level 5 or higher hits the 60-tick
        // floor.
        int cooldown = Math.max(60, 160 - (romanLevel * 20));
        if (TraitInstanceContext.tryStartQueuedActivation(mob, tickCount % cooldown == 0)) {
            // Only Mob instances have a target, so other living entities never summon bolts.
            LivingEntity target = mob instanceof Mob ? ((Mob) mob).getTarget() : null;
            if (target != null && mob.distanceToSqr(target) < 900) {
                if (mob.level() instanceof ServerLevel serverLevel) {
                    LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(serverLevel);
                    if (lightning != null) {
                        // The bolt is moved to the target's position before it is added, so it
                        // strikes the target rather than the entity's default position.
                        lightning.moveTo(target.position());
                        serverLevel.addFreshEntity(lightning);
                    }
                }
            }
        }
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int romanLevel) {
        if (event.getSource().is(DamageTypes.LIGHTNING_BOLT)) {
            // Ignorar todo daño por rayos
            event.setCanceled(true);
        }
    }
}
