package com.galrebex.eim.trait.impl.lightning;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class BoltThrowerTrait implements EiMTrait {

    @Override
    public String getId() { return "bolt_thrower"; }

    @Override
    public String getCategory() { return "rayo"; }

    @Override
    public String getMaxMaterial() { return "esmeralda"; }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tickCount) {
        if (mob.m_9236_().f_46443_) return;

        // Cada 100 ticks (5 segundos) si tiene objetivo
        if (tickCount % 100 == 0) {
            LivingEntity target = mob instanceof Mob m ? m.m_5448_() : null;

            // Rango de unos 24 bloques (distancia al cuadrado < 600)
            if (target != null && mob.m_142582_(target) && mob.m_20280_(target) < 600.0) {
                SpectralArrow arrow = new SpectralArrow(mob.m_9236_(), mob);

                arrow.getPersistentData().m_128379_("eim_custom_bullet", true);
                arrow.getPersistentData().m_128379_("eim_bolt_thrower", true);
                arrow.getPersistentData().m_128405_("eim_bolt_level", romanLevel);

                double d1 = target.m_20185_() - mob.m_20185_();
                double d2 = target.m_20227_(0.33D) - arrow.m_20186_();
                double d3 = target.m_20189_() - mob.m_20189_();
                double d4 = Math.sqrt(d1 * d1 + d3 * d3);

                // Dispersión de 1.0
                arrow.m_6686_(d1, d2 + d4 * 0.2D, d3, 1.6F, 1.0f);

                mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                        SoundEvents.f_11687_, SoundSource.HOSTILE, 1.0F, 1.0F / (mob.m_217043_().m_188501_() * 0.4F + 0.8F));

                mob.m_9236_().m_7967_(arrow);
            }
        }
    }

    @Override
    public void onHurt(LivingEntity mob, LivingHurtEvent event, int romanLevel) {
        // Inmunidad absoluta a los rayos
        if (event.getSource().m_276093_(DamageTypes.f_268450_)) {
            event.setCanceled(true);
        }
    }
}
