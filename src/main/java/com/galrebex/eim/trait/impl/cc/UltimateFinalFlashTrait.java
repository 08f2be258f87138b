/*
 * Turns a lethal death into a delayed detonation. onDeath cancels the first death, pins health at
 * 1 and stores a countdown in the mob's persistent data. onTick then counts it down on the server
 * with rising warning sounds, particles and a red ring at the blast radius, and finally spawns an
 * explosion entity and kills the mob. A detonated flag written just before that kill lets onDeath
 * pass the final death through instead of restarting the countdown. Both methods build the three
 * state keys with TraitInstanceContext.stateKey from the same base names, so those names must stay
 * in sync.
 */
package com.galrebex.eim.trait.impl.cc;

import com.galrebex.eim.registry.EiMSounds;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.joml.Vector3f;

public class UltimateFinalFlashTrait implements EiMTrait {

    @Override
    public String getId() {
        return "ultimate_final_flash";
    }

    @Override
    public String getCategory() {
        return "explosivo";
    }

    @Override
    public String getMaxMaterial() {
        return "netherite";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int age) {
        if (!mob.level().isClientSide) {
            String timerKey = TraitInstanceContext.stateKey(mob, "eim_ultimate_flash_timer");
            String initialTimerKey = TraitInstanceContext.stateKey(mob, "eim_ultimate_flash_initial_timer");
            String detonatedKey = TraitInstanceContext.stateKey(mob, "eim_ultimate_flash_detonated");
            
            // Only a mob whose death was already intercepted has the timer key; for any other mob
            // nothing runs on the server.
            if (mob.getPersistentData().contains(timerKey)) {
                int timer = mob.getPersistentData().getInt(timerKey);
                int initialTimer = mob.getPersistentData().getInt(initialTimerKey);
                // Falls back to 100 when the stored value is missing or zero, which also keeps the
                // pitch division below from dividing by zero.
                if (initialTimer <= 0) initialTimer = 100;
                // Same radius formula as onDeath: level 1 gives 24 + 16 = 40 blocks, level 2 gives
                // 56.
                float radius = 24.0f + (level * 16.0f);

                // Sistema de Advertencia Progresiva (cuenta atrás)
                if (timer % 10 == 0 && mob.level() instanceof ServerLevel serverLevel) {
                    // Pitch climbs from 0.5 as the timer drops: with initialTimer 100, timer 100
                    // gives 0.5 and timer 10 gives 0.5 + 90/100 = 1.4.
                    float pitch = 0.5f + ((float) (initialTimer - timer) / initialTimer); // El sonido sube de tono conforme se acerca
                    serverLevel.playSound(null, mob.blockPosition(), SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 1.5f, pitch);
                    
                    serverLevel.sendParticles(ParticleTypes.FLAME,
                            mob.getX(), mob.getY() + 1.0, mob.getZ(), 15, 0.5, 0.5, 0.5, 0.2);
                            
                    serverLevel.sendParticles(ParticleTypes.FLASH,
                            mob.getX(), mob.getY() + 1.0, mob.getZ(), 10, 1.0, 1.0, 1.0, 0.1);
                            
                    // Dibujar aviso del radio letal
                    for (int i = 0; i < Math.min(120, (int)(radius * 2)); i++) {
                        // The ring has twice the radius in points, capped at 120, spread evenly
                        // around the circle: radius 40 gives 80 points 4.5 degrees apart, and
                        // radius 60 or more gives 120.
                        double angle = 2 * Math.PI * i / Math.min(120, (int)(radius * 2));
                        double cx = mob.getX() + radius * Math.cos(angle);
                        double cz = mob.getZ() + radius * Math.sin(angle);
                        serverLevel.sendParticles(new DustParticleOptions(new Vector3f(1.0f, 0.0f, 0.0f), 2.5f),
                                cx, mob.getY() + 0.1, cz, 1, 0, 0, 0, 0);
                    }
                }
                
                // The decrement comes after the warning check, so with a start of 100, warnings
                // fire while the stored value is 100, 90, ... 10, and the blast happens on the
                // tick that reads 1.
                timer--;
                
                // Plays two ticks before detonation, since the next two ticks decrement to 1 and
                // then to 0.
                if (timer == 2 && mob.level() instanceof ServerLevel serverLevel) {
                    serverLevel.playSound(null, mob.blockPosition(), EiMSounds.VEGETA.get(), SoundSource.HOSTILE, 10.0F, 1.0F);
                }

                if (timer <= 0) {
                    // Removing the timer and setting the flag before dying matters: onDeath sees
                    // the flag and returns without cancelling, so this death is final instead of
                    // starting a new countdown.
                    mob.getPersistentData().remove(timerKey);
                    mob.getPersistentData().putBoolean(detonatedKey, true);
                    
                    if (mob.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, mob.getX(), mob.getY() + 1.0, mob.getZ(), 20, 3.0, 3.0, 3.0, 0.0);
                        serverLevel.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, mob.getX(), mob.getY(), mob.getZ(), 300, radius / 3.0f, radius / 3.0f, radius / 3.0f, 0.3);
                        serverLevel.playSound(null, mob.blockPosition(), EiMSounds.NUCLEAR_EXPLOSION.get(), SoundSource.HOSTILE, 15.0f, 1.0f);
                    }

                    // Aplicar el mega-daño
                    com.galrebex.eim.entity.EiMExplosionEntity explosionEntity = new com.galrebex.eim.entity.EiMExplosionEntity(mob.level(), mob.getX(), mob.getY(), mob.getZ(), radius, true);
                    explosionEntity.setOwner(mob);
                    mob.level().addFreshEntity(explosionEntity);
                    
                    // Ahora matamos permanentemente al mob porque ya detonó
                    mob.setHealth(0.0f);
                    // Health is zeroed and die is called directly with generic damage, so the
                    // mob's death does not depend on the explosion reaching it.
                    mob.die(mob.damageSources().generic());
                } else {
                    // Writes the decremented value back, because persistent data is the only place
                    // the countdown is kept between ticks.
                    mob.getPersistentData().putInt(timerKey, timer);
                }
                return;
            }
        }

        // Runs on the client only and does not check the countdown, so every mob with this trait
        // shows these particles on each fifth tick of age.
        if (mob.level().isClientSide && age % 5 == 0) {
            mob.level().addParticle(ParticleTypes.LAVA,
                    mob.getRandomX(0.5), mob.getRandomY() + 0.5, mob.getRandomZ(0.5),
                    0.0, 0.0, 0.0);
            mob.level().addParticle(ParticleTypes.FLAME,
                    mob.getRandomX(0.6), mob.getRandomY() + 0.5, mob.getRandomZ(0.6),
                    0.0, 0.05, 0.0);
        }
    }

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int level) {
        if (mob.level().isClientSide()) return;
        String detonatedKey = TraitInstanceContext.stateKey(mob, "eim_ultimate_flash_detonated");
        String timerKey = TraitInstanceContext.stateKey(mob, "eim_ultimate_flash_timer");
        String initialTimerKey = TraitInstanceContext.stateKey(mob, "eim_ultimate_flash_initial_timer");
        
        // Prevenir bucle infinito si ya detonó y queremos matarlo
        if (mob.getPersistentData().getBoolean(detonatedKey)) {
            return;
        }

        // Durante la cuenta regresiva el mob no puede morir
        if (mob.getPersistentData().contains(timerKey)) {
            // A death during the countdown is cancelled and health reset to 1, so damage taken
            // while primed cannot end the countdown early.
            event.setCanceled(true);
            mob.setHealth(1.0f);
            return;
        }

        // Iniciar la cuenta regresiva
        event.setCanceled(true);
        mob.setHealth(1.0f);
        
        float radius = 24.0f + (level * 16.0f);
        
        // Bigger blasts get a longer fuse, never under 100 ticks: level 1 gives radius 40 and 100
        // ticks, level 2 gives 56 * 2.5 = 140, and level 4 gives 88 * 2.5 = 220.
        int initialTimer = Math.max(100, (int)(radius * 2.5f)); // La cuenta regresiva depende del tamaño, mínimo 5 segundos
        
        // Estado: entra en cuenta regresiva.
        mob.getPersistentData().putInt(timerKey, initialTimer);
        // The starting value is stored apart from the running timer so onTick can tell how far the
        // countdown has gone when it sets the warning pitch.
        mob.getPersistentData().putInt(initialTimerKey, initialTimer);

        // Both effects last 20 ticks past the fuse so they do not run out before detonation.
        mob.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.GLOWING, initialTimer + 20, 0, false, false));
        mob.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.LEVITATION, initialTimer + 20, 0, false, false));
        
        if (mob.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, mob.blockPosition(), SoundEvents.TNT_PRIMED, SoundSource.HOSTILE, 2.0F, 0.8F);
        }
    }
}
