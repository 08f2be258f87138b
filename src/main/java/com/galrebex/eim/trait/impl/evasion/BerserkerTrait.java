/*
 * Gives a mob a berserk state while its health is at or below half its maximum, checked on each
 * server tick. On the tick it enters that state, it adds transient multiply-base bonuses to
 * movement speed and attack damage, shows damage-indicator particles, and plays a roar that knocks
 * nearby entities away. When health rises above half, both bonuses are removed. The speed
 * modifier's presence is the only record of the state, so adding and removing the two modifiers
 * must stay paired.
 */
package com.galrebex.eim.trait.impl.evasion;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class BerserkerTrait implements EiMTrait {
    /**
     * Both locations pass through TraitInstanceContext.modifierId before use, and a speed modifier
     * under the derived id marks the mob as berserk.
     */
    private static final ResourceLocation BERSERK_SPEED_ID = ResourceLocation.fromNamespaceAndPath("eim", "berserker/berserk_speed_uuid");
    private static final ResourceLocation BERSERK_DAMAGE_ID = ResourceLocation.fromNamespaceAndPath("eim", "berserker/berserk_damage_uuid");

    @Override
    public String getId() { return "berserker"; }

    @Override
    public String getCategory() { return "velocidad"; }

    @Override
    public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) return;

        // Inclusive threshold: with max health 20, a mob at exactly 10 already counts.
        boolean isBelowHalf = mob.getHealth() <= mob.getMaxHealth() / 2.0f;
        AttributeInstance speedAttr = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        AttributeInstance damageAttr = mob.getAttribute(Attributes.ATTACK_DAMAGE);

        // Both attributes are required, so a mob with no attack damage attribute never enters the
        // state.
        if (speedAttr == null || damageAttr == null) return;

        ResourceLocation speedModifierId = TraitInstanceContext.modifierId(BERSERK_SPEED_ID);
        ResourceLocation damageModifierId = TraitInstanceContext.modifierId(BERSERK_DAMAGE_ID);

        // Only the speed modifier is checked, on the assumption that the damage modifier was
        // always added or removed with it.
        boolean hasSpeed = speedAttr.getModifier(speedModifierId) != null;

        if (isBelowHalf) {
            if (!hasSpeed) {
                // ADD_MULTIPLIED_BASE adds base times amount; at level 2 speed gets +0.5 (50% of
                // base) and damage +0.6 (60%).
                double speedMult = 0.3 + (level * 0.1);
                double damageMult = 0.3 + (level * 0.15);

                speedAttr.addTransientModifier(new AttributeModifier(
                    speedModifierId, speedMult, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
                damageAttr.addTransientModifier(new AttributeModifier(
                    damageModifierId, damageMult, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));

                if (mob.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                        mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ(),
                        15, mob.getBbWidth() * 0.5, mob.getBbHeight() * 0.5, mob.getBbWidth() * 0.5, 0.1);
                    // Effects fire only on the entering tick because the whole block sits behind
                    // the !hasSpeed check.
                    playRavagerRoar(mob, serverLevel);
                }
            }
        } else if (hasSpeed) {
            // Healing above half ends the state, so dropping to half again re-triggers the bonuses
            // and the roar.
            speedAttr.removeModifier(speedModifierId);
            damageAttr.removeModifier(damageModifierId);
        }
    }

    private static void playRavagerRoar(LivingEntity mob, ServerLevel serverLevel) {
        mob.playSound(SoundEvents.RAVAGER_ROAR, 1.0f, 1.0f);

        Vec3 center = mob.getBoundingBox().getCenter();
        serverLevel.sendParticles(ParticleTypes.POOF, center.x, center.y, center.z, 40, 0.0, 0.0, 0.0, 0.2);

        // Targets are living entities within 4 blocks of the mob's box, excluding the mob itself
        // and dead entities.
        for (LivingEntity nearby : serverLevel.getEntitiesOfClass(LivingEntity.class, mob.getBoundingBox().inflate(4.0),
            entity -> entity != mob && entity.isAlive())) {
            double dx = nearby.getX() - mob.getX();
            double dz = nearby.getZ() - mob.getZ();
            // The floor avoids division by zero when an entity stands directly above the mob's
            // centre.
            double distanceSquared = Math.max(dx * dx + dz * dz, 0.001);
            // Dividing by the squared distance makes the push 4/distance: at 2 blocks along x,
            // dx=2 and d²=4, so the push is 2, and closer entities are thrown harder.
            nearby.push(dx / distanceSquared * 4.0, 0.2, dz / distanceSquared * 4.0);
            // Flags the velocity change so it is synced to the client.
            nearby.hurtMarked = true;
        }
    }
}
