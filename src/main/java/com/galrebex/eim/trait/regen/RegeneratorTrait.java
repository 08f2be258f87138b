/*
 * Every few seconds this heals the mob by 2.5% of its maximum health, with a floor of 2 and a
 * ceiling set by its material category. The interval between heals gets shorter as the level
 * rises. The material is read from the mob's attached data.
 */
package com.galrebex.eim.trait.regen;

import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.world.entity.LivingEntity;

public class RegeneratorTrait implements EiMTrait {

    // Cap de curación por material
    private static final float CAP_COBRE      = 3.0f;
    private static final float CAP_HIERRO     = 4.0f;
    private static final float CAP_ORO        = 5.0f;
    private static final float CAP_AMATISTA   = 6.0f;
    private static final float CAP_ESMERALDA  = 7.0f;
    private static final float CAP_DIAMANTE   = 8.0f;
    private static final float CAP_NETHERITE  = 10.0f;

    private static final float PERCENT = 0.025f; // 2.5% de la vida máxima por activación

    private static final int BASE_INTERVAL   = 80;
    private static final int INTERVAL_PER_LEVEL = 5;

    @Override public String getId()          { return "regenerator"; }
    @Override public String getCategory()    { return "vida"; }
    @Override public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        // The interval is 80 ticks at level 1, 5 fewer per level, and bottoms out at 40 from level
        // 9. The gate is asked before the full-health check, so it is consulted even when the mob
        // needs no healing.
        int interval = Math.max(40, BASE_INTERVAL - (level - 1) * INTERVAL_PER_LEVEL);
        if (!TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) {
            return;
        }

        if (mob.getHealth() >= mob.getMaxHealth()) return;

        float cap = getMaterialCap(mob);
        // With a maximum health of 40, 2.5% is 1.0, which is raised to 2. With a maximum of 300 it
        // is 7.5, which is cut to 5 for "oro".
        float healAmount = Math.min(cap, Math.max(2f, mob.getMaxHealth() * PERCENT));
        mob.heal(healAmount);
    }

    /**
     * The category is lowercased before matching, and any name not listed falls back to the copper
     * cap of 3.
     */
    private float getMaterialCap(LivingEntity mob) {
        EiMMobData data = mob.getData(EiMData.MOB_DATA);
        return switch (data.getMaterialCategory().toLowerCase()) {
            case "cobre"     -> CAP_COBRE;
            case "hierro"    -> CAP_HIERRO;
            case "oro"       -> CAP_ORO;
            case "amatista"  -> CAP_AMATISTA;
            case "esmeralda" -> CAP_ESMERALDA;
            case "diamante"  -> CAP_DIAMANTE;
            case "netherite" -> CAP_NETHERITE;
            default          -> CAP_COBRE;
        };
    }

    @Override
    public String getDescription() {
        return "Regenera vida cada pocos segundos basado en su vida máxima.";
    }
}
