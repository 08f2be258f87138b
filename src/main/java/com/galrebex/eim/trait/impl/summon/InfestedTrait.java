/*
 * Reacts on the server to damage from a living attacker. By chance it spawns one or two silverfish
 * half a block above the hurt mob and prepares them through IronTraitEvents.prepareClone at the
 * full trait level with the mob's material category. Each silverfish targets the attacker, backed
 * by a top-priority EiMForcedTargetGoal.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.entity.LivingEntity;

public class InfestedTrait implements EiMTrait {
    @Override
    public String getId() {
        return "infested";
    }

    @Override
    public String getCategory() {
        return "infested";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public String getDescription() {
        return "Invoca Silverfish al recibir daño.";
    }

    @Override
    public void onHurt(LivingEntity mob, net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event,
            int traitLevel) {
        // Damage with no living causing entity never triggers a summon, and the client side is
        // skipped.
        if (mob.level().isClientSide || !(event.getSource().getEntity() instanceof LivingEntity))
            return;

        // Example: level 3 gives 0.20 + 0.15 = 0.35, a 35% chance per hit, after which a second
        // silverfish follows with chance 0.3.
        double chance = 0.20 + (traitLevel * 0.05);
        if (mob.getRandom().nextDouble() < chance && mob.level() instanceof net.minecraft.server.level.ServerLevel level) {
            int count = 1 + (mob.getRandom().nextDouble() < (traitLevel * 0.1) ? 1 : 0);

            for (int i = 0; i < count; i++) {
                net.minecraft.world.entity.monster.Silverfish bug = net.minecraft.world.entity.EntityType.SILVERFISH
                        .create(level);
                if (bug != null) {
                    bug.setPos(mob.getX(), mob.getY() + 0.5, mob.getZ());

                    com.galrebex.eim.event.IronTraitEvents.prepareClone(bug, mob,
                            mob.getData(com.galrebex.eim.registry.EiMData.MOB_DATA).getMaterialCategory(), traitLevel);

                    if (event.getSource().getEntity() instanceof LivingEntity target) {
                        bug.setTarget(target);
                        bug.targetSelector.addGoal(0, new EiMForcedTargetGoal(bug, target));
                    }

                    level.addFreshEntity(bug);
                    level.sendParticles(net.minecraft.core.particles.ParticleTypes.SMOKE, bug.getX(), bug.getY(),
                            bug.getZ(), 5, 0.2, 0.2, 0.2, 0.05);
                }
            }
        }
    }
}
