// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.projectile;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

// A thrown/shot entity with an owner. Each tick it moves by its motion; the first entity (or
// non-air block) on the path is hit: ProjectileImpactEvent is posted and, unless canceled, onHit runs.
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel server) {
            cachedOwner = server.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    // Motion along (x, y, z) at the given speed, spread a little by inaccuracy; facing follows it.
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        double spread = 0.0075D * inaccuracy;
        Vec3 motion = dir.add(random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread).scale(velocity);
        setDeltaMovement(motion);
        faceMotion(motion);
    }

    protected void faceMotion(Vec3 motion) {
        double h = motion.horizontalDistance();
        setYRot((float) (Math.atan2(motion.x, motion.z) * (180.0D / Math.PI)));
        setXRot((float) (Math.atan2(motion.y, h) * (180.0D / Math.PI)));
    }

    protected boolean canHitEntity(Entity target) {
        if (target == null || !target.canBeHitByProjectile() || target == this) return false;
        Entity owner = getOwner();
        // Before the projectile has left its owner, only the owner itself is skipped. The game's
        // check skips every entity in the same vehicle stack as the owner.
        return owner == null || leftOwner || target != owner;
    }

    // Block hit first, else the nearest hittable entity whose box the path crosses, else null.
    protected HitResult findHit(Vec3 from, Vec3 to) {
        Vec3 end = to;
        HitResult best = null;
        Vec3 step = to.subtract(from);
        int samples = Math.max(1, (int) Math.ceil(step.length() * 4));
        for (int i = 1; i <= samples; i++) {
            Vec3 p = from.add(step.scale((double) i / samples));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            // Any non-air block counts as a hit here, including grass, flowers and fluids. The
            // game clips against block collision shapes, so such blocks let projectiles pass.
            if (!level().getBlockState(pos).isAir()) {
                // The face is always UP in this stub, while the game reports the face that was
                // actually struck.
                best = new BlockHitResult(p, Direction.UP, pos, false);
                end = p;
                break;
            }
        }
        AABB sweep = getBoundingBox().expandTowards(end.subtract(from)).inflate(1.0D);
        double bestDist = Double.MAX_VALUE;
        EntityHitResult entityHit = null;
        List<Entity> candidates = level().getEntities(this, sweep, this::canHitEntity);
        for (Entity e : candidates) {
            AABB box = e.getBoundingBox().inflate(0.3D);
            java.util.Optional<Vec3> at = box.contains(from) ? java.util.Optional.of(from) : box.clip(from, end);
            if (at.isPresent()) {
                double d = from.distanceToSqr(at.get());
                if (d < bestDist) { bestDist = d; entityHit = new EntityHitResult(e, at.get()); }
            }
        }
        return entityHit != null ? entityHit : best;
    }

    // One tick of flight: hit detection, then move, then drag and gravity.
    protected void tickFlight(double gravity, double drag) {
        Entity owner = getOwner();
        if (!leftOwner && (owner == null || !owner.getBoundingBox().inflate(1.0D).intersects(getBoundingBox()))) leftOwner = true;
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        if (!level().isClientSide) {
            HitResult hit = findHit(from, to);
            if (hit != null && hit.getType() != HitResult.Type.MISS) {
                if (!NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) onHit(hit);
                if (isRemoved()) return;
                if (hit.getType() == HitResult.Type.BLOCK) to = hit.getLocation();
            }
        }
        setPos(to.x, to.y, to.z);
        setDeltaMovement(motion.scale(drag).add(0, isNoGravity() ? 0 : -gravity, 0));
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult result) {}

    protected void onHitBlock(BlockHitResult result) {}

    public void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        if (leftOwner) tag.putBoolean("LeftOwner", true);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) { ownerUUID = tag.getUUID("Owner"); cachedOwner = null; }
        leftOwner = tag.getBoolean("LeftOwner");
    }
}
