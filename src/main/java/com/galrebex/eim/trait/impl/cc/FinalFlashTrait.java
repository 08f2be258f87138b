/*
 * Turns a mob's death into a delayed explosion. The first lethal hit is cancelled and starts a
 * countdown, and when the countdown ends the mob detonates and dies for real. onDeath and onTick
 * share three persistent-data entries, with keys built by TraitInstanceContext.stateKey: the
 * remaining timer, its starting value and a detonated flag. While the timer entry exists, every
 * death is cancelled. The detonated flag is set before the final kill, so that last death passes
 * through onDeath. Both hooks compute the blast radius the same way: 24 plus 8 per level.
 */
package com.galrebex.eim.trait.impl.cc;

import com.galrebex.eim.entity.EiMExplosionEntity;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.joml.Vector3f;

public class FinalFlashTrait implements EiMTrait {

    @Override public String getId() { return "final_flash"; }
    @Override public String getCategory() { return "explosivo"; }
    @Override public String getMaxMaterial() { return "netherite"; }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tick) {
        if (!mob.level().isClientSide) {
            String timerKey = TraitInstanceContext.stateKey(mob, "eim_final_flash_timer");
            String initialTimerKey = TraitInstanceContext.stateKey(mob, "eim_final_flash_initial_timer");
            String detonatedKey = TraitInstanceContext.stateKey(mob, "eim_final_flash_detonated");

            // The timer entry exists only between the cancelled death and the detonation, so this
            // branch runs only during the countdown.
            if (mob.getPersistentData().contains(timerKey)) {
                int timer = mob.getPersistentData().getInt(timerKey);
                int initialTimer = mob.getPersistentData().getInt(initialTimerKey);
                // This fallback keeps the pitch calculation below from dividing by zero when no
                // starting value was stored.
                if (initialTimer <= 0) initialTimer = 100;
                
                float radius = 24.0f + (romanLevel * 8.0f);

                if (timer % 10 == 0 && mob.level() instanceof ServerLevel serverLevel) {
                    // Pitch climbs from 0.5 toward 1.5 as the fuse burns down: with 100 starting
                    // ticks and 50 left, it is 1.0.
                    float pitch = 0.5f + ((float)(initialTimer - timer) / initialTimer);
                    serverLevel.playSound(null, mob.blockPosition(), SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 1.0f, pitch);
                    serverLevel.sendParticles(ParticleTypes.FLASH, mob.getX(), mob.getY() + 1.0D, mob.getZ(), 5, 0.5D, 0.5D, 0.5D, 0.1D);

                    // Draws a ring of dust on the blast radius, two points per block of radius,
                    // capped at 100: a radius of 32 gives 64 points.
                    int points = Math.min(100, (int)(radius * 2));
                    for(int i = 0; i < points; i++) {
                        double angle = 2 * Math.PI * i / points;
                        double px = mob.getX() + Math.cos(angle) * radius;
                        double pz = mob.getZ() + Math.sin(angle) * radius;
                        serverLevel.sendParticles(new DustParticleOptions(new Vector3f(1f, 0.8f, 0f), 2.0f), px, mob.getY() + 0.1D, pz, 1, 0, 0, 0, 0);
                    }
                }

                timer--;

                if (timer <= 0) {
                    // The timer is removed and the flag set before the kill, so onDeath no longer
                    // cancels the death at the end.
                    mob.getPersistentData().remove(timerKey);
                    mob.getPersistentData().putBoolean(detonatedKey, true);

                    if (mob.level() instanceof ServerLevel serverLevel) {
                        serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, mob.getX(), mob.getY() + 1.0D, mob.getZ(), 10, 2.0D, 2.0D, 2.0D, 0);
                        serverLevel.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, mob.getX(), mob.getY(), mob.getZ(), 200, radius/4, radius/4, radius/4, 0.2D);
                        serverLevel.playSound(null, mob.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 4.0f, 0.5f);
                    }

                    EiMExplosionEntity explosionEntity = new EiMExplosionEntity(mob.level(), mob.getX(), mob.getY(), mob.getZ(), radius, false);
                    mob.level().addFreshEntity(explosionEntity);
                    // Adds a vanilla explosion of power 10 with ExplosionInteraction.NONE, so it
                    // breaks no blocks.
                    mob.level().explode(mob, mob.getX(), mob.getY() + 0.5D, mob.getZ(), 10.0f, Level.ExplosionInteraction.NONE);

                    // With the detonated flag already set, this death goes through instead of
                    // restarting the fuse.
                    mob.setHealth(0.0f);
                    mob.die(mob.damageSources().generic());
                } else {
                    mob.getPersistentData().putInt(timerKey, timer);
                }
                // While the countdown runs, the server tick ends here.
                return;
            }
        }

        // On the client, this only shows ambient lava particles every 10 ticks, with a 20% chance
        // of an extra rising flame.
        if (mob.level().isClientSide && tick % 10 == 0) {
            mob.level().addParticle(ParticleTypes.LAVA, mob.getRandomX(0.5D), mob.getRandomY() + 0.5, mob.getRandomZ(0.5D), 0, 0, 0);
            if (mob.getRandom().nextFloat() < 0.2f) {
                mob.level().addParticle(ParticleTypes.FLAME, mob.getRandomX(0.5D), mob.getRandomY() + 0.5D, mob.getRandomZ(0.5D), 0.0D, 0.05D, 0.0D);
            }
        }
    }

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int romanLevel) {
        if (mob.level().isClientSide) return;

        String detonatedKey = TraitInstanceContext.stateKey(mob, "eim_final_flash_detonated");
        String timerKey = TraitInstanceContext.stateKey(mob, "eim_final_flash_timer");
        String initialTimerKey = TraitInstanceContext.stateKey(mob, "eim_final_flash_initial_timer");

        if (mob.getPersistentData().getBoolean(detonatedKey)) {
            return; 
        }

        // A death during the countdown is cancelled without resetting the timer, so more hits
        // cannot lengthen the fuse.
        if (mob.getPersistentData().contains(timerKey)) {
            event.setCanceled(true);
            mob.setHealth(1.0f);
            return;
        }

        event.setCanceled(true);
        mob.setHealth(1.0f);

        float radius = 24.0f + (romanLevel * 8.0f);
        // The fuse is the radius times 2.5, but at least 100 ticks: level 1 (radius 32) gives 100,
        // and level 4 (radius 56) gives 140.
        int initialTimer = Math.max(100, (int)(radius * 2.5f));
        mob.getPersistentData().putInt(timerKey, initialTimer);
        mob.getPersistentData().putInt(initialTimerKey, initialTimer);

        // Glowing and levitation last 20 ticks longer than the fuse, so they cover the whole
        // countdown.
        mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, initialTimer + 20, 0, false, false));
        mob.addEffect(new MobEffectInstance(MobEffects.LEVITATION, initialTimer + 20, 0, false, false));

        if (mob.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, mob.blockPosition(), SoundEvents.TNT_PRIMED, SoundSource.HOSTILE, 1.5f, 1.0f);
        }
    }
}
