// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Bee extends Animal implements NeutralMob {
    private int remainingPersistentAngerTime;
    private UUID persistentAngerTarget;
    private boolean hasStung;

    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.FLYING_SPEED, 0.6F)
                .add(Attributes.MOVEMENT_SPEED, 0.3F).add(Attributes.ATTACK_DAMAGE, 2.0).add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override public int getRemainingPersistentAngerTime() { return remainingPersistentAngerTime; }
    @Override public void setRemainingPersistentAngerTime(int time) { this.remainingPersistentAngerTime = time; }
    @Override public UUID getPersistentAngerTarget() { return persistentAngerTarget; }
    @Override public void setPersistentAngerTarget(UUID target) { this.persistentAngerTarget = target; }
    @Override public void startPersistentAngerTimer() { setRemainingPersistentAngerTime(400 + random.nextInt(400)); }

    public boolean hasStung() { return hasStung; }
    public void setHasStung(boolean hasStung) { this.hasStung = hasStung; }

    @Override
    public void aiStep() {
        super.aiStep();
        // This stub only counts the time down, unlike Minecraft, where reaching zero also ends the
        // anger and drops both the target and the anger target.
        if (!level().isClientSide && remainingPersistentAngerTime > 0) remainingPersistentAngerTime--;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only these three keys are saved; Minecraft's bee also stores its hive, flower, nectar
        // and other state.
        tag.putBoolean("HasStung", hasStung);
        tag.putInt("AngerTime", remainingPersistentAngerTime);
        if (persistentAngerTarget != null) tag.putUUID("AngryAt", persistentAngerTarget);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        hasStung = tag.getBoolean("HasStung");
        remainingPersistentAngerTime = tag.getInt("AngerTime");
        persistentAngerTarget = tag.hasUUID("AngryAt") ? tag.getUUID("AngryAt") : null;
    }
}
