/*
 * Makes a mob answer damage from a living attacker with a wither skull aimed at the attacker's
 * eyes, at most once per 60 game ticks. On the client, it puffs smoke every 10 ticks.
 */
package com.galrebex.eim.trait.impl.magic;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;
import com.galrebex.eim.util.EiMMathUtil;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.phys.Vec3;

/**
 * VENGANZA (Wither)
 * Dispara un cráneo de wither hacia el atacante tras ser herido.
 */
public class VengefulTrait implements EiMTrait {
    @Override
    public String getId() { return "vengeful"; }

    @Override
    public String getCategory() { return "wither"; }

    @Override
    public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide && tick % 10 == 0) {
            mob.level().addParticle(ParticleTypes.SMOKE, mob.getRandomX(0.5), mob.getRandomY(), mob.getRandomZ(0.5), 0, 0.05, 0);
        }
    }

    @Override
    public void onHurt(LivingEntity mob, net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event, int romanLevel) {
        if (mob.level().isClientSide) return;

        // Only damage whose source entity is living triggers the skull.
        if (event.getSource().getEntity() instanceof LivingEntity attacker) {
            String cooldownKey = TraitInstanceContext.stateKey(mob, "EiM_VengefulLastTime");
            // A missing key reads as 0, so the first hit fires once game time reaches 60.
            long lastTime = mob.getPersistentData().getLong(cooldownKey);
            if (mob.level().getGameTime() - lastTime < 60) return;

            Vec3 startPos = mob.getEyePosition();
            Vec3 targetPos = attacker.getEyePosition();
            Vec3 dir = EiMMathUtil.safeNormalize(targetPos.subtract(startPos));

            WitherSkull skull = new WitherSkull(mob.level(), mob, dir);
            skull.getPersistentData().putBoolean("eim_custom_bullet", true);
            // Spawned one block ahead of the eyes along the aim, so it does not start inside the
            // mob.
            skull.setPos(startPos.x + dir.x, startPos.y + dir.y, startPos.z + dir.z);
            skull.getTags().add("EiM_VengefulSkull");

            mob.level().addFreshEntity(skull);
            // The stamp is written only after a skull spawns, so hits during the cooldown do not
            // extend it.
            mob.getPersistentData().putLong(cooldownKey, mob.level().getGameTime());
        }
    }
}
