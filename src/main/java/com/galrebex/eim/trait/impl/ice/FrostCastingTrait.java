/*
 * Gives a mob a timed ranged snowball attack, run only on the server. On every 60th tick, a mob
 * that has a target in sight within 20 blocks throws a snowball. The snowball is aimed at the
 * lower third of the target and tagged in its persistent data with marker flags and the trait
 * level.
 */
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
            // Only Mob subclasses have a target; any other living entity gets null here and never
            // fires.
            LivingEntity target = mob instanceof Mob m ? m.getTarget() : null;

            // Ajustamos el rango a 20 bloques
            if (target != null && mob.hasLineOfSight(target) && mob.distanceToSqr(target) < 400.0) {
                Snowball snowball = new Snowball(mob.level(), mob);

                snowball.getPersistentData().putBoolean("eim_custom_bullet", true);
                snowball.getPersistentData().putBoolean("eim_frost_casting", true);
                snowball.getPersistentData().putInt("eim_frost_level", romanLevel);

                double dx = target.getX() - mob.getX();
                double dy = target.getY(0.3333333333333333D) - snowball.getY();
                double dz = target.getZ() - mob.getZ();

                // Aims 0.2 higher per horizontal block to offset the drop; a target 10 blocks away
                // gets +2.
                double lift = Math.sqrt(dx * dx + dz * dz) * 0.2F;
                // Keeps the aim vector from being all zeros when shooter and target share a
                // position.
                if (dx == 0 && dy == 0 && dz == 0) dy = 0.1;

                snowball.shoot(dx, dy + lift, dz, 1.6F, 12.0F); // Recorte de dispersión a 12

                // Pitch is 0.4 divided by 0.8 to 1.2, so roughly 0.33 to 0.5, a deep shot sound.
                mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                        SoundEvents.SNOW_GOLEM_SHOOT, SoundSource.HOSTILE, 1.0F, 0.4F / (mob.getRandom().nextFloat() * 0.4F + 0.8F));

                // Spawned only after shoot has set its velocity, so it enters the world already
                // moving.
                mob.level().addFreshEntity(snowball);
            }
        }
    }
}
