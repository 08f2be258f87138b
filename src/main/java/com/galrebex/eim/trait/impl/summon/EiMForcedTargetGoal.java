/*
 * Target goal that keeps a mob locked onto one fixed entity while it is alive and within 32
 * blocks; the two false arguments drop the line-of-sight and reachability requirements.
 */
package com.galrebex.eim.trait.impl.summon;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

public class EiMForcedTargetGoal extends TargetGoal {
    private final LivingEntity forcedTarget;

    public EiMForcedTargetGoal(net.minecraft.world.entity.Mob mob, LivingEntity target) {
        super(mob, false, false);
        this.forcedTarget = target;
        // The target flag keeps lower-priority target goals from replacing the target while this runs.
        this.setFlags(java.util.EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // 1024 is 32 squared, and canContinueToUse reruns this test, so the goal ends once the
        // target dies or moves farther away.
        return forcedTarget != null && forcedTarget.isAlive() && mob.distanceToSqr(forcedTarget) < 1024;
    }

    @Override
    public void start() {
        this.mob.setTarget(forcedTarget);
        super.start();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }
}
