package com.galrebex.eim.trait.impl.ice;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Snowball;

public class FrostCastingTrait implements EiMTrait {
    @Override
    public String getId() { return "frost_casting"; }

    @Override
    public String getCategory() { return "hielo"; }

    @Override
    public String getMaxMaterial() { return "cobre"; }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tickCount) {
        if (mob.m_9236_().f_46443_) return;

        // Cada 60 ticks (3 segundos) si tiene objetivo
        if (tickCount % 60 == 0) {
            LivingEntity target = mob instanceof Mob m ? m.m_5448_() : null;

            // Ajustamos el rango a 20 bloques
            if (target != null && mob.m_142582_(target) && mob.m_20280_(target) < 400.0) {
                Snowball snowball = new Snowball(mob.m_9236_(), mob);

                snowball.getPersistentData().m_128379_("eim_custom_bullet", true);
                snowball.getPersistentData().m_128379_("eim_frost_casting", true);
                snowball.getPersistentData().m_128405_("eim_frost_level", romanLevel);

                double d0 = target.m_20188_() - (double)1.100000023841858D;
                double d1 = target.m_20185_() - mob.m_20185_();
                double d2 = target.m_20227_(0.3333333333333333D) - snowball.m_20186_();
                double d3 = target.m_20189_() - mob.m_20189_();

                double d4 = Math.sqrt(d1 * d1 + d3 * d3) * (double)0.2F;
                if (d1 == 0 && d2 == 0 && d3 == 0) d2 = 0.1;

                snowball.m_6686_(d1, d2 + d4, d3, 1.6F, 12.0F); // Recorte de dispersión a 12

                mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                        SoundEvents.f_12479_, SoundSource.HOSTILE, 1.0F, 0.4F / (mob.m_217043_().m_188501_() * 0.4F + 0.8F));

                mob.m_9236_().m_7967_(snowball);
            }
        }
    }
}
