/*
 * Runs a timed firing routine for a mob on the server. Each cycle lasts 80 to 200 ticks: at its
 * start the mob picks a firing pattern and a projectile type and stores both in its persistent
 * data under instance-scoped keys. Over the following ticks it fires at its last attacker or its
 * current target. onTick decides when a cycle starts through TraitInstanceContext,
 * chooseProjectileType limits the type pool by level, and shootProjectile builds, marks and spawns
 * each projectile. Every shot after the first tick of a cycle needs its own "volley" activation to
 * be granted.
 */
package com.galrebex.eim.trait.impl.magic;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;

/**
 * MAESTRÍA DE PROYECTIL (Magic)
 * En cada ciclo elige un patrón de disparo y un tipo de proyectil al azar.
 */
public class ProjectileMasterTrait implements EiMTrait {

    /**
     * Type codes are picked by chooseProjectileType and mapped to entities in the switch of
     * shootProjectile; this pool of five is used below level 3.
     */
    private static final int[] BASE_PROJECTILE_TYPES = {0, 1, 2, 3, 4}; // fuego pequeño, nieve, fuego grande, cráneo de wither, dragón
    /**
     * Pool for levels 3 to 9, adding code 6.
     */
    private static final int[] PROJECTILE_TYPES_WITH_WEB_SPLITTER = {0, 1, 2, 3, 4, 6}; // + Web Splitter
    /**
     * Pool from level 10 on, adding code 5 for all seven codes.
     */
    private static final int[] ALL_PROJECTILE_TYPES = {0, 1, 2, 3, 4, 5, 6}; // + flecha espectral

    @Override
    public String getId() { return "projectile_master"; }

    @Override
    public String getCategory() { return "magico"; }

