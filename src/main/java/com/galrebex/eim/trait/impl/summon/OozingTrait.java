/*
 * When a living attacker damages the mob, it may drop a medium slime on the server. The slime is
 * prepared as a clone of the mob and locked onto the attacker with a priority-0 forced-target
 * goal.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.event.IronTraitEvents;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Slime;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class OozingTrait implements EiMTrait {

    @Override
    public String getId() {
        return "oozing";
    }

    @Override
    public String getCategory() {
        return "oozing";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        if (mob.level().isClientSide || !(event.getSource().getEntity() instanceof LivingEntity)) return;
        
        // 15% + 5% por nivel de probabilidad de soltar slime
        double chance = 0.15 + (level * 0.05);
        
        // For example, level 1 gives a 20% chance and level 3 gives 30%. From level 17 the chance
        // reaches 100%.
        if (mob.getRandom().nextDouble() < chance) {
            if (mob.level() instanceof ServerLevel serverLevel) {
                Slime slime = EntityType.SLIME.create(serverLevel);
                if (slime != null) {
                    // The second argument resets the slime's health to match size 2.
                    slime.setSize(2, true); // Tamaño mediano
                    // The slime spawns half a block above the mob's feet.
                    slime.setPos(mob.getX(), mob.getY() + 0.5, mob.getZ());
                    
                    // The slime takes the mob's material category and the trait level before it is
                    // added to the world.
                    IronTraitEvents.prepareClone(slime, mob, mob.getData(EiMData.MOB_DATA).getMaterialCategory(), level);

                    // This repeats the early-return check only to bind the attacker variable. The
                    // guard at the top already ensures the source is living.
                    if (event.getSource().getEntity() instanceof LivingEntity attacker) {
                        slime.setTarget(attacker);
                        slime.targetSelector.addGoal(0, new EiMForcedTargetGoal(slime, attacker));
                    }
                    
                    serverLevel.addFreshEntity(slime);
                    
                    // Partículas de moco verde
                    serverLevel.sendParticles(ParticleTypes.ITEM_SLIME, slime.getX(), slime.getY(), slime.getZ(), 15, 0.4, 0.4, 0.4, 0.1);
                }
            }
        }
    }

    @Override
    public String getDescription() {
        return "Invoca Slimes de daño mediano al recibir daño.";
    }
}
