/*
 * This cancels the mob's first death and brings it back at half its maximum health, with at least
 * 1 point. On the server it also grants absorption and regeneration, then shows particles and
 * plays the totem sound. The visual and sound helpers are public and static, and each one returns
 * early when the entity is not on the server.
 */
package com.galrebex.eim.trait.regen;

import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.registry.EiMParticles;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class TenaciousTrait implements EiMTrait {

    public static final String NBT_KEY = "eim_tenacious_used";
    /**
     * This is the share of maximum health restored on revival.
     */
    private static final float REVIVE_PERCENT = 0.50f;

    @Override public String getId()          { return "tenacious"; }
    @Override public String getCategory()    { return "vida"; }
    @Override public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int level) {
        String usedKey = TraitInstanceContext.stateKey(mob, NBT_KEY);
        if (mob.getPersistentData().getBoolean(usedKey)) return;

        event.setCanceled(true);

        mob.getPersistentData().putBoolean(usedKey, true);
        EiMNetwork.syncToTracking(mob);

        float reviveHP = mob.getMaxHealth() * REVIVE_PERCENT;
        // The floor of 1 keeps a mob with very low maximum health alive: a maximum of 1.5 gives
        // 0.75, which is raised to 1.
        mob.setHealth(Math.max(1.0f, reviveHP));

        if (mob.level() instanceof ServerLevel serverLevel) {
            mob.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0));
            mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));

            spawnRevivalVisual(mob);
            playRevivalSound(mob);
        }
    }

    /**
     * This sends 30 particles centred at mid-height, spread half the entity's width horizontally
     * and half its height vertically, at speed 0.02.
     */
    public static void spawnRevivalVisual(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel serverLevel)) return;
        double particleSpread = entity.getBbWidth() * 0.5;
        serverLevel.sendParticles(
            EiMParticles.TENACIOUS_TOTEM.get(),
            entity.getX(),
            entity.getY() + entity.getBbHeight() * 0.5,
            entity.getZ(),
            30,
            particleSpread,
            entity.getBbHeight() * 0.5,
            particleSpread,
            0.02
        );
    }

    /**
     * The totem sound plays at the entity's block position with pitch 0.7, lower than the default
     * of 1.
     */
    public static void playRevivalSound(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel serverLevel)) return;
        serverLevel.playSound(
            null,
            entity.blockPosition(),
            SoundEvents.TOTEM_USE,
            SoundSource.HOSTILE,
            1.0f,
            0.7f
        );
    }

    @Override
    public String getDescription() {
        return "Vuelve a la vida una vez con la mitad de HP.";
    }
}
