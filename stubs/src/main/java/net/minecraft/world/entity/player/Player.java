// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected int experienceLevel;
    protected int totalExperience;
    private final java.util.List<ItemStack> inventory = new java.util.ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        if (profile.getId() != null) setUUID(profile.getId());
        this.gameProfile = profile;
        moveTo(pos.getX() + 0.5D, pos.getY() + 1, pos.getZ() + 0.5D, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0D).add(Attributes.MOVEMENT_SPEED, 0.1D)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    public abstract boolean isSpectator();
    public abstract boolean isCreative();

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }
    @Override
    public String getScoreboardName() { return gameProfile.getName(); }

    public void displayClientMessage(Component message, boolean actionBar) {}

    // A melee swing: AttackEntityEvent first (cancelling it stops the attack), then the hit with the attack damage attribute.
    public void attack(net.minecraft.world.entity.Entity target) {
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.AttackEntityEvent(this, target)).isCanceled()) return;
        // The hit here uses only the attack damage attribute. The game's attack also scales by the
        // attack cooldown and adds critical hits, sweeping and knockback.
        if (target.isAttackable()) target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE));
    }
    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }
    public void awardStat(Stat<?> stat, int amount) {}
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {}
    /**
     * Only the running total grows here, so experienceLevel never changes. The game's player also
     * advances its level progress and levels up as points come in.
     */
    public void giveExperiencePoints(int xp) { totalExperience += xp; }
    public int getTotalExperience() { return totalExperience; }

    @Override
    public boolean canBeSeenAsEnemy() { return !isSpectator() && super.canBeSeenAsEnemy(); }
    @Override
    public boolean isPickable() { return !isSpectator() && super.isPickable(); }

    @Override
    protected boolean removeWhenDead() { return false; }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        // Touching item entities are picked up, as the game's player does each tick.
        if (!level().isClientSide && getHealth() > 0.0F && !isSpectator())
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0D, 0.5D, 1.0D))) item.playerTouch(this);
    }

    // The inventory as far as picking up needs it: onto a like stack with room, else the empty main hand, else
    // another slot (the stand-in's other slots are not bounded). The stack given is emptied.
    public boolean addItem(ItemStack stack) {
        java.util.List<ItemStack> slots = new java.util.ArrayList<>(inventory);
        slots.add(0, getMainHandItem());
        for (ItemStack held : slots) {
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < held.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(moved);
                stack.shrink(moved);
            }
        }
        if (stack.isEmpty()) return true;
        if (getMainHandItem().isEmpty()) setItemInHand(InteractionHand.MAIN_HAND, stack.copyAndClear());
        else inventory.add(stack.copyAndClear());
        // This always returns true, while the game's addItem returns false when the inventory has
        // no room.
        return true;
    }
}
