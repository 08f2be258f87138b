// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A dropped stack; despawns after lifespan (6000) ticks.
public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        setYRot(random.nextFloat() * 360.0F);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2D - 0.1D, 0.2D, level.random.nextDouble() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack == null ? ItemStack.EMPTY : stack; }
    public int getAge() { return age; }
    public void setDefaultPickUpDelay() { this.pickupDelay = 10; }
    public void setNoPickUpDelay() { this.pickupDelay = 0; }
    public void setNeverPickUp() { this.pickupDelay = INFINITE_PICKUP_DELAY; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void makeFakeItem() { setNeverPickUp(); this.age = lifespan - 1; }

    // A player touching the stack takes it once the pick-up delay is over.
    public void playerTouch(net.minecraft.world.entity.player.Player player) {
        if (level().isClientSide || pickupDelay > 0) return;
        // Hands the stack straight to the player with no pickup event, owner check or pickup
        // animation, unlike Minecraft and NeoForge.
        if (player.addItem(item) && item.isEmpty()) discard();
    }

    @Override
    public void tick() {
        if (item.isEmpty()) { discard(); return; }
        // Nearby matching stacks are never merged here, unlike Minecraft.
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        if (age != -32768) age++;
        // Discards at once, unlike NeoForge, which first posts an expire event that may extend the
        // lifespan.
        if (!level().isClientSide && age >= lifespan) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        tag.putInt("Lifespan", lifespan);
        if (!item.isEmpty()) tag.put("Item", item.save(level().registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) pickupDelay = tag.getShort("PickupDelay");
        if (tag.contains("Lifespan")) lifespan = tag.getInt("Lifespan");
        if (tag.contains("Item")) setItem(ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item")));
        if (item.isEmpty()) discard();
    }
}
