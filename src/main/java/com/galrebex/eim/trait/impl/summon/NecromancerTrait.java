/*
 * While the mob has a target, periodically raises zombies and skeletons around it on the server.
 * Each attempt counts the existing clone zombies and skeletons within 15 blocks and only summons
 * while that count is below 2 + level. When the trait instance is scoped, only the ones belonging
 * to the current instance are counted. Each summon is tagged through TraitInstanceContext,
 * prepared as a clone of the caster, and given the caster's target both directly and through a
 * priority-0 forced-target goal.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.event.IronTraitEvents;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

public class NecromancerTrait implements EiMTrait {

    @Override
    public String getId() {
        return "necromancer";
    }

    @Override
    public String getCategory() {
        return "necromancer";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) return;

        // Cooldown: Probamos cada (300 - nivel * 20) ticks, mínimo de 100 ticks (5 segundos)
        int interval = Math.max(100, 300 - (level * 20));
        
        // For example, level 5 gives an interval of 200 ticks, and level 10 or more hits the
        // 100-tick floor.
        if (TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) {
            
            // Solo invocamos si el mob está en combate
            if (mob instanceof Mob mobEntity && mobEntity.getTarget() != null) {
                if (mob.level() instanceof ServerLevel serverLevel) {
                    // Límite de espectros: maximo 2 + nivel.
                    int maxSummons = 2 + level;
                    
                    // Buscamos cuántos espectros (Zombis/Esqueletos) clones tiene ya el mob
                    long currentSummons = serverLevel.getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(15),
                            m -> (m instanceof Zombie || m instanceof Skeleton) 
                                    && m.getData(EiMData.MOB_DATA).isClone()
                                    && (!TraitInstanceContext.isCurrentInstanceScoped()
                                    || TraitInstanceContext.belongsToCurrentInstance(m))).size();

                    // The cap is checked once before the loop. At 2 + level - 1 existing summons,
                    // a two-summon roll ends one above the cap.
                    if (currentSummons < maxSummons) {
                        // The chance of a second summon is 15% per level. Level 3 gives 45%, and
                        // level 7 or more always gives two.
                        int count = 1 + ((mob.getRandom().nextDouble() < (level * 0.15)) ? 1 : 0);
                        boolean spawnedAny = false;
                        for (int i = 0; i < count; i++) {
                            // Zombie and skeleton are picked with equal odds.
                            Mob summon = mob.getRandom().nextBoolean() ? 
                                    EntityType.ZOMBIE.create(serverLevel) : 
                                    EntityType.SKELETON.create(serverLevel);

                            if (summon != null) {
                                double dx = (mob.getRandom().nextDouble() - 0.5) * 4.0;
                                double dz = (mob.getRandom().nextDouble() - 0.5) * 4.0;
                                summon.setPos(mob.getX() + dx, mob.getY(), mob.getZ() + dz);
                                
                                if (summon instanceof Skeleton) {
                                    summon.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY); // Para que no usen el arco
                                }

                                // The summon is tagged with the current instance before clone
                                // preparation and spawning.
                                TraitInstanceContext.markSpawnedEntity(summon);

                                IronTraitEvents.prepareClone(summon, mob, mob.getData(EiMData.MOB_DATA).getMaterialCategory(), level);

                                summon.setTarget(mobEntity.getTarget());
                                // Priority 0 places the forced-target goal ahead of the summon's
                                // other targeting goals.
                                summon.targetSelector.addGoal(0, new EiMForcedTargetGoal(summon, mobEntity.getTarget()));

                                // The sound plays only if at least one addFreshEntity call
                                // succeeds. The smoke particles are sent for every created summon
                                // either way.
                                if (serverLevel.addFreshEntity(summon)) {
                                    spawnedAny = true;
                                }

                                serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, summon.getX(), summon.getY(), summon.getZ(), 10, 0.5, 0.5, 0.5, 0.05);
                            }
                        }

                        if (spawnedAny) {
                            mob.playSound(SoundEvents.EVOKER_PREPARE_ATTACK, 1.0f, 1.0f);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public String getDescription() {
        return "Invoca Zombies periódicamente durante el combate.";
    }
}
