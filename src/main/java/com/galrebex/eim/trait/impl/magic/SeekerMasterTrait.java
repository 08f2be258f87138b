/*
 * Fires homing shulker bullets on the server with the same scheduling as the projectile trait. A
 * cycle of 80 to 200 ticks starts when TraitInstanceContext grants it, and the chosen pattern and
 * element code are kept in persistent data under instance-scoped keys. onTick replays the pattern
 * against the last attacker or AI target within 30 blocks. shootSeeker spawns each bullet at an
 * offset around the mob and marks it with the level and an element flag.
 */
package com.galrebex.eim.trait.impl.magic;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ShulkerBullet;

/**
 * MAESTRÍA DE PROYECTILES TELEGUIADOS
 * En cada ciclo elige un patrón y un elemento al azar y dispara balas de shulker al objetivo.
 */
public class SeekerMasterTrait implements EiMTrait {

    @Override
    public String getId() { return "seeker_master"; }

    @Override
    public String getCategory() { return "magico"; }

    @Override
    public String getMaxMaterial() { return "diamante"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) {
            return;
        }

        // Level 5 gives 150 ticks, and level 12 and above stay at 80.
        int interval = Math.max(80, 200 - (level * 10));
        int cycleTick = tick % interval;
        String cycleStartKey = TraitInstanceContext.stateKey(mob, "eim_seeker_cycle_start");
        boolean scoped = TraitInstanceContext.isCurrentInstanceScoped();
        boolean hasCycleStart = scoped && mob.getPersistentData().contains(cycleStartKey);
        if (hasCycleStart) {
            cycleTick = Math.floorMod(tick - mob.getPersistentData().getInt(cycleStartKey), interval);
        }

        boolean cycleStarted = TraitInstanceContext.tryStartQueuedActivation(
                mob,
                "cycle",
                cycleTick == 0,
                1
        );

        // In scoped mode, only a granted start or a tick inside a recorded cycle gets past this
        // block.
        if (scoped) {
            if (cycleStarted) {
                mob.getPersistentData().putInt(cycleStartKey, tick);
                cycleTick = 0;
            } else if (!hasCycleStart || cycleTick == 0) {
                return;
            }
        }

        String patternKey = TraitInstanceContext.stateKey(mob, "eim_seeker_pattern");
        String elementKey = TraitInstanceContext.stateKey(mob, "eim_seeker_element");

        if (cycleStarted) {
            int maxPattern = level >= 6 ? 6 : Math.min(level, 5);
            int pattern = 1 + mob.getRandom().nextInt(maxPattern);
            mob.getPersistentData().putInt(patternKey, pattern);
            // Element code 0 to 4, shared by the cycle's shots unless a pattern overrides it.
            mob.getPersistentData().putInt(elementKey, mob.getRandom().nextInt(5));
        }

        int pattern = mob.getPersistentData().getInt(patternKey);
        int element = mob.getPersistentData().getInt(elementKey);

        LivingEntity target = mob.getLastHurtByMob();
        if (target == null && mob instanceof Mob m) target = m.getTarget();
        if (target == null || !target.isAlive() || mob.distanceToSqr(target) > 900) return;

