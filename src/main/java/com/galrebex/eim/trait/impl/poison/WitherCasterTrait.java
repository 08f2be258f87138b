/*
 * Fires a wither skull on a server-side timer that shortens with level. The target is the mob's
 * last attacker or, failing that, its current target, and it must be alive and within 20 blocks.
 * Each shot is gated through TraitInstanceContext.tryStartQueuedActivation and tagged in the
 * skull's persistent data. From level 5, half the skulls are dangerous.
 */
package com.galrebex.eim.trait.impl.poison;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.phys.Vec3;

public class WitherCasterTrait implements EiMTrait {
    @Override public String getId() { return "wither_caster"; }
    @Override public String getCategory() { return "wither"; }
    @Override public String getMaxMaterial() { return "oro"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) return;

        // Delay reducido por nivel: Nivel 1 (~3.6s), Nivel 5 (2s), minimo 1.5s
        int interval = Math.max(30, 80 - (level * 8));

        // Level 1 gives 80 - 8 = 72 ticks. From level 7, 80 - 56 = 24 falls below the floor, so 30
        // ticks is used.
        if (TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) {
            LivingEntity target = mob.getLastHurtByMob();
            // The last attacker wins over the AI target. Only Mob instances have a target to fall
            // back on.
            if (target == null && mob instanceof Mob m) target = m.getTarget();

            // 400 is the squared distance, so the range is 20 blocks.
            if (target != null && target.isAlive() && mob.distanceToSqr(target) < 400.0) {

                // --- SISTEMA DE CRÁNEOS PELIGROSOS ---
                // Desde nivel 5, 50% de probabilidad de cráneo peligroso
                boolean isDangerous = (level >= 5) && mob.getRandom().nextBoolean();

                // Dirección hacia el objetivo; se evita un vector nulo
                Vec3 dir = new Vec3(
                        target.getX() - mob.getX(),
                        target.getY(0.5) - mob.getY(0.5),
                        target.getZ() - mob.getZ()
                );

                // When mob and target share a position, the near-zero vector is replaced with a
                // small upward one so the skull still gets a direction.
                if (dir.lengthSqr() < 1.0E-7D) dir = new Vec3(0, 0.1, 0);

                WitherSkull skull = new WitherSkull(mob.level(), mob, dir);
                skull.getPersistentData().putBoolean("eim_custom_bullet", true);

                // Repositions the skull to half the mob's hitbox height above its feet.
                skull.setPos(mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ());

                // Cráneo peligroso (azul)
                skull.setDangerous(isDangerous);

                mob.level().addFreshEntity(skull);

                mob.playSound(SoundEvents.WITHER_SHOOT, 1.0F, 1.0F);
            }
        }
    }
}
