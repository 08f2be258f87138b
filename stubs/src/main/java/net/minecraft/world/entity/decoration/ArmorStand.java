// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    private boolean small, showArms, noBasePlate, marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.ARMOR_STAND, level);
        setPos(x, y, z);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.STEP_HEIGHT, 0.0);
    }

    public boolean isSmall() { return small; }
    /**
     * These setters only store the flag, unlike Minecraft, where changing the small or marker flag
     * also resizes the hitbox and syncs to clients.
     */
    public void setSmall(boolean small) { this.small = small; }
    public boolean isShowArms() { return showArms; }
    public void setShowArms(boolean showArms) { this.showArms = showArms; }
    public boolean isNoBasePlate() { return noBasePlate; }
    public void setNoBasePlate(boolean noBasePlate) { this.noBasePlate = noBasePlate; }
    public boolean isMarker() { return marker; }
    public void setMarker(boolean marker) { this.marker = marker; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Small", small);
        tag.putBoolean("ShowArms", showArms);
        tag.putBoolean("NoBasePlate", noBasePlate);
        // Minecraft also saves Invisible, DisabledSlots and Pose, which this stub drops.
        tag.putBoolean("Marker", marker);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        small = tag.getBoolean("Small");
        showArms = tag.getBoolean("ShowArms");
        noBasePlate = tag.getBoolean("NoBasePlate");
        marker = tag.getBoolean("Marker");
    }
}
