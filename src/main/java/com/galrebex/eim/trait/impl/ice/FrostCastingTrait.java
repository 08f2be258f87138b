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
        if (mob.level().isClientSide) return;

        // Cada 60 ticks (3 segundos) si tiene objetivo
        if (tickCount % 60 == 0) {
            LivingEntity target = mob instanceof Mob m ? m.getTarget() : null;

            // Ajustamos el rango a 20 bloques
            if (target != null && mob.hasLineOfSight(target) && mob.distanceToSqr(target) < 400.0) {
                Snowball snowball = new Snowball(mob.level(), mob);

                snowball.getPersistentData().putBoolean("eim_custom_bullet", true);
                snowball.getPersistentData().putBoolean("eim_frost_casting", true);
                snowball.getPersistentData().putInt("eim_frost_level", romanLevel);

                double d0 = target.getEyeY() - (double)1.100000023841858D;
                double d1 = target.getX() - mob.getX();
                double d2 = target.getY(0.3333333333333333D) - snowball.getY();
                double d3 = target.getZ() - mob.getZ();

                double d4 = Math.sqrt(d1 * d1 + d3 * d3) * (double)0.2F;
                if (d1 == 0 && d2 == 0 && d3 == 0) d2 = 0.1;

                snowball.shoot(d1, d2 + d4, d3, 1.6F, 12.0F); // Recorte de dispersión a 12

                mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                        SoundEvents.SNOW_GOLEM_SHOOT, SoundSource.HOSTILE, 1.0F, 0.4F / (mob.getRandom().nextFloat() * 0.4F + 0.8F));

                mob.level().addFreshEntity(snowball);
            }
        }
    }
}
