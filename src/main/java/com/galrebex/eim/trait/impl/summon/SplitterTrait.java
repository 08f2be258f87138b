/*
 * When the mob dies on the server, spawns two new mobs of the same entity type at half its trait
 * level, rounded down. They are offset diagonally by half a block either way. Each copy gets a
 * copy of every equipment stack with drop chance 0, the original's target pinned by a priority-0
 * forced-target goal, and clone preparation with the halved level, followed by poof particles.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.event.IronTraitEvents;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class SplitterTrait implements EiMTrait {

    @Override
    public String getId() {
        return "splitter";
    }

    @Override
    public String getCategory() {
        return "splitter";
    }

    @Override
    public String getMaxMaterial() {
        return "esmeralda";
    }

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int level) {
        if (mob.level().isClientSide) return;

        // El nivel de los clones es la mitad
        int newLevel = level / 2;
        // Integer division rounds down: level 5 gives 2 and level 3 gives 1.
        if (newLevel < 1) return; // Si el nivel era 1 (I), se divide en 0 (no hay clones)

        if (mob.level() instanceof ServerLevel serverLevel) {
            // Crear 2 clones (Slime-like)
            for (int i = 0; i < 2; i++) {
                // Usar el tipo del mob original
                Entity cloneEntity = mob.getType().create(serverLevel);
                // A type whose created entity is not a Mob yields no clone.
                if (cloneEntity instanceof Mob clone) {
                    // Posicionarlos ligeramente desplazados
                    clone.setPos(mob.getX() + (i == 0 ? 0.5 : -0.5), mob.getY(), mob.getZ() + (i == 0 ? 0.5 : -0.5));
                    
                    // Copiar items del equipo para que no nazcan en calzoncillos
                    for (EquipmentSlot slot : EquipmentSlot.values()) {
                        // copy() gives each clone its own item stacks instead of sharing the dying
                        // mob's instances.
                        clone.setItemSlot(slot, mob.getItemBySlot(slot).copy());
                        clone.setDropChance(slot, 0.0f); // Que no suelten el equipo
                    }

                    // Copiar su objetivo actual
                    if (mob instanceof Mob originalMob) {
                        // The target is copied only when the original is a Mob and currently has
                        // one.
                        LivingEntity target = originalMob.getTarget();
                        if (target != null) {
                            clone.setTarget(target);
                            clone.targetSelector.addGoal(0, new EiMForcedTargetGoal(clone, target));
                        }
                    }

                    // The halved newLevel is passed here, not the original level.
                    IronTraitEvents.prepareClone(clone, mob, mob.getData(EiMData.MOB_DATA).getMaterialCategory(), newLevel);

                    // Particles are sent after the add call whatever its result, centred on the
                    // clone's mid-height and spread by its size.
                    serverLevel.addFreshEntity(clone);
                    
                    // Partículas para indicar la división (poof)
                    serverLevel.sendParticles(ParticleTypes.POOF, 
                            clone.getX(), clone.getY() + clone.getBbHeight() / 2.0f, clone.getZ(),
                            15, clone.getBbWidth() * 0.5, clone.getBbHeight() * 0.5, clone.getBbWidth() * 0.5, 0.05);
                }
            }
        }
    }
    
    @Override
    public String getDescription() {
        return "Al morir, se divide en 2 copias con la mitad de nivel romano.";
    }
}
