// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

// Laser attack (vanilla GuardianAttackGoal, simplified): while it has a living target within follow range
// and in sight, the beam charges for getAttackDuration() ticks, then hits with indirect magic (1, +2 for elders)
// and a mob attack of ATTACK_DAMAGE, and the guardian drops its target.
public class Guardian extends Monster {
    private LivingEntity activeAttackTarget;
    private int attackTime;

    public Guardian(EntityType<? extends Guardian> type, Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.ATTACK_DAMAGE, 6.0).add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.MAX_HEALTH, 30.0);
    }

    public int getAttackDuration() { return 80; }

    public boolean hasActiveAttackTarget() { return activeAttackTarget != null; }

    public LivingEntity getActiveAttackTarget() { return activeAttackTarget; }

    public float getAttackAnimationScale(float partialTick) {
        return ((float) attackTime + partialTick) / (float) getAttackDuration();
    }

    protected boolean isElder() { return false; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (level().isClientSide || isNoAi()) return;
        LivingEntity target = getTarget();
        double range = getAttributeValue(Attributes.FOLLOW_RANGE);
        if (target == null || !target.isAlive() || distanceToSqr(target) > range * range || !hasLineOfSight(target)) {
            activeAttackTarget = null;
            attackTime = 0;
            return;
        }
        if (activeAttackTarget != target) {
            activeAttackTarget = target;
            attackTime = 0;
        }
        attackTime++;
        if (attackTime >= getAttackDuration()) {
            float magic = 1.0F + (isElder() ? 2.0F : 0.0F);
            target.hurt(damageSources().indirectMagic(this, this), magic);
            target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
            activeAttackTarget = null;
            attackTime = 0;
            setTarget(null);
        }
    }
}
