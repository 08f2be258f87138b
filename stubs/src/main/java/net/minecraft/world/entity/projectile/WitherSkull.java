// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Wither skull: 8 damage (5 without owner) plus Wither, then an explosion of power 1.
public class WitherSkull extends AbstractHurtingProjectile {
    private boolean dangerous;

    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) { super(type, level); }
    public WitherSkull(Level level, LivingEntity owner, Vec3 movement) { super(EntityType.WITHER_SKULL, owner, movement, level); }

    public boolean isDangerous() { return dangerous; }
    public void setDangerous(boolean dangerous) { this.dangerous = dangerous; }

    @Override
    protected float getInertia() { return dangerous ? 0.73F : super.getInertia(); }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level().isClientSide) return;
        Entity target = result.getEntity();
        Entity owner = getOwner();
        // Unlike the game, a living owner is not healed by 5 when the skull kills its target.
        boolean hurt = owner instanceof LivingEntity living
                ? target.hurt(damageSources().witherSkull(this, living), 8.0F)
                : target.hurt(damageSources().magic(), 5.0F);
        // Always 200 ticks of Wither II here; the game scales it by difficulty (none on Easy, 10 s
        // on Normal, 40 s on Hard).
        if (hurt && target instanceof LivingEntity victim) victim.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1));
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) {
            level().explode(this, getX(), getY(), getZ(), 1.0F, false, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
