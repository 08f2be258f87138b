/*
 * Gives a mob a server-side ranged attack: on a cadence that depends on level, it picks one of
 * five arrow patterns at random and fires it at the mob's current target. onTick decides whether
 * to act and which pattern to use. Every cast method builds its arrows through createArrow, so all
 * patterns share the same damage boost and no-pickup rule. Higher levels shorten the cadence and
 * unlock more patterns, with all five available from level 5.
 */
package com.galrebex.eim.trait.impl.cc;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ArrowStormTrait implements EiMTrait {
    
    @Override
    public String getId() { return "arrow_storm"; }

    @Override
    public String getCategory() { return "fisico"; }

    @Override
    public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide()) return;

        // The cadence in ticks drops by 10 per level, with a floor of 20: level 3 gives 70, and
        // level 8 or more gives 20.
        int interval = Math.max(20, 100 - level * 10);
        if (TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) {
            if (mob instanceof Mob mobEntity && mobEntity.getTarget() != null) {
                LivingEntity target = mobEntity.getTarget();
                // This compares squared distance, so a target more than 40 blocks away is skipped
                // for this activation.
                if (mob.distanceToSqr(target) > 1600) return;

                // Level limits which patterns can be drawn. Level 2 picks 1 or 2 with equal
                // chance, and level 5 or higher picks from all five. nextInt needs a positive
                // bound, so this path expects a level of at least 1.
                int maxPattern = Math.min(level, 5);
                int pattern = 1 + mob.getRandom().nextInt(maxPattern);

                switch (pattern) {
                    case 1 -> castBurst(mob, target);
                    case 2 -> castFan(mob, target);
                    case 3 -> castNova(mob);
                    case 4 -> castRain(mob, target);
                    case 5 -> castMachineGun(mob, target);
                }
            }
        }
    }

    /**
     * Arrows deal 1.5 times their default base damage and cannot be picked up, so players gain no
     * ammunition from them.
     */
    private Arrow createArrow(LivingEntity mob) {
        Arrow arrow = new Arrow(mob.level(), mob, new ItemStack(Items.ARROW), null);
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        arrow.setBaseDamage(arrow.getBaseDamage() * 1.5D);
        return arrow;
    }

    /**
     * Aims like a skeleton: the shot targets a third of the target's height and is raised by a
     * fifth of the horizontal distance to offset arrow drop, so a target 10 blocks away adds 2 to
     * the aim height. accuracy is used as the spread, so larger values scatter more.
     */
    private void fireArrow(LivingEntity mob, LivingEntity target, float accuracy) {
        Arrow arrow = createArrow(mob);
        double dX = target.getX() - mob.getX();
        double dY = target.getY(1.0D / 3.0D) - arrow.getY();
        double dZ = target.getZ() - mob.getZ();
        double horizontalDistance = Math.sqrt(dX * dX + dZ * dZ);
        
        arrow.shoot(dX, dY + horizontalDistance * 0.2F, dZ, 1.6F, accuracy);
        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), 
            SoundEvents.SKELETON_SHOOT, SoundSource.HOSTILE, 1.0F, 1.0F / (mob.getRandom().nextFloat() * 0.4F + 0.8F));
        mob.level().addFreshEntity(arrow);
    }

    private void castBurst(LivingEntity mob, LivingEntity target) {
        for (int i = 0; i < 3; i++) {
            // The spread widens with each arrow: 1, 3, then 5.
            fireArrow(mob, target, 1.0F + (i * 2.0F));
        }
    }

    private void castFan(LivingEntity mob, LivingEntity target) {
        double dX = target.getX() - mob.getX();
        double dY = target.getY(0.33) - mob.getY();
        double dZ = target.getZ() - mob.getZ();
        float baseYaw = (float) Mth.atan2(dZ, dX);

        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), 
            SoundEvents.CROSSBOW_SHOOT, SoundSource.HOSTILE, 1.0F, 1.0F);

        for (int i = -2; i <= 2; i++) {
            Arrow arrow = createArrow(mob);
            // Five arrows leave at offsets from -0.30 to 0.30 radians, in steps of 0.15, around
            // the horizontal angle to the target.
            float yaw = baseYaw + (i * 0.15f);
            // The horizontal part is a unit vector and the vertical part is only a tenth of the
            // height difference, so the fan stays nearly flat.
            arrow.shoot(Math.cos(yaw), dY * 0.1, Math.sin(yaw), 1.6F, 1.0F);
            mob.level().addFreshEntity(arrow);
        }
    }

    private void castNova(LivingEntity mob) {
        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), 
            SoundEvents.CROSSBOW_SHOOT, SoundSource.HOSTILE, 1.0F, 0.5F);

        // Sixteen arrows spaced 22.5 degrees apart make a full ring, each tilted slightly upward,
        // with no aim at any target.
        for (int i = 0; i < 16; i++) {
            float yaw = i * (float)Math.PI * 2.0F / 16.0F;
            Arrow arrow = createArrow(mob);
            arrow.shoot(Math.cos(yaw), 0.1, Math.sin(yaw), 1.2F, 1.0F);
            mob.level().addFreshEntity(arrow);
        }
    }

    private void castRain(LivingEntity mob, LivingEntity target) {
        mob.level().playSound(null, target.getX(), target.getY(), target.getZ(), 
            SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 2.0F, 0.5F);

        for (int i = 0; i < 15; i++) {
            Arrow arrow = createArrow(mob);
            double dX = (mob.getRandom().nextDouble() - 0.5) * (6.0);
            double dZ = (mob.getRandom().nextDouble() - 0.5) * (6.0);
            // Arrows start 8 blocks above a random point in a 6 by 6 block square centred on the
            // target and are fired straight down.
            arrow.setPos(target.getX() + dX, target.getY() + 8.0, target.getZ() + dZ);
            arrow.shoot(0.0D, -1.0D, 0.0D, 1.5F, 5.0F);
            mob.level().addFreshEntity(arrow);
        }
    }

    private void castMachineGun(LivingEntity mob, LivingEntity target) {
        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), 
            SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.0F, 2.0F);

        // All twenty arrows spawn in the same tick. Their speed rises by 0.1 per arrow, from 0.8
        // to 2.7, so they arrive spread out along the path. A spread of 10 and no drop
        // compensation make the burst a loose spray.
        for (int i = 0; i < 20; i++) {
            Arrow arrow = createArrow(mob);
            
            double dX = target.getX() - mob.getX();
            double dY = target.getY(0.33) - arrow.getY();
            double dZ = target.getZ() - mob.getZ();
            
            arrow.shoot(dX, dY, dZ, 0.8F + (i * 0.1F), 10.0F);
            mob.level().addFreshEntity(arrow);
        }
    }

    @Override
    public String getDescription() {
        return "Invoca patrones de disparo de flechas que escalan con el nivel.";
    }
}
