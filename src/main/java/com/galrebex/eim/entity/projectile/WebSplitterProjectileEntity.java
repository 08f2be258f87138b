/*
 * An arrow subclass that, on the server, damages a struck entity by an amount set by world
 * difficulty. On any hit it hands the impact position and its web duration to
 * TemporaryCobwebManager.place, then removes itself. The web duration is kept per projectile,
 * clamped to at least one tick, and written to and read from save data.
 */
package com.galrebex.eim.entity.projectile;

import com.galrebex.eim.registry.EiMEntities;
import com.galrebex.eim.trait.impl.cc.TemporaryCobwebManager;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class WebSplitterProjectileEntity extends Arrow {
    /**
     * Lifetime in ticks passed on to the web at impact; stays 60 unless the setter or saved data
     * changes it.
     */
    private int webDurationTicks = 60;

    public WebSplitterProjectileEntity(EntityType<? extends Arrow> entityType, Level level) {
        super(entityType, level);
        this.setSoundEvent(SoundEvents.SLIME_SQUISH);
    }

    public WebSplitterProjectileEntity(Level level, LivingEntity shooter) {
        super(EiMEntities.WEB_SPLITTER_PROJECTILE.get(), level);
        this.setOwner(shooter);
        // Spawns just below the shooter's eye height so the shot leaves from roughly head level.
        this.setPos(shooter.getX(), shooter.getEyeY() - 0.1D, shooter.getZ());
        this.setSoundEvent(SoundEvents.SLIME_SQUISH);
    }

    public void setWebDurationTicks(int webDurationTicks) {
        // Values below one are raised to one, so 0 or -5 both become 1; loading from save data
        // goes through this clamp too.
        this.webDurationTicks = Math.max(1, webDurationTicks);
    }

    @Override
    public EntityType<?> getType() {
        return EiMEntities.WEB_SPLITTER_PROJECTILE.get();
    }

    @Override
    protected SoundEvent getDefaultHitGroundSoundEvent() {
        return SoundEvents.SLIME_SQUISH;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        Entity owner = this.getOwner();
        // The owner and anything allied to it are never hit; an ownerless projectile defers
        // entirely to the base arrow rules.
        return (owner == null || (target != owner && !owner.isAlliedTo(target))) && super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult hitResult) {
        Entity target = hitResult.getEntity();
        // Damage is applied only on the server and only to targets that still pass the owner and
        // ally check.
        if (!this.canHitEntity(target) || this.level().isClientSide) {
            return;
        }

        // PEACEFUL and NORMAL both fall through to the default of 2.0.
        float damage = switch (this.level().getDifficulty()) {
            case EASY -> 1.0F;
            case HARD -> 3.0F;
            default -> 2.0F;
        };

        Entity owner = this.getOwner();
        // The arrow damage source credits the owner, which may be null, as the attacker.
        DamageSource damageSource = this.damageSources().arrow(this, owner);
        target.hurt(damageSource, damage);
    }

    @Override
    protected void onHit(HitResult hitResult) {
        super.onHit(hitResult);
        if (this.level().isClientSide) {
            return;
        }

        // The squish sound is played here only for entity hits.
        if (hitResult instanceof EntityHitResult) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 1.0F, 1.0F);
        }

        BlockPos webPos;
        // An entity hit puts the web at the entity's block; a block hit puts it in the
        // neighbouring cell on the struck face, so hitting the top of (0,64,0) gives (0,65,0).
        if (hitResult instanceof EntityHitResult entityHitResult) {
            webPos = entityHitResult.getEntity().blockPosition();
        } else if (hitResult instanceof BlockHitResult blockHitResult) {
            webPos = blockHitResult.getBlockPos().relative(blockHitResult.getDirection());
        } else {
            webPos = BlockPos.containing(this.position());
        }

        TemporaryCobwebManager.place(this.level(), webPos, this.webDurationTicks);
        // Discarded right after the web is requested, so the projectile never lies in the world
        // like a spent arrow.
        this.discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("WebDurationTicks", this.webDurationTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The field is overwritten only when the key exists; otherwise it keeps its default of 60.
        if (tag.contains("WebDurationTicks")) {
            this.setWebDurationTicks(tag.getInt("WebDurationTicks"));
        }
    }
}
