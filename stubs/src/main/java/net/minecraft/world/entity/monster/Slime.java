// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.monster;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSplitEvent;

public class Slime extends Mob implements Enemy {
    public static final int MIN_SIZE = 1;
    public static final int MAX_SIZE = 127;
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        refreshDimensions();
    }

    public int getSize() { return size; }

    public boolean isTiny() { return size <= 1; }

    // Sets the size (1..127) and the size-bound attributes; resetHealth fills health to the new maximum.
    public void setSize(int size, boolean resetHealth) {
        int i = Mth.clamp(size, MIN_SIZE, MAX_SIZE);
        // Kept in a plain field, unlike Minecraft, which syncs the size to clients.
        this.size = i;
        refreshDimensions();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue((double) (i * i));
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue((double) (0.2F + 0.1F * (float) i));
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue((double) i);
        if (resetHealth) setHealth(getMaxHealth());
        this.xpReward = i;
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return super.getDefaultDimensions(pose).scale((float) size);
    }

    /**
     * Nothing in this stub deals this damage, unlike Minecraft, where slimes larger than size 1
     * hurt players they touch.
     */
    protected int getAttackDamage() { return (int) getAttributeValue(Attributes.ATTACK_DAMAGE); }

    // A dying slime bigger than 1 splits into 2-4 slimes of half its size (MobSplitEvent may cancel that).
    @Override
    public void remove(RemovalReason reason) {
        int i = getSize();
        if (!level().isClientSide && i > 1 && isDeadOrDying()) {
            Component name = getCustomName();
            boolean noAi = isNoAi();
            float half = getDimensions(getPose()).width() / 2.0F;
            int childSize = i / 2;
            int count = 2 + random.nextInt(3);
            List<Mob> children = new ArrayList<>();
            for (int l = 0; l < count; l++) {
                float dx = ((float) (l % 2) - 0.5F) * half;
                float dz = ((float) (l / 2) - 0.5F) * half;
                Slime child = (Slime) getType().create(level());
                if (child != null) {
                    if (isPersistenceRequired()) child.setPersistenceRequired();
                    child.setCustomName(name);
                    child.setNoAi(noAi);
                    child.setInvulnerable(isInvulnerable());
                    child.setSize(childSize, true);
                    child.moveTo(getX() + (double) dx, getY() + 0.5, getZ() + (double) dz, random.nextFloat() * 360.0F, 0.0F);
                    children.add(child);
                }
            }
            if (!NeoForge.EVENT_BUS.post(new MobSplitEvent(this, children)).isCanceled()) {
                for (Mob child : children) level().addFreshEntity(child);
            }
        }
        super.remove(reason);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Minecraft also writes and reads wasOnGround alongside Size, which this stub omits.
        tag.putInt("Size", getSize() - 1);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setSize(tag.getInt("Size") + 1, false);
        super.readAdditionalSaveData(tag);
    }
}
