/*
 * Three hooks share a per-instance "active" flag kept in the mob's persistent data. When the mob
 * is hit while not in that state and off cooldown, it gets invisibility, a short speed boost and
 * the flag. Hits taken while invisible and flagged only spawn puff particles in orbiting positions
 * around it. Each tick, the flag is cleared once invisibility has ended, which re-arms the
 * trigger. Separately, any hit the mob lands blinds its target for a level-scaled time.
 */
package com.galrebex.eim.trait.impl.evasion;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class IllusionistTrait implements EiMTrait {

    @Override
    public String getId() { return "illusionist"; }

    @Override
    public String getCategory() { return "ilusión"; }

    @Override
    public String getMaxMaterial() { return "oro"; }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int level) {
        if (mob.level().isClientSide) return;
        
        // Level 3 gives 25 + 105 = 130 ticks.
        int duration = 25 + (level * 35); // Level 1: 60 ticks (3s), Level 5: 200 ticks (10s)
        
        // Amplifier 0 is the lowest strength of blindness.
        target.addEffect(new MobEffectInstance(
            MobEffects.BLINDNESS, duration, 0));
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        if (mob.level().isClientSide) return;

        String activeKey = TraitInstanceContext.stateKey(mob, "eim_true_illusion_active");

        // Both conditions are needed: invisibility from another source without the flag falls to
        // the trigger branch instead.
        if (mob.isInvisible() && mob.getPersistentData().getBoolean(activeKey)) {
            if (mob.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.POOF, 
                    mob.getX(), mob.getY() + 1.0, mob.getZ(), 15, 0.5, 0.5, 0.5, 0.1);
                
                // Generate visuals of copies orbiting
                int numClones = 2 + level;
                // Using the entity age makes the clone positions move between successive hits.
                float time = mob.tickCount; // Entity age in ticks
                int healthBits = Float.floatToIntBits(mob.getHealth());
                
                for (int i = 0; i < numClones; i++) {
                    // The seed mixes the UUID's high bits, the clone index times 31337 and the
                    // health bits, so each clone gets its own orbit parameters, and these change
                    // whenever the mob's health changes.
                    long seed = mob.getUUID().getMostSignificantBits() ^ (i * 31337L) ^ healthBits;
                    Random rand = new Random(seed);
                    
                    // Clones are spaced evenly around a circle: at level 2 there are 4 clones, 90
                    // degrees apart.
                    float baseAngle = (i * (float) Math.PI * 2f / numClones);
                    // The radius ranges from 0.8 up to 0.8 + 0.5 + 0.2×level, for example up to
                    // 1.7 at level 2.
                    float baseRadius = 0.8f + rand.nextFloat() * (0.5f + level * 0.2f);
                    
                    // Individual unique orbit speeds and vertical/horizontal wobbles
                    float speedX = 0.02f + rand.nextFloat() * 0.03f;
                    float speedZ = 0.02f + rand.nextFloat() * 0.03f;
                    float speedY = 0.05f + rand.nextFloat() * 0.05f;
                    
                    float phaseX = rand.nextFloat() * (float) Math.PI * 2f;
                    float phaseZ = rand.nextFloat() * (float) Math.PI * 2f;
                    float phaseY = rand.nextFloat() * (float) Math.PI * 2f;
                    
                    // Erratic trajectories
                    double driftX = Math.cos(time * speedX + phaseX) * 1.5;
                    double driftZ = Math.sin(time * speedZ + phaseZ) * 1.5;
                    double driftY = Math.cos(time * speedY + phaseY) * 0.15;

                    // Each position is the point on the base circle plus a drift of up to 1.5
                    // blocks horizontally and 0.15 blocks vertically.
                    double xOffset = Math.cos(baseAngle) * baseRadius + driftX;
                    double zOffset = Math.sin(baseAngle) * baseRadius + driftZ;
                    double yOffset = driftY;

                    serverLevel.sendParticles(ParticleTypes.POOF, 
                        mob.getX() + xOffset, mob.getY() + 1.0 + yOffset, mob.getZ() + zOffset, 
                        8, 0.3, 0.5, 0.3, 0.05);
                }
            }
        } else {
            long currentTime = mob.level().getGameTime();
            String cooldownKey = TraitInstanceContext.stateKey(mob, "eim_true_illusion_last");
            long lastUse = mob.getPersistentData().getLong(cooldownKey);
            
            // Cooldown between 5 and 17 seconds depending on level
            int cooldown = Math.max(100, 340 - (level * 40));
            
            // The cooldown is 300 ticks at level 1, drops by 40 per level, and stays at 100 from
            // level 6 on; an unset key reads 0.
            if (currentTime - lastUse >= cooldown) {
                // The use is stamped before the effects are applied, so the cooldown counts from
                // the moment of triggering.
                mob.getPersistentData().putLong(cooldownKey, currentTime);
                
                // Turn invisible and fast
                mob.addEffect(new MobEffectInstance(
                    MobEffects.INVISIBILITY, 300, 0, false, false));
                // Both effects are created with ambient and particle visibility off, so they give
                // no particle hint; invisibility lasts 300 ticks and Speed II lasts 60.
                mob.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SPEED, 60, 1, false, false));
                
                // Later hits take the orbit branch until onTick sees the invisibility gone and
                // clears this flag.
                mob.getPersistentData().putBoolean(activeKey, true);
                
                if (mob.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.SMOKE,
                        mob.getX(), mob.getY() + 1.0, mob.getZ(), 20, 0.5, 0.5, 0.5, 0.1);
                }
            }
        }
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) return;

        String activeKey = TraitInstanceContext.stateKey(mob, "eim_true_illusion_active");

        // The flag lets this puff fire once per invisibility period, rather than on every visible
        // tick.
        if (!mob.isInvisible() && mob.getPersistentData().getBoolean(activeKey)) {
            // Invisibility expired
            mob.getPersistentData().putBoolean(activeKey, false);
            
            if (mob.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.POOF, 
                    mob.getX(), mob.getY() + 1.0, mob.getZ(), 10, 0.5, 0.5, 0.5, 0.1);
            }
        }
    }

    @Override
    public String getDescription() {
        return "Al ser herido, se vuelve invisible y genera espejismos visuales intangibles. Aplica ceguera a sus enemigos.";
    }
}
