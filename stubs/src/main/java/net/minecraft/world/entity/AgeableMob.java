// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

// Age < 0 is a baby; the age counts towards 0 every tick (babies grow up after -age ticks).
public abstract class AgeableMob extends PathfinderMob {
    public static final int BABY_START_AGE = -24000;
    protected int age;
    protected int forcedAge;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public int getAge() { return age; }

    public void setAge(int age) {
        boolean wasBaby = isBaby();
        this.age = age;
        if (wasBaby != isBaby()) {
            ageBoundaryReached();
            refreshDimensions();
        }
    }

    protected void ageBoundaryReached() {}

    /**
     * Unlike Minecraft's ageUp, which also starts a forced-age particle timer and sets the age to
     * the stored forced age once it reaches 0, this stub only clamps at 0 and adds.
     */
    public void ageUp(int amount, boolean forced) {
        int old = getAge();
        int next = old + amount * 20;
        if (next > 0) next = 0;
        setAge(next);
        if (forced) forcedAge += next - old;
    }

    public void ageUp(int amount) { ageUp(amount, false); }

    @Override
    public boolean isBaby() { return age < 0; }

    public void setBaby(boolean baby) { setAge(baby ? BABY_START_AGE : 0); }

    public boolean canBreed() { return false; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (isAlive() && !level().isClientSide) {
            int a = getAge();
            if (a < 0) setAge(a + 1);
            else if (a > 0) setAge(a - 1);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Age", getAge());
        tag.putInt("ForcedAge", forcedAge);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setAge(tag.getInt("Age"));
        forcedAge = tag.getInt("ForcedAge");
    }
}