    @Override
    public String getMaxMaterial() { return "diamante"; }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) {
            return;
        }

        // The cycle shrinks by 10 ticks per level and bottoms out at 80: level 5 gives 150, and
        // level 12 or higher gives 80.
        int interval = Math.max(80, 200 - (level * 10));
        int cycleTick = tick % interval;
        String cycleStartKey = TraitInstanceContext.stateKey(mob, "eim_projectile_cycle_start");
        boolean scoped = TraitInstanceContext.isCurrentInstanceScoped();
        boolean hasCycleStart = scoped && mob.getPersistentData().contains(cycleStartKey);
        if (hasCycleStart) {
            // With a recorded start, the position in the cycle is counted from that start instead
            // of from the raw tick, and floorMod keeps it in range even if tick is below the
            // start. Example: tick 350, start 300 and interval 150 give 50.
            cycleTick = Math.floorMod(tick - mob.getPersistentData().getInt(cycleStartKey), interval);
        }

        // A cycle begins only on position 0 and only if the "cycle" activation is granted; a false
        // result leaves the stored pattern and type in place.
        boolean cycleStarted = TraitInstanceContext.tryStartQueuedActivation(
                mob,
                "cycle",
                cycleTick == 0,
                1
        );

        // In scoped mode, a granted start records this tick as the new start. Without a recorded
        // start, or on a boundary tick that was not granted, nothing runs, so follow-up shots only
        // happen inside a cycle that actually started.
        if (scoped) {
            if (cycleStarted) {
                mob.getPersistentData().putInt(cycleStartKey, tick);
                cycleTick = 0;
            } else if (!hasCycleStart || cycleTick == 0) {
                return;
            }
        }

        String patternKey = TraitInstanceContext.stateKey(mob, "eim_proj_pattern");
        String typeKey = TraitInstanceContext.stateKey(mob, "eim_proj_type");

        if (cycleStarted) {
            // Levels 1 to 5 allow patterns 1 up to the level. Level 6 and above allow 1 to 6, and
            // 6 falls through to the default branch.
            int maxPattern = level >= 6 ? 6 : Math.min(level, 5);
            int pattern = 1 + mob.getRandom().nextInt(maxPattern);
            mob.getPersistentData().putInt(patternKey, pattern);
            int projType = chooseProjectileType(mob, level);
            mob.getPersistentData().putInt(typeKey, projType);
        }

        // Read on every tick so that follow-up shots reuse the choice made at cycle start; a key
        // never written reads as 0, which lands in the default branch.
        int pattern = mob.getPersistentData().getInt(patternKey);
        int pType = mob.getPersistentData().getInt(typeKey);

        LivingEntity target = mob.getLastHurtByMob();
        if (target == null && mob instanceof Mob m) target = m.getTarget();
        // The last attacker comes first, then the AI target. 900 is 30 squared, so nothing fires
        // beyond 30 blocks; returning skips only this tick's shots, not the cycle timing.
        if (target == null || !target.isAlive() || mob.distanceToSqr(target) > 900) return;

        double dX = target.getX() - mob.getX();
        // Vertical aim runs from the mob's mid-height to the target's mid-height.
        double dY = target.getY(0.5) - mob.getY(0.5);
        double dZ = target.getZ() - mob.getZ();

        if (pattern == 1) { // 3 disparos seguidos
            // One shot at cycle start, then one more at ticks 8 and 16 if each volley is granted:
            // three shots in all.
            if (cycleTick == 0 && cycleStarted) {
                shootProjectile(mob, pType, level, dX, dY, dZ, mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ());
            } else if (TraitInstanceContext.tryStartQueuedActivation(
                    mob,
                    "volley",
                    cycleTick == 8 || cycleTick == 16,
                    1
            )) {
                shootProjectile(mob, pType, level, dX, dY, dZ, mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ());
            }
        } else if (pattern == 2) { // abanico de 5
            if (cycleStarted) {
                // Horizontal angle to the target in radians. The five spreads fan up to 0.4
                // radians either side, each with a unit horizontal direction and a tenth of dY as
                // its vertical part.
                float baseYRot = (float) net.minecraft.util.Mth.atan2(dZ, dX);
                float[] spreads = {-0.4f, -0.2f, 0.0f, 0.2f, 0.4f};
                for (float spread : spreads) {
                    double spreadX = Math.cos(baseYRot + spread);
                    double spreadZ = Math.sin(baseYRot + spread);
                    shootProjectile(mob, pType, level, spreadX, dY * 0.1, spreadZ, mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ());
                }
            }
        } else if (pattern == 3) { // perimetro x4
            if (cycleStarted) {
                // Four shots with the same aim, spawned 2 blocks out along +X, -X, +Z and -Z.
                shootProjectile(mob, pType, level, dX, dY, dZ, mob.getX() + 2, mob.getY() + mob.getBbHeight() / 2.0, mob.getZ());
                shootProjectile(mob, pType, level, dX, dY, dZ, mob.getX() - 2, mob.getY() + mob.getBbHeight() / 2.0, mob.getZ());
                shootProjectile(mob, pType, level, dX, dY, dZ, mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ() + 2);
                shootProjectile(mob, pType, level, dX, dY, dZ, mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ() - 2);
            }
        } else if (pattern == 4) { // 4 disparos en arco
            if (cycleStarted) {
                for(int i = 0; i < 4; i++) {
                    // The horizontal aim is cut to a fifth plus a jitter in [-0.5, 0.5), and the
                    // vertical part is at least 1.5 upward. Shots leave from the top of the
                    // bounding box, so the four rise and scatter.
                    double arcX = dX * 0.2 + (mob.getRandom().nextDouble() - 0.5);
                    double arcY = Math.max(dY, 0) + 1.5;
                    double arcZ = dZ * 0.2 + (mob.getRandom().nextDouble() - 0.5);
                    shootProjectile(mob, pType, level, arcX, arcY, arcZ, mob.getX(), mob.getY() + mob.getBbHeight(), mob.getZ());
                }
            }
        } else if (pattern == 5) { // lluvia temporal
            // After the opening shot come extra shots at ticks 4, 8, 12, 16 and 20, up to six in
            // all.
            if (cycleTick == 0 && cycleStarted) {
                shootProjectile(mob, pType, level, dX, dY, dZ, mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ());
            } else if (TraitInstanceContext.tryStartQueuedActivation(
                    mob,
                    "volley",
                    cycleTick > 0 && cycleTick < 24 && cycleTick % 4 == 0,
                    1
            )) {
                shootProjectile(mob, pType, level, dX, dY, dZ, mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ());
            }
        } else { // default
            // Each shot draws a fresh type instead of the stored one. Extra shots fall at ticks 6
            // to 54 in steps of 6, up to ten in all, which fits because the interval is at least
            // 80.
            if (cycleTick == 0 && cycleStarted) {
                int randomType = chooseProjectileType(mob, level);
                shootProjectile(mob, randomType, level, dX, dY, dZ, mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ());
            } else if (TraitInstanceContext.tryStartQueuedActivation(
                    mob,
                    "volley",
                    cycleTick > 0 && cycleTick < 60 && cycleTick % 6 == 0,
                    1
            )) {
                int randomType = chooseProjectileType(mob, level);
                shootProjectile(mob, randomType, level, dX, dY, dZ, mob.getX(), mob.getY() + mob.getBbHeight() / 2.0, mob.getZ());
            }
        }
    }

    private int chooseProjectileType(LivingEntity mob, int level) {
        // Example: level 3 draws uniformly from six codes, and level 10 from seven.
        int[] availableTypes = level >= 10 ? ALL_PROJECTILE_TYPES
                : (level >= 3 ? PROJECTILE_TYPES_WITH_WEB_SPLITTER : BASE_PROJECTILE_TYPES);
        return availableTypes[mob.getRandom().nextInt(availableTypes.length)];
    }

    private void shootProjectile(LivingEntity mob, int type, int level, double dX, double dY, double dZ, double posX, double posY, double posZ) {
        // --- Blindaje Matemático ---
        if(Double.isNaN(dX) || Double.isNaN(dY) || Double.isNaN(dZ)) return;
        // A NaN direction fires nothing, and an all-zero direction is nudged to a small upward one
        // so the projectile still has a heading.
        if(dX == 0 && dY == 0 && dZ == 0) dY = 0.1;

        Entity entity = null;
        switch (type) {
            case 0: // pequeña bola de fuego
                // Codes 0, 2, 3 and 4 take the direction as a constructor vector; codes 1, 5 and 6
                // are launched through shoot with speed 1.5 or 1.6 and inaccuracy 1.0.
                entity = new SmallFireball(mob.level(), mob, new net.minecraft.world.phys.Vec3(dX, dY, dZ));
                break;
            case 1: // nieve
                entity = new Snowball(mob.level(), mob);
                ((Snowball) entity).shoot(dX, dY, dZ, 1.5f, 1.0f);
                // Marks the snowball with a flag and the trait level in its persistent data.
                entity.getPersistentData().putBoolean("eim_frost_casting", true);
                entity.getPersistentData().putInt("eim_frost_level", level);
                break;
            case 2: // gran bola de fuego
                // The last argument is explosion power: 2 from level 5, otherwise 1.
                entity = new LargeFireball(mob.level(), mob, new net.minecraft.world.phys.Vec3(dX, dY, dZ), level >= 5 ? 2 : 1);
                break;
            case 3: // craneo de wither
                // From level 5, each skull has an even chance of being set dangerous.
                entity = new net.minecraft.world.entity.projectile.WitherSkull(mob.level(), mob, new net.minecraft.world.phys.Vec3(dX, dY, dZ));
                ((net.minecraft.world.entity.projectile.WitherSkull)entity).setDangerous(level >= 5 && mob.getRandom().nextBoolean()); // dangerous a veces
                break;
            case 4: // bola de dragon
                entity = new net.minecraft.world.entity.projectile.DragonFireball(mob.level(), mob, new net.minecraft.world.phys.Vec3(dX, dY, dZ));
                break;
            case 5: // flecha espectral
                entity = new net.minecraft.world.entity.projectile.SpectralArrow(mob.level(), mob, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.SPECTRAL_ARROW), null);
                ((net.minecraft.world.entity.projectile.SpectralArrow)entity).shoot(dX, dY, dZ, 1.6f, 1.0f);
                // Same flag-plus-level marking as the snowball.
                entity.getPersistentData().putBoolean("eim_bolt_thrower", true);
                entity.getPersistentData().putInt("eim_bolt_level", level);
                break;
            case 6: // web splitter
                com.galrebex.eim.entity.projectile.WebSplitterProjectileEntity webProjectile =
                        new com.galrebex.eim.entity.projectile.WebSplitterProjectileEntity(mob.level(), mob);
                // The web lasts 60 ticks at level 1 plus 4 per extra level, so level 6 gives 80.
                webProjectile.setWebDurationTicks(60 + 4 * Math.max(0, level - 1));
                webProjectile.pickup = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.DISALLOWED;
                webProjectile.shoot(dX, dY, dZ, 1.6f, 1.0f);
                entity = webProjectile;
                break;
        }

        // An unknown code leaves entity null, so nothing spawns and no sound plays.
        if (entity != null) {
            entity.getPersistentData().putBoolean("eim_custom_bullet", true);
            // The position is set after construction, so the pattern's spawn point replaces the
            // constructor's placement.
            entity.setPos(posX, posY, posZ);
            mob.level().addFreshEntity(entity);
            mob.playSound(SoundEvents.GENERIC_EXPLODE.value(), 0.5f, 2.0f);
        }
    }
}
