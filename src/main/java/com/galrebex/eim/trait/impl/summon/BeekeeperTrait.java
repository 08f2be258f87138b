/*
 * Reacts on the server to damage from a living attacker. With a chance that grows with the trait
 * level, it spawns one or two baby bees above the hurt mob and passes each to
 * IronTraitEvents.prepareClone with the mob's material category. Each bee is aimed at the attacker
 * through both a direct target and a top-priority EiMForcedTargetGoal, and player attackers also
 * draw persistent bee anger.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.entity.LivingEntity;

public class BeekeeperTrait implements EiMTrait {
    @Override
    public String getId() {
        return "beekeeper";
    }

    @Override
    public String getCategory() {
        return "beekeeper";
    }

    @Override
    public String getMaxMaterial() {
        return "hierro";
    }

    @Override
    public String getDescription() {
        return "Invoca abejas bebés enojadas al recibir daño.";
    }

    @Override
    public void onHurt(LivingEntity mob, net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event,
            int traitLevel) {
        // Damage with no living causing entity, such as a fall or lava, never summons, and the
        // client side is skipped so bees only spawn on the server.
        if (mob.level().isClientSide || !(event.getSource().getEntity() instanceof LivingEntity)) {
            return;
        }

        // Example: level 2 gives 0.2 + 0.1 = 0.3, a 30% chance per hit.
        double chance = 0.2 + (traitLevel * 0.05);
        if (mob.getRandom().nextDouble() < chance && mob.level() instanceof net.minecraft.server.level.ServerLevel level) {
            // A second bee is added with chance level × 0.1, so level 2 has a 20% chance of two
            // bees.
            int count = 1 + (mob.getRandom().nextDouble() < (traitLevel * 0.1) ? 1 : 0);

            for (int i = 0; i < count; i++) {
                net.minecraft.world.entity.animal.Bee bee = net.minecraft.world.entity.EntityType.BEE.create(level);
                if (bee != null) {
                    bee.setPos(mob.getX(), mob.getY() + 1.0, mob.getZ());
                    bee.setBaby(true);

                    String material = mob.getData(com.galrebex.eim.registry.EiMData.MOB_DATA).getMaterialCategory();
                    // Summons are prepared one level lower, floored at 1: level 3 uses 2, while
                    // levels 1 and 2 both use 1.
                    com.galrebex.eim.event.IronTraitEvents.prepareClone(bee, mob, material, Math.max(1, traitLevel - 1));

                    if (event.getSource().getEntity() instanceof LivingEntity target) {
                        bee.setTarget(target);
                        bee.targetSelector.addGoal(0, new EiMForcedTargetGoal(bee, target));
                        if (target instanceof net.minecraft.world.entity.player.Player p) {
                            bee.setPersistentAngerTarget(p.getUUID());
                            // 400 ticks is 20 seconds at 20 ticks per second of anger kept on that
                            // player.
                            bee.setRemainingPersistentAngerTime(400);
                        }
                    }

                    level.addFreshEntity(bee);
                    level.sendParticles(net.minecraft.core.particles.ParticleTypes.FALLING_HONEY, bee.getX(), bee.getY(),
                            bee.getZ(), 10, 0.3, 0.3, 0.3, 0.1);
                }
            }
        }
    }
}
