// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Homing bullet: each tick steers toward its target at speed 0.15 (falls when it has none);
// 4 damage and Levitation for 10 s on an entity hit; gone on any hit.
public class ShulkerBullet extends Projectile {
    private Entity finalTarget;
    private UUID targetId;
    private Direction.Axis currentMoveAxis;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) { super(type, level); setNoGravity(true); }

    @Override
    public boolean isPickable() { return true; }

    public ShulkerBullet(Level level, LivingEntity shooter, Entity target, Direction.Axis axis) {
        this(EntityType.SHULKER_BULLET, level);
        setOwner(shooter);
        setPos(shooter.getX(), shooter.getY() + shooter.getBbHeight() * 0.5D, shooter.getZ());
        this.finalTarget = target;
        this.targetId = target == null ? null : target.getUUID();
        this.currentMoveAxis = axis;
        if (target != null) steer(target);
    }

    public Entity getTarget() {
        if ((finalTarget == null || finalTarget.isRemoved()) && targetId != null && level() instanceof ServerLevel server) finalTarget = server.getEntity(targetId);
        return finalTarget;
    }

    /**
     * Here the bullet flies straight at the target's middle and turns at once. The game's bullet
     * moves along block axes, choosing a new axis every few steps, and eases its motion toward
     * that direction, so it zig-zags.
     */
    private void steer(Entity target) {
        Vec3 aim = new Vec3(target.getX(), target.getY() + target.getBbHeight() * 0.5D, target.getZ()).subtract(position());
        setDeltaMovement(aim.normalize().scale(0.15D));
    }

    public void tick() {
        super.tick();
        Entity target = getTarget();
        boolean noGravity = isNoGravity();
        if (target != null && target.isAlive() && !(target instanceof net.minecraft.world.entity.player.Player p && p.isSpectator())) {
            steer(target);
        } else if (!level().isClientSide) {
            finalTarget = null; targetId = null;
            setNoGravity(false);
        }
        tickFlight(noGravity ? 0.0D : 0.04D, 1.0D);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity owner = getOwner();
        LivingEntity livingOwner = owner instanceof LivingEntity l ? l : null;
        if (target.hurt(damageSources().mobProjectile(this, livingOwner), 4.0F) && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 200));
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // No hit sound is played here, unlike the game's bullet, which plays one on every hit.
        if (!level().isClientSide) discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (targetId != null) tag.putUUID("Target", targetId);
        if (currentMoveAxis != null) tag.putInt("Dir", currentMoveAxis.ordinal());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Target")) targetId = tag.getUUID("Target");
        if (tag.contains("Dir")) currentMoveAxis = Direction.Axis.values()[tag.getInt("Dir")];
    }
}
