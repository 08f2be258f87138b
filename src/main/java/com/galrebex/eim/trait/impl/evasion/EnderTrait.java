/*
 * On incoming damage from a projectile or a living attacker, the mob may teleport away and cancel
 * the hit. It rolls a level-scaled chance, then checks a 40-game-tick cooldown kept in persistent
 * data. It first tries to land 2 blocks behind a living attacker, then makes up to 16 random
 * attempts nearby. Only a successful teleport stamps the cooldown, cancels the damage, and plays
 * the portal particles and sound.
 */
package com.galrebex.eim.trait.impl.evasion;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class EnderTrait implements EiMTrait {
    private static final String LAST_TP_TAG = "eim_last_ender_tp";
    private static final long COOLDOWN = 40L;

    @Override
    public String getId() { return "ender"; }

    @Override
    public String getCategory() { return "evasion"; }

    @Override
    public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        if (mob.level().isClientSide()) return;

        DamageSource source = event.getSource();
        Entity direct = source.getDirectEntity();
        Entity attacker = source.getEntity();

        // Only react to projectiles or living attackers
        if (direct == attacker && !(attacker instanceof LivingEntity)) return;

        // Level 1 gives a 20% chance and level 9 or higher always passes, since nextDouble is
        // below 1.
        double chance = 0.1 + (level * 0.1);
        if (mob.getRandom().nextDouble() > chance) return;

        long currentTime = mob.level().getGameTime();
        String cooldownKey = TraitInstanceContext.stateKey(mob, LAST_TP_TAG);
        // The random roll happens before this cooldown check, so hits during the cooldown still
        // consume a roll.
        long lastTp = mob.getPersistentData().getLong(cooldownKey);

        if (currentTime - lastTp >= COOLDOWN) {
            LivingEntity livingAttacker = attacker instanceof LivingEntity le ? le : null;
            boolean success = false;

            // The departure point is saved for the first particle burst after the mob moves.
            double oldX = mob.getX();
            double oldY = mob.getY();
            double oldZ = mob.getZ();

            if (livingAttacker != null) {
                Vec3 look = livingAttacker.getLookAngle();
                // The look vector includes pitch, so an attacker looking up or down shifts the
                // target point's height as well.
                Vec3 behind = livingAttacker.position().subtract(look.scale(2.0));
                success = mob.randomTeleport(behind.x, behind.y, behind.z, true);
            }

            if (!success) {
                // Each try offsets by up to ±8 blocks in x and z and by −8 to +7 in y, since
                // nextInt(16) is 0–15.
                for (int i = 0; i < 16; i++) {
                    double tx = mob.getX() + (mob.getRandom().nextDouble() - 0.5) * 16.0;
                    double ty = mob.getY() + (mob.getRandom().nextInt(16) - 8);
                    double tz = mob.getZ() + (mob.getRandom().nextDouble() - 0.5) * 16.0;
                    if (mob.randomTeleport(tx, ty, tz, true)) {
                        success = true;
                        break;
                    }
                }
            }

            if (success) {
                // A failed teleport leaves the cooldown unstamped, so the next qualifying hit can
                // try again.
                mob.getPersistentData().putLong(cooldownKey, currentTime);
                // Cancelling the event makes the whole hit miss, only when the mob has actually
                // moved.
                event.setCanceled(true);

                if (mob.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.PORTAL,
                        oldX, oldY + mob.getBbHeight()/2, oldZ,
                        20, mob.getBbWidth()*0.5, mob.getBbHeight()*0.5, mob.getBbWidth()*0.5, 0.1);
                    serverLevel.sendParticles(ParticleTypes.PORTAL,
                        mob.getX(), mob.getY() + mob.getBbHeight()/2, mob.getZ(),
                        20, mob.getBbWidth()*0.5, mob.getBbHeight()*0.5, mob.getBbWidth()*0.5, 0.1);

                    serverLevel.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT,
                        SoundSource.HOSTILE, 1.0f, 1.0f);
                }
            }
        }
    }
}
