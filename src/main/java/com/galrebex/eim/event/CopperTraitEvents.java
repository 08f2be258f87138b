/*
 * Two event handlers that read state kept in each entity's persistent data. The tick handler runs
 * on the server for living entities, counting down launch timers; when a timer reaches zero it
 * adds the matching stored power to the entity's upward velocity. The impact handler turns
 * snowballs tagged for frost casting into an area burst that freezes and slows nearby players.
 * Timers and powers are paired by key name: each ticks key has a power key sharing its prefix.
 */
package com.galrebex.eim.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class CopperTraitEvents {
    public static void onTick(EntityTickEvent.Post event) {
        // Timers advance only on the server, so each countdown moves exactly once per tick.
        if (event.getEntity() instanceof LivingEntity living && !living.level().isClientSide()) {
            tickLauncherInstances(living);
        }
    }

    public static void onImpact(ProjectileImpactEvent event) {
        if (event.getEntity() instanceof Snowball snowball && snowball.level() instanceof ServerLevel level) {
            // Untagged snowballs are left entirely to normal handling.
            if (!snowball.getPersistentData().getBoolean("eim_frost_casting")) {
                return;
            }

            int traitLevel = snowball.getPersistentData().getInt("eim_frost_level");
            // The radius grows by half a block per level, so level 2 gives 3.0.
            double radius = 2.0 + traitLevel * 0.5;
            level.sendParticles(ParticleTypes.SNOWFLAKE, snowball.getX(), snowball.getY(), snowball.getZ(), 50, radius, radius, radius, 0.1);
            level.sendParticles(ParticleTypes.POOF, snowball.getX(), snowball.getY(), snowball.getZ(), 20, radius, radius, radius, 0.1);

            // The box is the snowball's bounds inflated by the radius, a cube rather than a
            // sphere, and only players other than the thrower are affected.
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, snowball.getBoundingBox().inflate(radius), e -> e != snowball.getOwner() && e instanceof Player)) {
                // Frozen ticks are added on top of existing ones, 100 plus 20 per level, so level
                // 2 adds 140; slowness lasts 100 ticks at amplifier 1.
                target.setTicksFrozen(target.getTicksFrozen() + 100 + traitLevel * 20);
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
            }
        }
    }

    private static void tickLauncherInstances(LivingEntity entity) {
        String baseTicksKey = "eim_launcher_ticks";
        String ticksSuffix = "_eim_launcher_ticks";
        List<String> tickKeys = new ArrayList<>();
        // The base timer is always read when present; per-instance timers are scanned only while
        // the stacked flag is set.
        if (entity.getPersistentData().contains(baseTicksKey)) {
            tickKeys.add(baseTicksKey);
        }

        boolean hasStackedLauncher = entity.getPersistentData().getBoolean("eim_stacked_launcher_instances");
        if (hasStackedLauncher) {
            entity.getPersistentData().getAllKeys().stream()
                    .filter(key -> key.startsWith("eim_trait_instance_") && key.endsWith(ticksSuffix))
                    .forEach(tickKeys::add);
        }

        double totalPower = 0.0;
        int launchedInstances = 0;
        for (String ticksKey : tickKeys) {
            int ticks = entity.getPersistentData().getInt(ticksKey);
            if (ticks <= 0) {
                // Spent instance timers are deleted along with their power, while a spent base
                // timer key is left in place.
                if (!ticksKey.equals(baseTicksKey)) {
                    // Replacing the trailing "ticks" with "power" turns eim_launcher_ticks into
                    // eim_launcher_power.
                    String powerKey = ticksKey.substring(0, ticksKey.length() - "ticks".length()) + "power";
                    entity.getPersistentData().remove(powerKey);
                    entity.getPersistentData().remove(ticksKey);
                }
                continue;
            }

            ticks--;
            // A timer that reaches zero this tick fires: its power joins the total and both keys
            // are deleted.
            if (ticks == 0) {
                String powerKey = ticksKey.substring(0, ticksKey.length() - "ticks".length()) + "power";
                totalPower += entity.getPersistentData().getDouble(powerKey);
                launchedInstances++;
                entity.getPersistentData().remove(powerKey);
                entity.getPersistentData().remove(ticksKey);
            } else {
                entity.getPersistentData().putInt(ticksKey, ticks);
            }
        }

        if (launchedInstances > 0) {
            // A single launch replaces vertical velocity with its power; several launches add the
            // summed power to the current value, so powers 0.5 and 0.7 with y at -0.1 give 1.1.
            double verticalVelocity = launchedInstances == 1 ? totalPower : entity.getDeltaMovement().y + totalPower;
            entity.setDeltaMovement(entity.getDeltaMovement().x, verticalVelocity, entity.getDeltaMovement().z);
            // Setting hurtMarked makes the server send the changed velocity to clients.
            entity.hurtMarked = true;
        }

        // The stacked flag is dropped once no instance timer is still positive, ending the
        // per-instance key scan.
        if (hasStackedLauncher && entity.getPersistentData().getAllKeys().stream()
                .filter(key -> key.startsWith("eim_trait_instance_") && key.endsWith(ticksSuffix))
                .noneMatch(key -> entity.getPersistentData().getInt(key) > 0)) {
            entity.getPersistentData().remove("eim_stacked_launcher_instances");
        }
    }

    private CopperTraitEvents() {
    }
}
