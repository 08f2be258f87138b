/*
 * Makes the mob invisible for the first part of every 300-tick cycle and visible for the rest,
 * using the tick counter passed in; higher levels lengthen the invisible part.
 */
package com.galrebex.eim.trait.impl.evasion;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.entity.LivingEntity;

public class CloakedTrait implements EiMTrait {
    private static final int CYCLE_TICKS = 300;
    private static final int BASE_INVISIBLE_TICKS = 140;
    private static final int INVISIBLE_TICKS_PER_LEVEL = 10;

    @Override
    public String getId() { return "cloaked"; }

    @Override
    public String getCategory() { return "invisibilidad"; }

    @Override
    public String getMaxMaterial() { return "oro"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) return;

        int cycleTime = tick % CYCLE_TICKS;
        // The level is clamped to 1–10, so level 1 gives 140 invisible ticks and level 10 gives
        // 230, leaving 160 and 70 visible ticks; levels 0 and 15 act as 1 and 10.
        int invisibleTicks = BASE_INVISIBLE_TICKS + (Math.max(1, Math.min(10, level)) - 1) * INVISIBLE_TICKS_PER_LEVEL;
        
        // Flags are set only on a change, to avoid setting the same value every tick.
        if (cycleTime < invisibleTicks) {
            if (!mob.isInvisible()) {
                mob.setInvisible(true);
            }
        } else {
            if (mob.isInvisible()) {
                mob.setInvisible(false);
            }
        }
    }
}