        if (pattern == 1) { // doble disparo
            // A second shot comes at tick 15 if its volley is granted.
            if (cycleTick == 0 && cycleStarted) {
                shootSeeker(mob, target, level, element, 0, 0);
            } else if (TraitInstanceContext.tryStartQueuedActivation(mob, "volley", cycleTick == 15, 1)) {
                shootSeeker(mob, target, level, element, 0, 0);
            }
        } else if (pattern == 2) { // pequeña dispersion de 3 guiados
            if (cycleStarted) {
                shootSeeker(mob, target, level, element, 0, 0);
                // The side bullets take the next two element codes, wrapping at 5: element 4 gives
                // 4, 0 and 1.
                shootSeeker(mob, target, level, (element + 1) % 5, 1.5, 0);
                shootSeeker(mob, target, level, (element + 2) % 5, -1.5, 0);
            }
        } else if (pattern == 3) { // cruz x4
            if (cycleStarted) {
                // Four bullets spawned 2 blocks out in a cross, all homing on the same target.
                shootSeeker(mob, target, level, element, 2.0, 0);
                shootSeeker(mob, target, level, element, -2.0, 0);
                shootSeeker(mob, target, level, element, 0, 2.0);
                shootSeeker(mob, target, level, element, 0, -2.0);
            }
        } else if (pattern == 4) { // metralleta
            // Extra shots at ticks 8, 16, 24 and 32, up to five in all.
            if (cycleTick == 0 && cycleStarted) {
                shootSeeker(mob, target, level, element, 0, 0);
            } else if (TraitInstanceContext.tryStartQueuedActivation(
                    mob,
                    "volley",
                    cycleTick > 0 && cycleTick < 40 && cycleTick % 8 == 0,
                    1
            )) {
                shootSeeker(mob, target, level, element, 0, 0);
            }
        } else if (pattern == 5) { // lluvia x5
            // A ring of five fires at the start and again at ticks 15 and 30, up to 15 bullets.
            // Bullet i sits at i times 72 degrees on radius 1.5 and carries element i, so all five
            // elements appear.
            boolean laterVolley = cycleTick == 15 || cycleTick == 30;
            if (cycleStarted || TraitInstanceContext.tryStartQueuedActivation(mob, "volley", laterVolley, 1)) {
                for (int i = 0; i < 5; i++) {
                    double dx = Math.cos(i * Math.PI * 2.0 / 5.0) * 1.5;
                    double dz = Math.sin(i * Math.PI * 2.0 / 5.0) * 1.5;
                    shootSeeker(mob, target, level, i, dx, dz);
                }
            }
        } else { // default
            // Extra shots at ticks 10 to 50 in steps of 10, up to six, each with a random element.
            if (cycleTick == 0 && cycleStarted) {
                shootSeeker(mob, target, level, mob.getRandom().nextInt(5), 0, 0);
            } else if (TraitInstanceContext.tryStartQueuedActivation(
                    mob,
                    "volley",
                    cycleTick > 0 && cycleTick < 60 && cycleTick % 10 == 0,
                    1
            )) {
                shootSeeker(mob, target, level, mob.getRandom().nextInt(5), 0, 0);
            }
        }
    }

    private void shootSeeker(LivingEntity mob, LivingEntity target, int level, int element, double offsetX, double offsetZ) {
        int color = 0xFFFFFF;
        switch(element) {
            case 0: color = 0xFF3300; break;
            case 1: color = 0x33CCFF; break;
            case 2: color = 0xFFCC00; break;
            case 4: color = 0x330033; break;
        }

        // The target is passed in so the bullet homes on it, and Axis.Y is given as its starting
        // axis.
        ShulkerBullet bullet = new ShulkerBullet(mob.level(), mob, target, Direction.Axis.Y);
        bullet.getPersistentData().putBoolean("eim_custom_bullet", true);
        // Spawned at mid-height plus the pattern's horizontal offset.
        bullet.setPos(mob.getX() + offsetX, mob.getY() + mob.getBbHeight() / 2.0, mob.getZ() + offsetZ);

        bullet.getPersistentData().putInt("eim_seeker_level", level);

        // Codes 0, 1, 2 and 4 each set one element flag; code 3 sets none and keeps only the level
        // and bullet markers.
        switch(element) {
            case 0: bullet.getPersistentData().putBoolean("eim_fire_seeker", true); break;
            case 1: bullet.getPersistentData().putBoolean("eim_ice_seeker", true); break;
            case 2: bullet.getPersistentData().putBoolean("eim_lightning_seeker", true); break;
            case 4: bullet.getPersistentData().putBoolean("eim_wither_seeker", true); break;
        }

        mob.level().addFreshEntity(bullet);
        // The pitch varies randomly between about 0.8 and 1.2.
        mob.playSound(SoundEvents.SHULKER_SHOOT, 2.0f, (mob.getRandom().nextFloat() - mob.getRandom().nextFloat()) * 0.2f + 1.0f);
    }
}
