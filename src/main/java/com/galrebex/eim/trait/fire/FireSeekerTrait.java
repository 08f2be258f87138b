/*
 * On the server, periodically launches a homing shulker bullet at the mob's attacker or AI target,
 * and keeps the mob immune to fire. onAttach and every tick re-apply fire resistance through
 * FireTraitProtection. onHurt cancels any damage tagged as fire. The UUID of the last launched
 * bullet is stored in the mob's persistent data. A new bullet is skipped while the stored one
 * still exists and is alive. Each bullet carries marker flags and the tier in its own persistent
 * data.
 */
package com.galrebex.eim.trait.fire;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class FireSeekerTrait implements EiMTrait {
    /**
     * Base name for the stored bullet UUID, combined with the mob through
     * TraitInstanceContext.stateKey.
     */
    public static final String NBT_KEY_BULLET = "eim_seeker_uuid";

    @Override public String getId() { return "fire_seeker"; }
    @Override public String getCategory() { return "fuego"; }
    @Override public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onAttach(LivingEntity mob, int tier) {
        FireTraitProtection.ensure(mob);
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int tier) {
        if (event.getSource().is(DamageTypeTags.IS_FIRE)) {
            event.setCanceled(true);
        }
    }

    @Override
    public void onTick(LivingEntity mob, int tier, int ageTicks) {
        if (mob.level().isClientSide) return;
        FireTraitProtection.ensure(mob);
        // Example: tier 2 gives 120 - 30 = 90 ticks between attempts; tier 6 and above reach the
        // 40-tick floor.
        int interval = Math.max(40, 120 - (tier * 15));
        // An activation is only requested on ticks where the age is a multiple of the interval.
        if (TraitInstanceContext.tryStartQueuedActivation(mob, ageTicks % interval == 0)) {
            LivingEntity target = mob.getLastHurtByMob();
            // Prefers the last attacker and falls back to the AI target, the reverse of the
            // fire-shooting traits.
            if (target == null && mob instanceof Mob m) target = m.getTarget();
            
            // 600 is a squared distance, roughly a 24.5-block range.
            if (target != null && target.isAlive() && mob.distanceToSqr(target) < 600) {
                ServerLevel level = (ServerLevel) mob.level();
                String bulletKey = TraitInstanceContext.stateKey(mob, NBT_KEY_BULLET);
                // Only one tracked missile at a time
                if (mob.getPersistentData().hasUUID(bulletKey)) {
                    UUID bulletId = mob.getPersistentData().getUUID(bulletKey);
                    Entity existingBullet = level.getEntity(bulletId);
                    // A stale UUID, whose bullet is gone, dead or not a ShulkerBullet, falls
                    // through and is overwritten by the new bullet's UUID below.
                    if (existingBullet instanceof ShulkerBullet && existingBullet.isAlive()) return;
                }
                ShulkerBullet bullet = new ShulkerBullet(mob.level(), mob, target, Direction.Axis.Y);
                // Marker flags and the tier are written before the bullet is added to the level.
                bullet.getPersistentData().putBoolean("eim_custom_bullet", true);
                bullet.getPersistentData().putBoolean("eim_fire_seeker", true);
                bullet.getPersistentData().putInt("eim_seeker_level", tier);
                mob.level().addFreshEntity(bullet);
                mob.getPersistentData().putUUID(bulletKey, bullet.getUUID());
                mob.playSound(SoundEvents.SHULKER_SHOOT, 2.0F, (mob.getRandom().nextFloat() - mob.getRandom().nextFloat()) * 0.2F + 1.0F);
            }
        }
    }

    @Override
    public String getDescription() { return "Dispara un misil rastreador de fuego que explota al impactar."; }
}
