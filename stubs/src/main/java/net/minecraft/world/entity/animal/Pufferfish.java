// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// Puff state 0..2. While puffed it stings living entities touching it (1 + state damage, poison 60 * state ticks),
// and deflates on its own: 2 -> 1 after 60 ticks, 1 -> 0 after 100.
public class Pufferfish extends AbstractFish {
    public static final int STATE_SMALL = 0;
    public static final int STATE_MID = 1;
    public static final int STATE_FULL = 2;
    private int puffState;
    int inflateCounter;
    int deflateTimer;

    public Pufferfish(EntityType<? extends Pufferfish> type, Level level) {
        super(type, level);
    }

    public int getPuffState() { return puffState; }

    public void setPuffState(int state) {
        this.puffState = state;
        // With no getDefaultDimensions override here, the box keeps one size, unlike Minecraft,
        // which scales it with the puff state.
        refreshDimensions();
    }

    @Override
    public void tick() {
        if (!level().isClientSide && isAlive()) {
            if (inflateCounter > 0) {
                if (puffState == STATE_SMALL) setPuffState(STATE_MID);
                else if (inflateCounter > 40 && puffState == STATE_MID) setPuffState(STATE_FULL);
                inflateCounter++;
            } else if (puffState != STATE_SMALL) {
                if (deflateTimer > 60 && puffState == STATE_FULL) setPuffState(STATE_MID);
                else if (deflateTimer > 100 && puffState == STATE_MID) setPuffState(STATE_SMALL);
                deflateTimer++;
            }
        }
        super.tick();
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide && isAlive() && puffState > 0) {
            // Stings any living entity in range here, unlike Minecraft, which picks mobs by
            // targeting conditions and stings players through playerTouch.
            for (LivingEntity other : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.3),
                    e -> e != this && !(e instanceof Pufferfish) && e.isAlive())) {
                touch(other);
            }
        }
    }

    private void touch(LivingEntity target) {
        int state = getPuffState();
        if (target.hurt(damageSources().mobAttack(this), (float) (1 + state))) {
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 60 * state, 0), this);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("PuffState", getPuffState());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setPuffState(Math.min(tag.getInt("PuffState"), STATE_FULL));
    }
}
