// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Fireball extends AbstractHurtingProjectile {
    /**
     * Unlike the game's Fireball, this stack is neither synced nor saved, so after a reload
     * getItem falls back to a fire charge.
     */
    private ItemStack item;

    public Fireball(EntityType<? extends Fireball> type, Level level) { super(type, level); }
    public Fireball(EntityType<? extends Fireball> type, LivingEntity owner, Vec3 movement, Level level) { super(type, owner, movement, level); }
    public Fireball(EntityType<? extends Fireball> type, double x, double y, double z, Vec3 movement, Level level) { super(type, x, y, z, movement, level); }

    public void setItem(ItemStack stack) { this.item = stack.copy(); }
    public ItemStack getItem() { return item != null ? item : new ItemStack(Items.FIRE_CHARGE); }
}
