// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Experience points lying in the level; despawns after 6000 ticks.
public class ExperienceOrb extends Entity {
    private int age;
    private int value;
    private int count = 1;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setYRot((float) (random.nextDouble() * 360.0D));
        this.value = value;
    }

    // Real game splits into several orbs by size; here one orb carries the whole amount.
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
    }

    public int getValue() { return value; }
    public int getCount() { return count; }

    @Override
    public void tick() {
        super.tick();
        if (++age >= 6000) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("Value", (short) value);
        tag.putInt("Count", count);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        value = tag.getShort("Value");
        count = Math.max(tag.getInt("Count"), 1);
    }
}
