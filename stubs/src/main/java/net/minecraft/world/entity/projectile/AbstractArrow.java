// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

// Arrows: gravity 0.05, drag 0.99; damage = ceil(speed * baseDamage) on an entity, then gone;
// on a block it stops and stays (inGround).
public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.DISALLOWED;
    protected boolean inGround;
    private double baseDamage = 2.0D;
    private ItemStack pickupItemStack;
    private ItemStack firedFromWeapon;
    private SoundEvent soundEvent;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        this.pickupItemStack = getDefaultPickupItem();
        this.soundEvent = getDefaultHitGroundSoundEvent();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItem, ItemStack weapon) {
        this(type, level);
        this.pickupItemStack = pickupItem == null ? getDefaultPickupItem() : pickupItem.copy();
        this.firedFromWeapon = weapon == null ? null : weapon.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem, ItemStack weapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1D, owner.getZ(), level, pickupItem, weapon);
        setOwner(owner);
        if (owner instanceof Player) this.pickup = Pickup.ALLOWED;
    }

    protected abstract ItemStack getDefaultPickupItem();

    public ItemStack getPickupItemStackOrigin() { return pickupItemStack; }
    public ItemStack getWeaponItem() { return firedFromWeapon; }

    public void setBaseDamage(double damage) { this.baseDamage = damage; }
    public double getBaseDamage() { return baseDamage; }

    public void setSoundEvent(SoundEvent sound) { this.soundEvent = sound; }
    public SoundEvent getHitGroundSoundEvent() { return soundEvent; }
    protected SoundEvent getDefaultHitGroundSoundEvent() { return SoundEvents.ARROW_HIT; }

    public boolean isInGround() { return inGround; }

    public void tick() {
        super.tick();
        // Arrows in the ground stay forever in this stub. The game's arrow counts its time in the
        // ground and is discarded after 1200 ticks.
        if (!inGround) tickFlight(0.05D, 0.99D);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        double speed = getDeltaMovement().length();
        // No critical bonus is added here. The game adds a random extra amount to critical arrows.
        int damage = (int) Math.ceil(Math.max(0.0D, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        Entity owner = getOwner();
        if (target.hurt(damageSources().arrow(this, owner), (float) damage)) {
            if (target instanceof LivingEntity living) doPostHurtEffects(living);
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1D));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Unlike the game's arrow, nothing plays the hit-ground sound on landing here.
        this.inGround = true;
        setPos(result.getLocation().x, result.getLocation().y, result.getLocation().z);
        setDeltaMovement(0, 0, 0);
    }

    protected void doPostHurtEffects(LivingEntity target) {}

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("pickup", (byte) pickup.ordinal());
        tag.putDouble("damage", baseDamage);
        // Only these three keys are kept. The game's arrow also saves its pickup item, weapon and
        // hit sound, so after a reload this stub uses the constructor defaults.
        tag.putBoolean("inGround", inGround);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("pickup")) pickup = Pickup.values()[Math.floorMod(tag.getByte("pickup"), 3)];
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
        inGround = tag.getBoolean("inGround");
    }
}
