/*
 * Gives a mob a cooldown-gated attack that launches a large fireball, whose explosion does not
 * destroy blocks. The flow matches BlazerTrait. A per-mob cooldown in persistent data counts down
 * each server tick. At zero, the shot goes through TraitInstanceContext's queued "fireball"
 * activation and fires only if that call returns true. Range is fixed, while explosion power and
 * cooldown scale with tier.
 */
package com.galrebex.eim.trait.fire;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GhastlyTrait implements EiMTrait {
    public static final String NBT_COOLDOWN = "eim_ghastly_cd";

    @Override public String getId() { return "ghastly"; }
    @Override public String getCategory() { return "fuego"; }
    @Override public String getMaxMaterial() { return "oro"; }

    @Override
    public void onTick(LivingEntity mob, int tier, int ageTicks) {
        if (mob.level().isClientSide) return;
        if (mob instanceof Mob attacker) {
            LivingEntity target = attacker.getTarget();
            if (target == null) target = attacker.getLastHurtByMob();

            String cooldownKey = TraitInstanceContext.stateKey(attacker, NBT_COOLDOWN);
            int cd = attacker.getPersistentData().getInt(cooldownKey);
            
            if (cd > 0) {
                attacker.getPersistentData().putInt(cooldownKey, cd - 1);
                return;
            }

            // 1000 is a squared distance, about a 31.6-block range; the same test is repeated
            // after the queue call.
            boolean canShoot = target != null && target.isAlive() && attacker.distanceToSqr(target) < 1000 && attacker.getSensing().hasLineOfSight(target);
            if (!TraitInstanceContext.tryStartQueuedActivation(attacker, "fireball", canShoot, canShoot, 1)) {
                return;
            }
            if (target != null && target.isAlive() && attacker.distanceToSqr(target) < 1000 && attacker.getSensing().hasLineOfSight(target)) {
                attacker.getLookControl().setLookAt(target, 30.0F, 30.0F);
                double dX = target.getX() - attacker.getX();
                double dY = target.getY(0.5D) - attacker.getY(0.5D);
                double dZ = target.getZ() - attacker.getZ();
                // Keeps the direction vector non-zero when both entities share the exact same
                // point.
                if (dX == 0 && dY == 0 && dZ == 0) dY = 0.1D; 
                // Integer division: tiers 0–1 give power 1, tiers 2–3 give 2, tiers 4–5 give 3.
                int customPower = 1 + tier / 2;
                LargeFireball fireball = new LargeFireball(attacker.level(), attacker, new Vec3(dX, dY, dZ), customPower) {
                    // Explodes without breaking blocks
                    @Override
                    protected void onHit(HitResult pResult) {
                        // Replaces the default hit handling with an explosion in interaction mode
                        // NONE and without fire, so blocks stay intact. The owner is passed as the
                        // source entity. discard removes the fireball after one explosion.
                        if (!this.level().isClientSide) {
                            this.level().explode(this.getOwner(), this.getX(), this.getY(), this.getZ(), customPower, false, Level.ExplosionInteraction.NONE);
                            this.discard();
                        }
                    }
                };
                // Marker flag set on the fireball's persistent data before it is added to the
                // level.
                fireball.getPersistentData().putBoolean("eim_custom_bullet", true);
                // Spawns half a block above mid-height; mob and attacker are the same object here.
                fireball.setPos(mob.getX(), mob.getY() + mob.getBbHeight() / 2.0D + 0.5D, mob.getZ());
                attacker.level().addFreshEntity(fireball);
                attacker.playSound(SoundEvents.GHAST_SHOOT, 2.0F, (attacker.getRandom().nextFloat() - attacker.getRandom().nextFloat()) * 0.2F + 1.0F);
                
                // Example: tier 2 gives 160 - 30 = 130 plus jitter 0–39, so 130–169 ticks; the
                // 20-tick floor only matters from tier 10 upward, when jitter is low.
                int baseCd = 160 - tier * 15;
                int jitter = attacker.getRandom().nextInt(40);
                attacker.getPersistentData().putInt(cooldownKey, Math.max(20, baseCd + jitter));
            }
        }
    }

    @Override
    public String getDescription() { return "Dispara una bomba pesada (bola de Ghast) que causa explosiones masivas sin dañar el terreno."; }
}
