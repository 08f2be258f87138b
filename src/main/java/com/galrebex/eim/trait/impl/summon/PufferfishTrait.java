/*
 * Turns the mob into a pufferfish launcher, all on the server. When a living attacker hurts it, at
 * most once per 60 game ticks, it fires one fully puffed pufferfish from eye height toward the
 * attacker. The cooldown timestamp lives in the mob's persistent data under an instance-scoped
 * key. When the mob dies, it scatters 2 + level pufferfish (at most six) in random directions,
 * each prepared as a clone and aimed at a living killer.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.event.IronTraitEvents;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Pufferfish;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * 1. Al recibir daño: lanza un Pez Globo venenoso contra el atacante (cooldown 3s).
 * 2. Al morir: Estalla invocando peces globo. La cantidad depende del nivel (2 + nivel, máximo 6).
 */
public class PufferfishTrait implements EiMTrait {

    @Override
    public String getId() {
        return "pufferfish";
    }

    @Override
    public String getCategory() {
        return "pufferfish";
    }

    @Override
    public String getMaxMaterial() {
        return "hierro";
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        if (mob.level().isClientSide || mob.isDeadOrDying() || !(event.getSource().getEntity() instanceof LivingEntity)) return;

        // Cooldown de 3 segundos (60 ticks)
        String cooldownKey = TraitInstanceContext.stateKey(mob, "eim_last_puffer");
        // A timestamp that was never stored reads as 0, so the first hit passes once the game time
        // is at least 60.
        long lastPufferTick = mob.getPersistentData().getLong(cooldownKey);
        long currentTick = mob.level().getGameTime();
        
        if (currentTick - lastPufferTick < 60) return; // 3 segundos no han pasado
        // The timestamp is written before the spawn steps, so the cooldown starts even if creating
        // the pufferfish fails.
        mob.getPersistentData().putLong(cooldownKey, currentTick);

        LivingEntity attacker = null;
        if (event.getSource().getEntity() instanceof LivingEntity le) {
            attacker = le;
        } else if (mob instanceof Mob mobEntity && mobEntity.getTarget() != null) {
            attacker = mobEntity.getTarget();
        }

        if (attacker != null && mob.level() instanceof ServerLevel serverLevel) {
            Pufferfish pufferfish = EntityType.PUFFERFISH.create(serverLevel);
            if (pufferfish != null) {
                pufferfish.setPos(mob.getX(), mob.getEyeY(), mob.getZ());
                // Unlike the death burst, this passes an empty category and level 0 instead of the
                // mob's own values.
                IronTraitEvents.prepareClone(pufferfish, mob, "", 0);

                pufferfish.setTarget(attacker);
                // Lo inflamos al máximo para causar daño y envenenar
                pufferfish.setPuffState(2); 
                
                // Lo impulsamos hacia el objetivo (usando Vec3 para normalizar)
                Vec3 raw = new Vec3(
                    attacker.getX() - mob.getX(),
                    attacker.getEyeY() - mob.getEyeY(),
                    attacker.getZ() - mob.getZ()
                );
                Vec3 targetVec;
                // This guards against a near-zero direction when the attacker and mob share a
                // position. The fish is then launched straight up.
                if (raw.lengthSqr() < 1e-7) {
                    targetVec = new Vec3(0, 1, 0); // Up by default if on top
                } else {
                    targetVec = raw.normalize();
                }
                
                // The fish moves at 1.5 along the unit direction, with 0.2 extra lift. An attacker
                // due east at equal eye height gives (1.5, 0.2, 0).
                pufferfish.setDeltaMovement(targetVec.x * 1.5, targetVec.y * 1.5 + 0.2, targetVec.z * 1.5);
                
                serverLevel.addFreshEntity(pufferfish);
            }
        }
    }

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int level) {
        if (mob.level().isClientSide) return;

        if (mob.level() instanceof ServerLevel serverLevel) {
            // Invocar 2 + nivel peces (máx 6 peces)
            int count = Math.min(2 + level, 6);

            // Level 1 gives 3 fish, and level 4 or more gives the cap of 6.
            for (int i = 0; i < count; i++) {
                Pufferfish pufferfish = EntityType.PUFFERFISH.create(serverLevel);
                if (pufferfish != null) {
                    pufferfish.setPos(mob.getX(), mob.getY() + 0.5, mob.getZ());
                    IronTraitEvents.prepareClone(pufferfish, mob, mob.getData(EiMData.MOB_DATA).getMaterialCategory(), level);

                    pufferfish.setPuffState(2); // Peces globo inflados
                    
                    // Les damos una ráfaga de explosión en todas direcciones
                    double dx = (mob.getRandom().nextDouble() - 0.5) * 1.5;
                    // Horizontal speeds fall in [-0.75, 0.75) and the upward speed in [0.5, 1.0),
                    // so the fish burst outward and up.
                    double dy = 0.5 + mob.getRandom().nextDouble() * 0.5;
                    double dz = (mob.getRandom().nextDouble() - 0.5) * 1.5;
                    pufferfish.setDeltaMovement(dx, dy, dz);

                    // Only a plain target is set here. There is no forced-target goal, unlike the
                    // launched fish in onHurt.
                    if (event.getSource().getEntity() instanceof LivingEntity le) {
                        pufferfish.setTarget(le);
                    }
                    
                    serverLevel.addFreshEntity(pufferfish);
                }
            }
        }
    }

    @Override
    public String getDescription() {
        return "Lanza un Pez Globo venenoso al recibir daño y estalla en múltiples peces al morir.";
    }
}
