/*
 * On a server-side hit, removes one randomly chosen beneficial effect from the target. Only if
 * that removal succeeds does it heal the attacker and play a sound and witch particles at the
 * attacker's position. Targets with no beneficial effects are left untouched.
 */
package com.galrebex.eim.trait.impl.poison;

import com.galrebex.eim.trait.EiMTrait;

import java.util.stream.Collectors;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class DrainTrait implements EiMTrait {
    @Override
    public String getId() { return "drain"; }

    @Override
    public String getCategory() { return "maldicion"; }

    @Override
    public String getMaxMaterial() { return "oro"; }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int romanLevel) {
        if (mob.level().isClientSide) return;

        // Obtener una lista de todos los efectos BENEFICIOSOS actuales del objetivo
        var beneficialEffects = target.getActiveEffects().stream()
                .filter(effect -> effect.getEffect().value().getCategory() == MobEffectCategory.BENEFICIAL)
                .collect(Collectors.toList());

        if (!beneficialEffects.isEmpty()) {

            // The isEmpty guard above keeps nextInt's bound positive.
            var effectToRemove = beneficialEffects.get(mob.getRandom().nextInt(beneficialEffects.size()));

            // When removal reports false, this return skips the heal, sound and particles, so
            // nothing is gained.
            if (!target.removeEffect(effectToRemove.getEffect())) {
                return;
            }

            // Heals 4 plus the level, e.g. level 2 restores 6 health.
            mob.heal(4.0F + romanLevel);

            // A null player makes the sound audible to every nearby player.
            mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                    SoundEvents.PLAYER_BURP, SoundSource.HOSTILE, 1.0f, 1.0f);

            if (mob.level() instanceof ServerLevel serverLevel) {
                // Fifteen particles one block above the mob's feet, spread half a block on each
                // axis.
                serverLevel.sendParticles(ParticleTypes.WITCH, mob.getX(), mob.getY() + 1.0D, mob.getZ(),
                        15, 0.5D, 0.5D, 0.5D, 0.1D);
            }
        }
    }
}
