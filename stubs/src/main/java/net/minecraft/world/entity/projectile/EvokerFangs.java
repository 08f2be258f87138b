// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// Fangs: wait warmupDelayTicks, then bite every living thing in their box (6 magic damage,
// not the owner or its allies) and vanish after 22 more ticks.
public class EvokerFangs extends Entity {
    private int warmupDelayTicks;
    private boolean bitten;
    private int lifeTicks = 22;
    private LivingEntity owner;
    private UUID ownerUUID;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) { super(type, level); }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelayTicks = warmupDelay;
        setOwner(owner);
        setYRot(yRot * (180.0F / (float) Math.PI));
        setPos(x, y, z);
    }

    public void setOwner(LivingEntity owner) { this.owner = owner; this.ownerUUID = owner == null ? null : owner.getUUID(); }

    public LivingEntity getOwner() {
        if (owner == null && ownerUUID != null && level() instanceof ServerLevel server && server.getEntity(ownerUUID) instanceof LivingEntity l) owner = l;
        return owner;
    }

    public int getWarmupDelayTicks() { return warmupDelayTicks; }

    public void tick() {
        super.tick();
        // The client side does nothing here. The game's fangs run their bite animation and
        // particles on the client.
        if (level().isClientSide) return;
        if (--warmupDelayTicks < 0) {
            if (warmupDelayTicks == -8) {
                for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2D, 0.0D, 0.2D))) dealDamageTo(target);
            }
            // The game broadcasts an entity event at this point so clients show the bite and play
            // its sound. This stub sends nothing.
            bitten = true;
            if (--lifeTicks < 0) discard();
        }
    }

    private void dealDamageTo(LivingEntity target) {
        LivingEntity o = getOwner();
        if (!target.isAlive() || target.isInvulnerable() || target == o) return;
        if (o == null) target.hurt(damageSources().magic(), 6.0F);
        else if (!o.isAlliedTo(target)) target.hurt(damageSources().indirectMagic(this, o), 6.0F);
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner");
    }
}
