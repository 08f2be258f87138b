/*
 * Gives a mob a timed spectral-arrow attack and immunity to lightning damage. On the server, every
 * 100th tick, a mob whose target is in sight within about 24.5 blocks fires an arrow. The arrow is
 * tagged with marker flags and the trait level, and shot with a tight 1.0 spread. A separate hurt
 * hook cancels any lightning-bolt damage, whatever the level.
 */
package com.galrebex.eim.trait.impl.lightning;

import com.galrebex.eim.trait.EiMTrait;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class BoltThrowerTrait implements EiMTrait {

    @Override
    public String getId() { return "bolt_thrower"; }

    @Override
    public String getCategory() { return "rayo"; }

    @Override
    public String getMaxMaterial() { return "esmeralda"; }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tickCount) {
        // Projectile spawning and sound happen only on the server copy of the world.
        if (mob.level().isClientSide) return;

        // Cada 100 ticks (5 segundos) si tiene objetivo
        if (tickCount % 100 == 0) {
            LivingEntity target = mob instanceof Mob m ? m.getTarget() : null;

            // Rango de unos 24 bloques (distancia al cuadrado < 600)
            if (target != null && mob.hasLineOfSight(target) && mob.distanceToSqr(target) < 600.0) {
                SpectralArrow arrow = new SpectralArrow(mob.level(), mob, new ItemStack(Items.SPECTRAL_ARROW), null);

                arrow.getPersistentData().putBoolean("eim_custom_bullet", true);
                arrow.getPersistentData().putBoolean("eim_bolt_thrower", true);
                arrow.getPersistentData().putInt("eim_bolt_level", romanLevel);

                double dx = target.getX() - mob.getX();
                // The vertical offset is measured from the arrow's spawn height, which the
                // constructor takes from the shooter, to one third of the target's height.
                double dy = target.getY(0.33D) - arrow.getY();
                double dz = target.getZ() - mob.getZ();
                double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

                // Dispersión de 1.0
                arrow.shoot(dx, dy + horizontalDistance * 0.2D, dz, 1.6F, 1.0f);

                // Pitch is 1.0 over 0.8 to 1.2, giving about 0.83 to 1.25.
                mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                        SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 1.0F, 1.0F / (mob.getRandom().nextFloat() * 0.4F + 0.8F));

                mob.level().addFreshEntity(arrow);
            }
        }
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int romanLevel) {
        // Inmunidad absoluta a los rayos
        if (event.getSource().is(DamageTypes.LIGHTNING_BOLT)) {
            // Cancelling the incoming-damage event drops the whole hit, so no amount of lightning
            // damage gets through.
            event.setCanceled(true);
        }
    }
}
