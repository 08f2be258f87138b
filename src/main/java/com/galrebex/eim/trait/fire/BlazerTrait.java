/*
 * Gives a mob a cooldown-gated attack that fires a small fireball straight at its target, on the
 * server only. Each tick, a per-mob cooldown in the mob's persistent data counts down. Once it
 * reaches zero, the shot is offered to TraitInstanceContext's queued activation under the
 * "fireball" name. The fireball is fired only if that call returns true. After a shot, the
 * cooldown is reset from the tier plus random jitter.
 */
package com.galrebex.eim.trait.fire;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.phys.Vec3;

public class BlazerTrait implements EiMTrait {
    /**
     * Base name of the cooldown counter; it is passed with the mob through
     * TraitInstanceContext.stateKey to form the key actually stored.
     */
    public static final String NBT_COOLDOWN = "eim_blazer_cd";

    @Override public String getId() { return "blazer"; }
    @Override public String getCategory() { return "fuego"; }
    @Override public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onTick(LivingEntity mob, int tier, int ageTicks) {
        if (mob.level().isClientSide) return;
        if (mob instanceof Mob attacker) {
            LivingEntity target = attacker.getTarget();
            // Falls back to the mob that last hurt it, so a mob with no AI target can still return
            // fire.
            if (target == null) target = attacker.getLastHurtByMob();

            String cooldownKey = TraitInstanceContext.stateKey(attacker, NBT_COOLDOWN);
            // getInt yields 0 for a missing key, so a mob that has never fired can shoot on its
            // first eligible tick.
            int cd = attacker.getPersistentData().getInt(cooldownKey);
            
            if (cd > 0) {
                attacker.getPersistentData().putInt(cooldownKey, cd - 1);
                return;
            }

            // 400 is a squared distance, a 20-block range; the same test is checked again after
            // the queue call, before the shot.
            boolean canShoot = target != null && target.isAlive() && attacker.distanceToSqr(target) < 400 && attacker.getSensing().hasLineOfSight(target);
            if (!TraitInstanceContext.tryStartQueuedActivation(attacker, "fireball", canShoot, canShoot, 1)) {
                return;
            }
            if (target != null && target.isAlive() && attacker.distanceToSqr(target) < 400 && attacker.getSensing().hasLineOfSight(target)) {
                attacker.getLookControl().setLookAt(target, 30.0F, 30.0F);
                double dX = target.getX() - attacker.getX();
                double dY = target.getY(0.5D) - attacker.getY(0.5D);
                double dZ = target.getZ() - attacker.getZ();
                
                // Keeps the direction vector non-zero when both entities stand at exactly the same
                // point.
                if (dX == 0 && dY == 0 && dZ == 0) dY = 0.1D; 
                
                SmallFireball fireball = new SmallFireball(attacker.level(), attacker, new Vec3(dX, dY, dZ));
                // Spawns the fireball at the attacker's mid-height rather than at its feet.
                fireball.setPos(attacker.getX(), attacker.getY() + attacker.getBbHeight() / 2.0F, attacker.getZ());
                attacker.level().addFreshEntity(fireball);
                attacker.playSound(SoundEvents.BLAZE_SHOOT, 1.0F, 1.0F / (attacker.getRandom().nextFloat() * 0.4F + 0.8F));

                // Example: tier 2 gives 80 - 20 = 60 plus jitter 0–19, so 60–79 ticks; at tier 7
                // the base is 10, and the result is floored at 10.
                int baseCd = 80 - tier * 10;
                int jitter = attacker.getRandom().nextInt(20);
                attacker.getPersistentData().putInt(cooldownKey, Math.max(10, baseCd + jitter));
            }
        }
    }

    @Override
    public String getDescription() { return "Dispara ráfagas directas de fuego al objetivo (estilo Blaze)."; }
}
