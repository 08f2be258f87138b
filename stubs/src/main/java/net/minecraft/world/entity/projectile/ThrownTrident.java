// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

// A trident: 8 damage on the first entity hit, then it drops (slows) instead of vanishing.
public class ThrownTrident extends AbstractArrow {
    private boolean dealtDamage;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) { super(type, level); }
    public ThrownTrident(Level level, LivingEntity owner, ItemStack stack) { super(EntityType.TRIDENT, owner, level, stack, null); }
    public ThrownTrident(Level level, double x, double y, double z, ItemStack stack) { super(EntityType.TRIDENT, x, y, z, level, stack, stack); }

    @Override protected ItemStack getDefaultPickupItem() { return new ItemStack(Items.TRIDENT); }

    @Override
    protected boolean canHitEntity(Entity target) { return !dealtDamage && super.canHitEntity(target); }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity owner = getOwner();
        dealtDamage = true;
        // Flat 8 damage here; in the game the amount is first raised by the trident's enchantments
        // (such as Impaling), and a hit sound plays.
        if (target.hurt(damageSources().trident(this, owner == null ? this : owner), 8.0F) && target instanceof LivingEntity living) doPostHurtEffects(living);
        setDeltaMovement(getDeltaMovement().multiply(-0.01D, -0.1D, -0.01D));
    }
}
