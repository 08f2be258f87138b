/*
 * On the server, a hit from a living attacker may spawn one magma cube half a block above the hurt
 * mob. The cube is prepared through IronTraitEvents.prepareClone at the trait level with the mob's
 * material category. It is locked onto the attacker by a top-priority EiMForcedTargetGoal, and
 * lava particles mark the spawn point.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.entity.LivingEntity;

public class MagmaticTrait implements EiMTrait {
    @Override
    public String getId() {
        return "magmatic";
    }

    @Override
    public String getCategory() {
        return "magmatic";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public String getDescription() {
        return "Invoca Magma Cubes medianos al recibir daño.";
    }

    @Override
    public void onHurt(LivingEntity mob, net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event,
            int traitLevel) {
        if (mob.level().isClientSide || !(event.getSource().getEntity() instanceof LivingEntity))
            return;

        // This base chance is lower than the other on-hurt summons: level 2 gives 0.15 + 0.10 =
        // 0.25.
        double chance = 0.15 + (traitLevel * 0.05);
        if (mob.getRandom().nextDouble() < chance && mob.level() instanceof net.minecraft.server.level.ServerLevel level) {
            net.minecraft.world.entity.monster.MagmaCube cube = net.minecraft.world.entity.EntityType.MAGMA_CUBE
                    .create(level);
            if (cube != null) {
                // The true argument resets the cube's health to match size 1.
                cube.setSize(1, true);
                cube.setPos(mob.getX(), mob.getY() + 0.5, mob.getZ());

                com.galrebex.eim.event.IronTraitEvents.prepareClone(cube, mob,
                        mob.getData(com.galrebex.eim.registry.EiMData.MOB_DATA).getMaterialCategory(), traitLevel);

                if (event.getSource().getEntity() instanceof LivingEntity target) {
                    cube.setTarget(target);
                    cube.targetSelector.addGoal(0, new EiMForcedTargetGoal(cube, target));
                }

                level.addFreshEntity(cube);
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.LAVA, cube.getX(), cube.getY(),
                        cube.getZ(), 10, 0.4, 0.4, 0.4, 0.1);
            }
        }
    }
}
