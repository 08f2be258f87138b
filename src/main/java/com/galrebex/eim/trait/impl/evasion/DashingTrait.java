/*
 * Launches a mob toward its current target when the target is alive, between 3 and 20 blocks away
 * and in line of sight, at most once every 60 game ticks. The last dash time is kept in the mob's
 * persistent data under a per-instance key from TraitInstanceContext.stateKey. A higher level
 * gives a stronger horizontal push and more lift.
 */
package com.galrebex.eim.trait.impl.evasion;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;
import com.galrebex.eim.util.EiMMathUtil;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class DashingTrait implements EiMTrait {
    private static final String LAST_DASH_TAG = "eim_last_dash";
    private static final long COOLDOWN = 60L;

    @Override
    public String getId() { return "dashing"; }

    @Override
    public String getCategory() { return "evasion"; }

    @Override
    public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        // Only a Mob has a target and sensing, so other living entities never dash.
        if (mob.level().isClientSide || !(mob instanceof Mob pathfinder)) return;

        LivingEntity target = pathfinder.getTarget();
        if (target == null || !target.isAlive()) return;

        double distanceSq = mob.distanceToSqr(target);
        // 9 and 400 are 3 and 20 blocks squared, so a target exactly 3 blocks away is too close.
        if (distanceSq <= 9 || distanceSq > 400) return;

        long now = mob.level().getGameTime();
        String cooldownKey = TraitInstanceContext.stateKey(mob, LAST_DASH_TAG);
        // A missing key reads as 0, so the first dash is allowed once game time reaches 60.
        if (now - mob.getPersistentData().getLong(cooldownKey) < COOLDOWN) return;
        if (!pathfinder.getSensing().hasLineOfSight(target)) return;

        // The direction is normalized in 3D but only x and z are used, so a target far above or
        // below gets a weaker horizontal push.
        Vec3 direction = EiMMathUtil.safeNormalize(target.position().subtract(mob.position()));
        // Level 3 gives horizontal force 1.3 and vertical speed 0.4 + 0.15 = 0.55.
        double force = 1.0 + (level * 0.1);

        // The time is stored only when every check has passed, so failed checks do not start the
        // cooldown.
        mob.getPersistentData().putLong(cooldownKey, now);
        mob.setDeltaMovement(direction.x * force, 0.4 + (level * 0.05), direction.z * force);
        // Flags the new velocity for syncing to the client.
        mob.hurtMarked = true;

        if (mob.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.CLOUD,
                mob.getX(), mob.getY(), mob.getZ(),
                10, mob.getBbWidth() * 0.5, 0.1, mob.getBbWidth() * 0.5, 0.1);
        }
    }
}
