/*
 * Lets a Mob periodically launch web projectiles at its current target on the server. onTick
 * derives a cooldown from the level and asks TraitInstanceContext.tryStartQueuedActivation whether
 * to fire this tick, then rolls a pattern from those the level unlocks. Every pattern ends in
 * fireAimed, which aims along the horizontal bearing to the target plus an offset, and adds lift
 * to roughly make up for projectile drop. fireAimed relies on createProjectile to set the web
 * duration and block pickup.
 */
package com.galrebex.eim.trait.impl.cc;

import com.galrebex.eim.entity.projectile.WebSplitterProjectileEntity;
import com.galrebex.eim.registry.EiMSounds;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class WebSplitterTrait implements EiMTrait {

    /**
     * Squared so it can be compared with distanceToSqr without a square root; it stands for 40
     * blocks.
     */
    private static final double MAX_RANGE_SQUARED = 40.0 * 40.0;
    /**
     * Used only to estimate drop in fireAimed's aim correction.
     */
    private static final double PROJECTILE_GRAVITY = 0.05D;

    @Override
    public String getId() {
        return "web_splitter";
    }

    @Override
    public String getCategory() {
        return "trampa";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int age) {
        if (mob.level().isClientSide) return;
        if (!(mob instanceof Mob shooter)) return;

        LivingEntity target = shooter.getTarget();
        boolean hasValidTarget = target != null && target.isAlive() && mob.distanceToSqr(target) <= MAX_RANGE_SQUARED;
        // The cooldown shortens by 10 ticks per level down to a floor of 80: level 1 gives 170
        // ticks, and level 10 and above give 80.
        int cooldown = Math.max(80, 180 - level * 10);
        if (!TraitInstanceContext.tryStartQueuedActivation(
                mob,
                "web_splitter",
                age % cooldown == 0,
                hasValidTarget,
                cooldown
        )) {
            return;
        }

        // The target is read again after the gate and checked for null and life before firing;
        // range is not checked again here.
        target = shooter.getTarget();
        if (target == null || !target.isAlive()) {
            return;
        }

        // The level, clamped to 1..5, sets how many patterns can be rolled: level 3 picks among
        // patterns 1 to 3, and level 0 or below still gets pattern 1.
        int unlockedPatternCount = Math.min(Math.max(1, level), 5);
        int pattern = 1 + mob.getRandom().nextInt(unlockedPatternCount);
        // Webs last 4 ticks longer for each level above 1, so level 3 gives 68 ticks.
        int webDurationTicks = 60 + Math.max(0, level - 1) * 4;
        mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                EiMSounds.WEB_SPLITTER_LAUNCH.get(), SoundSource.HOSTILE, 1.0f, 1.0f);

        switch (pattern) {
            case 1 -> fireAimed(mob, target, 0.0f, 1.6f, webDurationTicks);
            case 2 -> fireFan(mob, target, 2, 0.14f, 1.6f, webDurationTicks);
            case 3 -> fireFan(mob, target, 3, 0.22f, 1.6f, webDurationTicks);
            case 4 -> fireArc(mob, target, webDurationTicks);
            case 5 -> fireFan(mob, target, 6, 0.42f, 1.25f, webDurationTicks);
            default -> fireAimed(mob, target, 0.0f, 1.6f, webDurationTicks);
        }
    }

    private void fireAimed(LivingEntity shooter, LivingEntity target, float yawOffset, float speed, int webDurationTicks) {
        fireAimed(shooter, target, yawOffset, 0.0f, speed, webDurationTicks);
    }

    private void fireAimed(LivingEntity shooter, LivingEntity target, float yawOffset, float pitchOffset, float speed, int webDurationTicks) {
        double dx = target.getX() - shooter.getX();
        double dz = target.getZ() - shooter.getZ();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        double yaw = Mth.atan2(dz, dx) + yawOffset;

        WebSplitterProjectileEntity projectile = createProjectile(shooter, webDurationTicks);
        // Aims at one third of the target's height, measured from the projectile's spawn height
        // rather than from the shooter's feet.
        double dy = target.getY(1.0D / 3.0D) - projectile.getY();
        double flightTimeEstimate = horizontalDistance / Math.max(0.1D, speed);
        // Adds roughly the drop over the flight time, which is estimated as distance over speed:
        // 16 blocks at speed 1.6 gives 10 ticks and 0.05 * 0.5 * 100 = 2.5 extra height.
        double gravityCompensation = PROJECTILE_GRAVITY * 0.5D * flightTimeEstimate * flightTimeEstimate;
        // The vertical part is a slope, height per horizontal block, with the divisor floored at 1
        // so it stays bounded at close range; pitchOffset is added to that slope, and shoot scales
        // the whole vector to the given speed.
        projectile.shoot(
                Math.cos(yaw),
                (dy + gravityCompensation) / Math.max(1.0D, horizontalDistance) + pitchOffset,
                Math.sin(yaw),
                speed,
                0.7f
        );
        shooter.level().addFreshEntity(projectile);
    }

    private void fireFan(LivingEntity shooter, LivingEntity target, int projectileCount, float spreadRadians, float speed, int webDurationTicks) {
        for (int index = 0; index < projectileCount; index++) {
            // Offsets are spread evenly from -spread to +spread, and the single-shot case is
            // guarded against dividing by zero: 3 shots at 0.22 give -0.22, 0 and 0.22, while 2
            // shots at 0.14 give -0.14 and 0.14, with none aimed straight at the target.
            float offset = projectileCount == 1
                    ? 0.0f
                    : -spreadRadians + (2.0f * spreadRadians * index / (projectileCount - 1));
            fireAimed(shooter, target, offset, speed, webDurationTicks);
        }
    }

    private void fireArc(LivingEntity shooter, LivingEntity target, int webDurationTicks) {
        // The two arrays are paired by index, so the shot with the most negative yaw also gets the
        // lowest extra slope and the most positive yaw gets the highest.
        float[] yawOffsets = {-0.32f, -0.16f, 0.0f, 0.16f, 0.32f};
        float[] pitchOffsets = {-0.08f, -0.04f, 0.0f, 0.04f, 0.08f};
        for (int index = 0; index < yawOffsets.length; index++) {
            fireAimed(shooter, target, yawOffsets[index], pitchOffsets[index], 1.5f, webDurationTicks);
        }
    }

    private WebSplitterProjectileEntity createProjectile(LivingEntity shooter, int webDurationTicks) {
        WebSplitterProjectileEntity projectile = new WebSplitterProjectileEntity(shooter.level(), shooter);
        projectile.setWebDurationTicks(webDurationTicks);
        // Projectiles spawned this way cannot be picked up.
        projectile.pickup = AbstractArrow.Pickup.DISALLOWED;
        return projectile;
    }

    @Override
    public String getDescription() {
        return "Dispara patrones progresivos de proyectiles que dejan telarañas temporales al impactar.";
    }
}
