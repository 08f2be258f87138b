/*
 * When the mob lands a hit, it heals by a share of the damage dealt. The share grows with level,
 * is multiplied for the emerald material, and never heals less than 0.5.
 */
package com.galrebex.eim.trait.regen;

import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.world.entity.LivingEntity;

public class LeechTrait implements EiMTrait {

    private static final float BASE_FACTOR = 0.10f;
    private static final float PER_LEVEL   = 0.05f;
    private static final float EMERALD_MULT = 1.5f;

    @Override public String getId()          { return "leech"; }
    @Override public String getCategory()    { return "vida"; }
    @Override public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int level) {
        // No healing happens while the mob is already at full health.
        if (mob.getHealth() >= mob.getMaxHealth()) return;

        // Level 1 gives 10% and level 3 gives 20%, or 30% with emerald. With 6 damage at level 3
        // and no emerald the heal is 1.2; with 2 damage at level 1 it is 0.2, which is raised to
        // 0.5.
        float factor = BASE_FACTOR + (level - 1) * PER_LEVEL;

        // Multiplicador por material
        String mat = mob.getData(EiMData.MOB_DATA).getMaterialCategory().toLowerCase();
        if ("esmeralda".equals(mat)) factor *= EMERALD_MULT;

        // Curación mínima
        float healAmount = Math.max(0.5f, damage * factor);
        mob.heal(healAmount);
    }

    @Override
    public String getDescription() {
        return "Roba vida al atacar. Mayor nivel = mayor porcentaje robado.";
    }
}
