/*
 * Makes the mob explode around itself on the server. Each hit has a level-scaled chance to trigger
 * an explosion and each death triggers one, both through triggerExplosion, which damages entities
 * without breaking blocks or starting fires.
 */
package com.galrebex.eim.trait.impl.cc;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class UnstableTrait implements EiMTrait {

    @Override
    public String getId() {
        return "unstable";
    }

    @Override
    public String getCategory() {
        return "explosivo";
    }

    @Override
    public String getMaxMaterial() {
        return "cobre";
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        if (mob.level().isClientSide()) return;
        // 10% probabilidad base + 5% por cada nivel romano
        float chance = 0.10f + (level * 0.05f);
        // The chance grows by 5 points per level: level 2 gives 0.10 + 0.10 = 0.20, a 20% roll per
        // hit, and from level 18 the chance reaches 1.0, so every hit explodes.
        if (mob.getRandom().nextFloat() < chance) {
            triggerExplosion(mob, level);
        }

    }

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int level) {
        if (mob.level().isClientSide()) return;
        triggerExplosion(mob, level);
    }

    private void triggerExplosion(LivingEntity mob, int level) {
        // Power rises 0.3 per level, so level 2 gives 1.6; the mob itself is passed as the
        // explosion's source, with fire off and ExplosionInteraction.NONE so no blocks are
        // affected.
        float power = 1.0f + (level * 0.3f); // Explosiones pequeñas brutas
        
        // Explota pura sin interacción del terreno (solo daño a entidades)
        mob.level().explode(mob, mob.getX(), mob.getY(), mob.getZ(), power, false, net.minecraft.world.level.Level.ExplosionInteraction.NONE);
    }

    @Override
    public String getDescription() {
        return "Causa explosiones física pura sin fuego al recibir daño y al morir. La fuerza escala con el nivel.";
    }
}
