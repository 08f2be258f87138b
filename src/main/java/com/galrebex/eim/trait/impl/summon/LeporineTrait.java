/*
 * When a living attacker hurts the mob on the server, this may summon one or two baby
 * killer-variant rabbits. They are prepared through IronTraitEvents.prepareClone one level below
 * the trait level and set on the attacker with a top-priority EiMForcedTargetGoal. The spawn is
 * then marked with a burst of the mod's leporine particles.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.entity.LivingEntity;

public class LeporineTrait implements EiMTrait {
    @Override
    public String getId() {
        return "leporine";
    }

    @Override
    public String getCategory() {
        return "leporine";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public String getDescription() {
        return "Invoca conejos asesinos bebés al recibir daño.";
    }

    @Override
    public void onHurt(LivingEntity mob, net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event,
            int traitLevel) {
        // Damage with no living causing entity never summons, and the client side is skipped.
        if (mob.level().isClientSide || !(event.getSource().getEntity() instanceof LivingEntity)) {
            return;
        }

        // The chance per hit is 0.20 + 0.05 × level, for example 0.30 at level 2, and the extra
        // rabbit chance is level × 0.1.
        double chance = 0.20 + (traitLevel * 0.05);
        if (mob.getRandom().nextDouble() < chance && mob.level() instanceof net.minecraft.server.level.ServerLevel level) {
            int count = 1 + (mob.getRandom().nextDouble() < (traitLevel * 0.1) ? 1 : 0);

            for (int i = 0; i < count; i++) {
                net.minecraft.world.entity.animal.Rabbit rabbit = net.minecraft.world.entity.EntityType.RABBIT
                        .create(level);
                if (rabbit != null) {
                    rabbit.setPos(mob.getX(), mob.getY() + 0.5, mob.getZ());
                    rabbit.setBaby(true);
                    // The EVIL variant is the hostile killer rabbit.
                    rabbit.setVariant(net.minecraft.world.entity.animal.Rabbit.Variant.EVIL);

                    String material = mob.getData(com.galrebex.eim.registry.EiMData.MOB_DATA).getMaterialCategory();
                    // The clone level is the trait level − 1, at least 1, so levels 1 and 2 both give
                    // 1.
                    com.galrebex.eim.event.IronTraitEvents.prepareClone(rabbit, mob, material, Math.max(1, traitLevel - 1));

                    if (event.getSource().getEntity() instanceof LivingEntity target) {
                        rabbit.setTarget(target);
                        rabbit.targetSelector.addGoal(0, new EiMForcedTargetGoal(rabbit, target));
                    }

                    level.addFreshEntity(rabbit);
                    level.sendParticles(com.galrebex.eim.registry.EiMParticles.LEPORINE.get(), rabbit.getX(),
                            rabbit.getY(),
                            rabbit.getZ(), 15, 0.3, 0.3, 0.3, 0.1);
                }
            }
        }
    }
}
