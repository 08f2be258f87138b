/*
 * Gives a mob guardian behaviors built on two small guardian entity types. Each server tick it
 * turns riding guardians to match the host's body, and on 20-tick activations it makes sure a
 * rider for the current trait instance sits on top and follows the host's target. Being hurt
 * throws a micro guardian at the attacker at most once every 60 ticks. Death dismounts the riders
 * and scatters 2 + level micro guardians. The static damage handler reads the level tag written on
 * riders to scale their damage, and elder guardians also inflict mining fatigue.
 */
package com.galrebex.eim.trait.impl.magic;

import com.galrebex.eim.event.IronTraitEvents;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.registry.EiMEntities;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;
import com.galrebex.eim.util.EiMMathUtil;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class GuardianLaserTrait implements EiMTrait {

    /**
     * Written only on riders spawned in onTick and read by onGuardianLaserDamage. Micro guardians
     * never get it, so their damage is not multiplied.
     */
    private static final String LASER_LEVEL_TAG = "eim_laser_level";

    @Override
    public String getId() {
        return "guardian_laser";
    }

    @Override
    public String getCategory() {
        return "magia";
    }

    @Override
    public String getMaxMaterial() {
        return "esmeralda";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide)
            return;

        // --- Body Alignment Logic ---
        for (Entity passenger : mob.getPassengers()) {
            // Every rider of either small guardian type is aligned, whichever trait instance
            // spawned it.
            if ((passenger.getType() == EiMEntities.TINY_GUARDIAN.get()
                    || passenger.getType() == EiMEntities.TINY_ELDER_GUARDIAN.get())
                    && passenger instanceof Guardian g) {

                g.setYBodyRot(mob.yBodyRot);
                // Rotation and head follow the host only while the guardian has no target, so a
                // guardian with a target keeps its own aim.
                if (g.getTarget() == null) {
                    g.setYRot(mob.getYRot());
                    g.setXRot(mob.getXRot());
                    g.setYHeadRot(mob.yHeadRot);
                }
            }
        }

        // --- Spawning Logic (every 1 second) ---
        if (TraitInstanceContext.tryStartQueuedActivation(mob, tick % 20 == 0)) {
            if (mob instanceof Mob mobEntity) {
                LivingEntity target = mobEntity.getTarget();

                // Set by a rider of either type that belongs to this instance, or by any such
                // rider when the context is not instance-scoped, so each scoped instance keeps its
                // own rider.
                boolean hasGuardian = false;
                List<Entity> passengers = mob.getPassengers();
                for (Entity passenger : passengers) {
                    if ((passenger.getType() == EiMEntities.TINY_GUARDIAN.get()
                            || passenger.getType() == EiMEntities.TINY_ELDER_GUARDIAN.get())
                            && (!TraitInstanceContext.isCurrentInstanceScoped()
                                    || TraitInstanceContext.belongsToCurrentInstance(passenger))) {
                        hasGuardian = true;

                        if (passenger instanceof Guardian g) {
                            if (target != null) {
                                // The target is copied only when it changes, and it is cleared
                                // when the host loses its target, so the rider does not keep an
                                // old one.
                                if (g.getTarget() != target) {
                                    g.setTarget(target);
                                }
                            } else if (g.getTarget() != null) {
                                g.setTarget(null);
                            }
                        }
                        // Only the first matching rider is synced; any further riders keep their
                        // current targets.
                        break;
                    }
                }

                if (!hasGuardian) {
                    Guardian mini;
                    // Level 5 and up spawns the elder variant, whose hits also apply mining
                    // fatigue.
                    if (level >= 5) {
                        mini = EiMEntities.TINY_ELDER_GUARDIAN.get().create(mob.level());
                    } else {
                        mini = EiMEntities.TINY_GUARDIAN.get().create(mob.level());
                    }

                    // The level tag and the instance mark are written before the entity is added,
                    // so both exist from its first tick and the ownership check above can find
                    // this rider.
                    if (mini != null) {
                        // Position ON TOP of the mob. Use bottom-center for precise seat alignment.
                        mini.setPos(mob.getX(), mob.getY() + mob.getBbHeight(), mob.getZ());

                        // Make him invulnerable while tethered by the trait.
                        mini.setInvulnerable(true);

                        // Data transfer
                        mini.getPersistentData().putInt(LASER_LEVEL_TAG, level);
                        TraitInstanceContext.markSpawnedEntity(mini);

                        // Scale Health
                        double baseHealth = mini.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
                        // Max health gains 5 per level, capped at 30. With a base of 10, level 3
                        // gives 25, and level 5 gives 30 rather than 35.
                        mini.getAttribute(Attributes.MAX_HEALTH)
                                .setBaseValue(Math.min(baseHealth + (level * 5.0D), 30.0D));
                        // Health is refilled after the maximum is raised; otherwise the guardian
                        // would start at its old health.
                        mini.setHealth(mini.getMaxHealth());

                        // The rider is added before it mounts, and the forced startRiding seats it
                        // even where a normal mount would be refused.
                        mob.level().addFreshEntity(mini);

                        // Secure Seating and Initial Sync
                        mini.startRiding(mob, true);

                        // An initial target is set only when the host has one; later changes are
                        // synced by the loop above.
                        if (target != null) {
                            mini.setTarget(target);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        if (!mob.level().isClientSide && !mob.isDeadOrDying()) {
            // The cooldown timestamp lives in the host's persistent data under an instance-scoped
            // key. A missing key reads as 0, so the first hit passes once game time reaches 60.
            String cooldownKey = TraitInstanceContext.stateKey(mob, "eim_last_guardian_throw");
            long lastGuardianTick = mob.getPersistentData().getLong(cooldownKey);
            long currentTick = mob.level().getGameTime();

            // Limitado a uno cada 60 ticks (3 segundos)
            if (currentTick - lastGuardianTick < 60)
                return;
            // The timestamp is stored before any attacker is found, so a hit with no attacker
            // still starts the 60-tick cooldown.
            mob.getPersistentData().putLong(cooldownKey, currentTick);

            // The damage source's living entity is preferred. For a Mob host, the current target
            // is the fallback, so even sourceless damage can launch a guardian.
            LivingEntity attacker = null;
            if (event.getSource().getEntity() instanceof LivingEntity)
                attacker = (LivingEntity) event.getSource().getEntity();
            else if (mob instanceof Mob && ((Mob) mob).getTarget() != null)
                attacker = ((Mob) mob).getTarget();

            if (attacker != null && mob.level() instanceof ServerLevel serverLevel) {
                Guardian micro;
                if (level >= 5) {
                    micro = EiMEntities.TINY_ELDER_GUARDIAN.get().create(serverLevel);
                } else {
                    micro = EiMEntities.TINY_GUARDIAN.get().create(serverLevel);
                }

                if (micro != null) {
                    // The micro guardian spawns at eye height and is tagged in persistent data.
                    // Unlike the riders, it carries no laser level tag.
                    micro.setPos(mob.getX(), mob.getEyeY(), mob.getZ());
                    micro.getPersistentData().putBoolean("eim_micro_guardian", true);

                    double baseHealth = micro.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
                    micro.getAttribute(Attributes.MAX_HEALTH).setBaseValue(Math.min(baseHealth + (level * 5.0D), 30.0D));
                    micro.setHealth(micro.getMaxHealth());

                    // Clone setup uses the material category from the host's attached mob data,
                    // together with the trait level.
                    IronTraitEvents.prepareClone(micro, mob, mob.getData(EiMData.MOB_DATA).getMaterialCategory(),
                            level);

                    micro.setTarget(attacker);

                    // Lanzamiento veloz teledirigido
                    Vec3 targetVec = EiMMathUtil.safeNormalize(
                            new Vec3(attacker.getX() - mob.getX(), attacker.getEyeY() - mob.getEyeY(),
                                    attacker.getZ() - mob.getZ()));
                    // The launch direction is normalized from the host's eyes to the attacker's
                    // eyes and scaled by 1.5, with 0.2 added upward. A target straight ahead on
                    // level ground gives a velocity of about (1.5, 0.2, 0).
                    double speed = 1.5D; // Velocidad constante y directa
                    micro.setDeltaMovement(targetVec.x * speed, targetVec.y * speed + 0.2D, targetVec.z * speed);

                    serverLevel.addFreshEntity(micro);
                }
            }
        }
    }

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int level) {
        if (mob.level().isClientSide)
            return;

        // Release tethered Guardians or Elders with clone logic on parent death
        for (Entity passenger : mob.getPassengers()) {
            // Only the two small guardian types are released; other passengers stay mounted.
            if (passenger.getType() == EiMEntities.TINY_GUARDIAN.get()
                    || passenger.getType() == EiMEntities.TINY_ELDER_GUARDIAN.get()) {
                // Stop riding and make vulnerable again
                passenger.stopRiding();
                // Invulnerability was set when the rider spawned, so clearing it here lets the
                // released guardian be killed.
                passenger.setInvulnerable(false);

                if (passenger instanceof LivingEntity living) {
                    IronTraitEvents.prepareClone(living, mob, mob.getData(EiMData.MOB_DATA).getMaterialCategory(),
                            level);
                }
            }
        }

        if (mob.level() instanceof ServerLevel serverLevel) {
            // Propiedad Extra: Lanza Guardianes Micro al morir según su nivel
            int guardians = 2 + level;
            // For example, level 3 scatters 2 + 3 = 5 micro guardians.
            for (int i = 0; i < guardians; ++i) {
                Guardian micro;
                if (level >= 5) {
                    micro = EiMEntities.TINY_ELDER_GUARDIAN.get().create(serverLevel);
                } else {
                    micro = EiMEntities.TINY_GUARDIAN.get().create(serverLevel);
                }

                if (micro != null) {
                    micro.setPos(mob.getX(), mob.getY() + 0.5D, mob.getZ());
                    micro.getPersistentData().putBoolean("eim_micro_guardian", true);

                    // Scale Health for clones too
                    double baseHealth = micro.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
                    micro.getAttribute(Attributes.MAX_HEALTH).setBaseValue(Math.min(baseHealth + (level * 5.0D), 30.0D));
                    micro.setHealth(micro.getMaxHealth());

                    IronTraitEvents.prepareClone(micro, mob, mob.getData(EiMData.MOB_DATA).getMaterialCategory(),
                            level);

                    // Impulso aleatorio hacia arriba
                    double dx = (mob.getRandom().nextDouble() - 0.5D) * 1.5D;
                    double dy = 0.5D + mob.getRandom().nextDouble() * 0.5D;
                    double dz = (mob.getRandom().nextDouble() - 0.5D) * 1.5D;
                    // Each horizontal axis gets a speed in [-0.75, 0.75) and the upward speed
                    // falls in [0.5, 1.0), which scatters the clones up and outward.
                    micro.setDeltaMovement(dx, dy, dz);

                    // Si puede atacar al destructor instantáneamente, mucho mejor
                    if (event.getSource().getEntity() instanceof LivingEntity) {
                        // Only a living killer becomes the target; deaths without one leave the
                        // clones without a target.
                        micro.setTarget((LivingEntity) event.getSource().getEntity());
                    }

                    serverLevel.addFreshEntity(micro);
                }
            }
        }
    }

    /**
     * A static handler for incoming damage rather than a trait override. It acts only when the
     * damage source is one of the two small guardian types.
     */
    public static void onGuardianLaserDamage(LivingIncomingDamageEvent event) {
        Entity source = event.getSource().getEntity();

        if (source != null && (source.getType() == EiMEntities.TINY_GUARDIAN.get()
                || source.getType() == EiMEntities.TINY_ELDER_GUARDIAN.get())) {
            // Without the level tag, as on micro guardians, damage passes through unchanged. Level
            // 3 gives a multiplier of 1.9, so 4 damage becomes 7.6.
            if (source.getPersistentData().contains(LASER_LEVEL_TAG)) {
                int level = source.getPersistentData().getInt(LASER_LEVEL_TAG);

                float originalDamage = event.getAmount();
                float multiplier = 1.0f + (level * 0.3f);
                event.setAmount(originalDamage * multiplier);
            }

            // Las Guardian Élder quitan minado (Fatiga de minería)
            if (source.getType() == EiMEntities.TINY_ELDER_GUARDIAN.get()) {
                LivingEntity target = event.getEntity();
                if (target != null && !target.level().isClientSide) {
                    target.addEffect(new MobEffectInstance(
                            MobEffects.DIG_SLOWDOWN, 160, 2)); // 8 seconds, Mining Fatigue 3
                }
            }
        }
    }

    @Override
    public String getDescription() {
        return "Invoca un guardián diminuto en su cabeza que dispara láseres mágicos escalables. Además, al recibir daño o morir, lanza múltiples micro guardianes clones.";
    }
}
