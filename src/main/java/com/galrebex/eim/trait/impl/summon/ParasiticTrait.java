/*
 * When a living attacker damages the mob, it may release one or two endermites on the server. Each
 * endermite is prepared as a clone of the mob, aimed at the attacker, given a priority-0
 * forced-target goal and marked with portal particles.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.event.IronTraitEvents;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Endermite;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class ParasiticTrait implements EiMTrait {

    @Override
    public String getId() {
        return "parasitic";
    }

    @Override
    public String getCategory() {
        return "parasitic";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        if (mob.level().isClientSide || !(event.getSource().getEntity() instanceof LivingEntity)) return;
        
        // 15% + 5% por nivel de probabilidad de soltar plaga
        double chance = 0.15 + (level * 0.05);
        
        // The trigger chance is 15% plus 5% per level, so level 2 gives 25%.
        if (mob.getRandom().nextDouble() < chance) {
            if (mob.level() instanceof ServerLevel serverLevel) {
                // Soltará entre 1 y 2 Endermites (5% por nivel de que salga el segundo).
                int count = 1 + ((mob.getRandom().nextDouble() < (level * 0.05)) ? 1 : 0);
                // A second endermite comes with a 5% chance per level, for example 20% at level 4.
                for (int i = 0; i < count; i++) {
                    Endermite endermite = EntityType.ENDERMITE.create(serverLevel);
                    if (endermite != null) {
                        // The endermites spawn at the mob's position, half a block up.
                        endermite.setPos(mob.getX(), mob.getY() + 0.5, mob.getZ());
                        
                        // Each endermite inherits the mob's material category and the trait level.
                        IronTraitEvents.prepareClone(endermite, mob, mob.getData(EiMData.MOB_DATA).getMaterialCategory(), level);

                        // This re-check only binds the attacker. The top guard already ensures the
                        // source is a living entity.
                        if (event.getSource().getEntity() instanceof LivingEntity attacker) {
                            endermite.setTarget(attacker);
                            endermite.targetSelector.addGoal(0, new EiMForcedTargetGoal(endermite, attacker));
                        }
                        
                        serverLevel.addFreshEntity(endermite);
                        
                        // Partículas místicas de Ender
                        serverLevel.sendParticles(ParticleTypes.PORTAL, endermite.getX(), endermite.getY(), endermite.getZ(), 10, 0.2, 0.2, 0.2, 0.1);
                    }
                }
            }
        }
    }

    @Override
    public String getDescription() {
        return "Invoca Endermites al recibir daño.";
    }
}
