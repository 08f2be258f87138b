/*
 * On the server, this periodically throws tridents owned by the mob at its current target, using
 * one of up to five attack patterns that unlock with level. onTick works out a firing interval
 * from the level and asks the shared queued-activation gate whether to go ahead. It then picks a
 * random pattern from the first min(level, 5). Every pattern builds its tridents through
 * createTrident and adds them to the mob's own level.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TridentThrowerTrait implements EiMTrait {
    @Override public String getId() { return "trident_thrower"; }
    @Override public String getCategory() { return "agua"; }
    @Override public String getMaxMaterial() { return "oro"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) return;

        // The interval drops by 15 ticks per level and never goes below 30: level 1 gives 95,
        // level 4 gives 50, and level 6 and above give 30.
        int interval = Math.max(30, 110 - (level * 15));
        boolean canTrigger = tick % interval == 0;

        // canTrigger is handed to the gate, and the attack only continues when the gate returns
        // true.
        if (!TraitInstanceContext.tryStartQueuedActivation(mob, canTrigger)) {
            return;
        }

        // Only Mob subclasses have a target, so other living entities never cast anything, even
        // after the gate has accepted.
        if (mob instanceof Mob mobEntity && mobEntity.getTarget() != null) {
            LivingEntity target = mobEntity.getTarget();

            // 1200 is a squared distance, which is roughly 34.6 blocks, so targets farther away
            // than that are ignored.
            if (mob.distanceToSqr(target) > 1200) return;

            // Level must be at least 1 because nextInt needs a positive bound. At level 3, for
            // example, the pattern is 1, 2 or 3 with equal chance.
            int maxPattern = Math.min(level, 5);
            int pattern = 1 + mob.getRandom().nextInt(maxPattern);

            switch (pattern) {
                case 1 -> castSingle(mob, target);
                case 2 -> castDualPredictive(mob, target);
                case 3 -> castDamocles(mob, target);
                case 4 -> castShotgun(mob, target);
                case 5 -> castPrison(mob, target);
            }
        }
    }

    private ThrownTrident createTrident(LivingEntity mob) {
        // The mob is passed as the trident's owner, and DISALLOWED pickup stops anyone from
        // collecting the item after it lands.
        ThrownTrident trident = new ThrownTrident(mob.level(), mob, new ItemStack(Items.TRIDENT));
        trident.pickup = AbstractArrow.Pickup.DISALLOWED;
        return trident;
    }

    private void castSingle(LivingEntity mob, LivingEntity target) {
        ThrownTrident trident = createTrident(mob);
        // The shot aims at a third of the target's height and adds 10% of the horizontal distance
        // to the vertical component to make up for the drop. A target 20 blocks away horizontally
        // gets 2 added to the vertical component.
        double dx = target.getX() - mob.getX();
        double dy = target.getY(0.33D) - trident.getY();
        double dz = target.getZ() - mob.getZ();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        trident.shoot(dx, dy + horizontalDistance * 0.1D, dz, 2.5F, 1.0F);
        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.DROWNED_SHOOT, SoundSource.HOSTILE, 1.0F, 1.0F);
        mob.level().addFreshEntity(trident);
    }

    /**
     * This fires one aimed trident through castSingle, which plays its own sound too, and then a
     * second trident turned 0.4 rad to a random side. The second trident uses a unit horizontal
     * vector from atan2, with only a small vertical lift.
     */
    private void castDualPredictive(LivingEntity mob, LivingEntity target) {
        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.DROWNED_SHOOT, SoundSource.HOSTILE, 1.0F, 0.8F);

        castSingle(mob, target);

        ThrownTrident trident2 = createTrident(mob);

        double dx = target.getX() - mob.getX();
        double dz = target.getZ() - mob.getZ();

        float yaw = (float) Mth.atan2(dz, dx);
        yaw += (mob.getRandom().nextBoolean() ? 0.4f : -0.4f);

        double dy = target.getY(0.33D) - trident2.getY();
        trident2.shoot(Math.cos(yaw), dy * 0.1D, Math.sin(yaw), 2.0F, 1.0F);
        mob.level().addFreshEntity(trident2);
    }

    /**
     * Three tridents are placed 7, 9 and 11 blocks above the target and shot straight down at
     * speed 2.5 with zero inaccuracy. The sound plays at the target's position.
     */
    private void castDamocles(LivingEntity mob, LivingEntity target) {
        mob.level().playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.TRIDENT_THROW, SoundSource.HOSTILE, 2.0F, 0.5F);

        for (int i = 0; i < 3; i++) {
            ThrownTrident trident = createTrident(mob);
            trident.setPos(target.getX(), target.getY() + 7.0 + (i * 2), target.getZ());
            trident.shoot(0, -1, 0, 2.5f, 0);
            mob.level().addFreshEntity(trident);
        }
    }

    /**
     * Five tridents fan out at -0.5, -0.25, 0, 0.25 and 0.5 rad around the direction to the
     * target. Here dy is measured from the mob's feet, not from the trident's spawn height.
     */
    private void castShotgun(LivingEntity mob, LivingEntity target) {
        double dx = target.getX() - mob.getX();
        double dy = target.getY(0.33D) - mob.getY();
        double dz = target.getZ() - mob.getZ();

        float baseYaw = (float) Mth.atan2(dz, dx);

        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.DROWNED_SHOOT, SoundSource.HOSTILE, 1.5F, 0.6F);

        for (int i = -2; i <= 2; i++) {
            ThrownTrident trident = createTrident(mob);
            float yaw = baseYaw + (i * 0.25f);
            trident.shoot(Math.cos(yaw), dy * 0.1D, Math.sin(yaw), 1.8f, 1.0f);
            mob.level().addFreshEntity(trident);
        }
    }

    /**
     * Eight tridents sit on a circle of radius 3, 10 blocks above the target, spaced 45° apart;
     * angle is in radians. One faster trident falls from 15 blocks above the
     * target's centre.
     */
    private void castPrison(LivingEntity mob, LivingEntity target) {
        mob.level().playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.TRIDENT_THROW, SoundSource.HOSTILE, 2.0F, 0.1F);

        for (int i = 0; i < 8; i++) {
            float angle = i * (float) Math.PI * 2.0F / 8.0F;
            ThrownTrident trident = createTrident(mob);
            trident.setPos(target.getX() + Math.cos(angle) * 3, target.getY() + 10, target.getZ() + Math.sin(angle) * 3);
            trident.shoot(0, -1, 0, 2.0f, 0);
            mob.level().addFreshEntity(trident);
        }

        ThrownTrident trident = createTrident(mob);
        trident.setPos(target.getX(), target.getY() + 15, target.getZ());
        trident.shoot(0, -1, 0, 3.5f, 0);
        mob.level().addFreshEntity(trident);
    }

    @Override
    public String getDescription() {
        return "Invoca tridentes con patrones progresivos de ataque dependiendo del nivel.";
    }
}
