/*
 * Gives its mob a shield of absorption points capped at 4 × level. A hidden infinite Absorption
 * effect keeps the shield up, and onTick tops it up periodically by an amount tied to max health
 * and the mob's material category.
 */
package com.galrebex.eim.trait.impl.defense;

import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * golden_vitality — Especial/Económica (máx. cobre)
 * <p>
 * Nivel N = máximo de escudo dorado = N × 4 puntos de absorción (corazones amarillos).
 * Regeneración lenta de corazones amarillos.
 * Tope de regeneración según el material.
 */
public class GoldenVitalityTrait implements EiMTrait {

    @Override public String getId()          { return "golden_vitality"; }
    @Override public String getCategory()    { return "golden_vitality"; }
    @Override public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onAttach(LivingEntity mob, int level) {
        // Duration -1 makes the effect infinite and the three false flags hide it; the amount is
        // then raised to at least the full shield without lowering a larger one.
        mob.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, -1, Math.max(0, level - 1), false, false, false));
        mob.setAbsorptionAmount(Math.max(mob.getAbsorptionAmount(), 4.0f * level));
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        // Read before any re-add, so writing it back keeps the shield at its old amount when the
        // effect is restored.
        float current = mob.getAbsorptionAmount();
        if (!mob.hasEffect(MobEffects.ABSORPTION)) {
            mob.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, -1, Math.max(0, level - 1), false, false, false));
            mob.setAbsorptionAmount(current);
        }

        // Intervalo de regeneración basado en nivel (más nivel = más rápido)
        int interval = Math.max(20, 80 - ((level - 1) * 10));
        // The interval is 80 ticks at level 1, 50 at level 4 and 20 from level 7; the tick check
        // passes through TraitInstanceContext.tryStartQueuedActivation, and a false result ends
        // the tick.
        if (!TraitInstanceContext.tryStartQueuedActivation(mob, tick % interval == 0)) return;

        float max    = 4.0f * level;
        if (current >= max) return;

        // Tope por regeneración según material: Cobre=2, Hierro=4, Oro=8 puntos
        float cap = switch (mob.getData(EiMData.MOB_DATA).getMaterialCategory().toLowerCase()) {
            case "hierro" -> 4.0f;
            case "oro"    -> 8.0f;
            // Any category other than hierro or oro, including cobre, caps each restore at 2
            // points.
            default       -> 2.0f;
        };

        // Regeneración dinámica: 2% de la vida máxima (mínimo 1 pto), pero topada por el cap del material
        float restore = Math.min(cap, Math.max(1.0f, mob.getMaxHealth() * 0.02f));
        // A 20-health mob restores max(1, 0.4) = 1 point, while a 300-health cobre mob would
        // restore 6 but is capped at 2; the result never exceeds 4 × level.
        mob.setAbsorptionAmount(Math.min(max, current + restore));
    }
}
