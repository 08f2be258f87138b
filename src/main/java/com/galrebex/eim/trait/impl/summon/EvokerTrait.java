/*
 * Summons vexes on a timer, server-side, for a mob that already has a target. On each interval
 * tick let through by TraitInstanceContext, it counts nearby clone vexes against a cap of one plus
 * the trait level. While under the cap it spawns one or two vexes prepared by
 * IronTraitEvents.prepareClone and aims them at the summoner's target. Each vex is given a limited
 * life and is registered with TraitInstanceContext before it enters the world.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class EvokerTrait implements EiMTrait {
    @Override
    public String getId() {
        return "evoker";
    }

    @Override
    public String getCategory() {
        return "evoker";
    }

    @Override
    public String getMaxMaterial() {
        return "esmeralda";
    }

    @Override
    public String getDescription() {
        return "Invoca Vexes fantasmales para que persigan al objetivo.";
    }

    @Override
    public void onTick(LivingEntity mob, int traitLevel, int tickCount) {
        if (mob.level().isClientSide)
            return;

        // Higher levels fire more often, floored at 100 ticks: level 3 gives 300 − 60 = 240, and
        // level 10 or more gives 100.
        int interval = Math.max(100, 300 - (traitLevel * 20));

        // Activate only when the shared activation queue allows it
        if (TraitInstanceContext.tryStartQueuedActivation(mob, tickCount % interval == 0)) {
            // Only a Mob with a current target summons; other living entities and idle mobs do
            // nothing this tick.
            if (!(mob instanceof Mob source) || source.getTarget() == null) {
                return;
            }

            if (mob.level() instanceof net.minecraft.server.level.ServerLevel level) {
                int maxVexes = 1 + traitLevel;
                // Only vexes flagged as clones within 20 blocks on each axis are counted, and when
                // an instance scope is active, vexes of other instances are left out of the count.
                long currentVexes = level
                        .getEntitiesOfClass(
                                net.minecraft.world.entity.monster.Vex.class,
                                mob.getBoundingBox().inflate(20.0),
                                v -> v.getData(com.galrebex.eim.registry.EiMData.MOB_DATA).isClone() &&
                                        (!TraitInstanceContext.isCurrentInstanceScoped()
                                                || TraitInstanceContext.belongsToCurrentInstance(v)))
                        .size();

                if (currentVexes < maxVexes) {
                    // A second vex spawns with chance level × 0.2, which becomes certain from level
                    // 5 upward.
                    int count = 1 + (mob.getRandom().nextDouble() < (traitLevel * 0.2) ? 1 : 0);
                    mob.playSound(net.minecraft.sounds.SoundEvents.EVOKER_PREPARE_SUMMON, 1.0f, 1.0f);

                    for (int i = 0; i < count; i++) {
                        net.minecraft.world.entity.monster.Vex vex = net.minecraft.world.entity.EntityType.VEX
                                .create(level);
                        if (vex != null) {
                            vex.setPos(mob.getX(), mob.getY() + 1.0, mob.getZ());

                            com.galrebex.eim.event.IronTraitEvents.prepareClone(vex, source,
                                    source.getData(com.galrebex.eim.registry.EiMData.MOB_DATA).getMaterialCategory(),
                                    traitLevel);

                            // Agresivo: Atacar al mismo objetivo que el invocador
                            vex.setTarget(source.getTarget());
                            vex.targetSelector.addGoal(0,
                                    new com.galrebex.eim.trait.impl.summon.EiMForcedTargetGoal(vex,
                                            source.getTarget()));

                            // Life is picked per vex from 600 to 1180 ticks, that is 30 to 59
                            // seconds.
                            vex.setLimitedLife(20 * (30 + level.random.nextInt(30)));
                            TraitInstanceContext.markSpawnedEntity(vex);
                            level.addFreshEntity(vex);
                        }
                    }
                }
            }
        }
    }
}
