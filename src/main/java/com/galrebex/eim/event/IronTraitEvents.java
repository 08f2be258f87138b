/*
 * Runs the server-side event handlers for clone mobs, tagged projectiles and bleeding, keeping all
 * state in each entity's mob data attachment and persistent NBT. prepareClone marks a clone and
 * caps its health. Each tick, tick re-applies that cap, applies the pending tier effects and buffs
 * once, and kills the clone when its lifetime ends. Entities tagged as kaminoan clones count down
 * a life value and vanish at zero or on any damage. Tagged projectiles are discarded when stale or
 * invalid, and impact replaces a seeker bullet's or vengeful skull's normal hit with explosions,
 * lightning or effects.
 */
package com.galrebex.eim.event;

import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.registry.EiMData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobSplitEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class IronTraitEvents {
    /**
     * Fixed modifier id, so removing and re-adding under it leaves at most one cap on the
     * attribute.
     */
    private static final ResourceLocation CLONE_HEALTH_CAP =
            ResourceLocation.fromNamespaceAndPath("eim", "clone_health_cap");

    /**
     * Holds max health at 20 with a total multiplier of 20 / uncapped - 1; for uncapped 40 that is
     * -0.5, and ADD_MULTIPLIED_TOTAL scales the total by 0.5 to give 20. The small epsilon lets an
     * already capped value that lands near 20 skip the remove-and-re-add; a capped value that fell
     * below 20, as when another modifier ends, is worked out again. Health is then clamped so it
     * never exceeds the new maximum.
     */
    public static void capCloneHealth(LivingEntity living) {
        AttributeInstance maxHealth = living.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null || maxHealth.getValue() <= 20.000001D
                && (maxHealth.getValue() >= 19.999999D || !maxHealth.hasModifier(CLONE_HEALTH_CAP))) {
            return;
        }
        // The old cap is removed first, so the next read reflects the base value plus the other
        // modifiers, not the previously capped total.
        maxHealth.removeModifier(CLONE_HEALTH_CAP);
        double uncapped = maxHealth.getValue();
        if (uncapped > 20.0D) {
            double cappedMultiplier = 20.0D / uncapped - 1.0D;
            maxHealth.addPermanentModifier(new AttributeModifier(
                    CLONE_HEALTH_CAP,
                    cappedMultiplier,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
            ));
        }
        if (living.getHealth() > living.getMaxHealth()) {
            living.setHealth(living.getMaxHealth());
        }
    }

    /**
     * Undoes capCloneHealth only; max health returns to whatever the remaining modifiers produce.
     */
    public static void clearCloneHealthCap(LivingEntity living) {
        AttributeInstance maxHealth = living.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            maxHealth.removeModifier(CLONE_HEALTH_CAP);
        }
    }

    /**
     * Only splits of a parent flagged as a clone are handled. Each child gets the parent as
     * leader, an empty material and level 0, so applyCloneBuffs adds nothing and its lifetime in
     * tick is (20 + 0) * 20 = 400 ticks.
     */
    public static void onMobSplit(MobSplitEvent event) {
        Mob parent = event.getParent();
        if (!parent.hasData(EiMData.MOB_DATA)) return;
        EiMMobData parentData = parent.getData(EiMData.MOB_DATA);
        
        if (!parentData.isClone()) return;

        for (Mob child : event.getChildren()) {
            prepareClone(child, parent, "", 0);
        }
    }

    /**
     * Writes clone state to both the mob data attachment and persistent NBT. The pending flag
     * defers tier effects and buffs to tick, where they run once after the entity has lived at
     * least 3 ticks, while the health cap is applied immediately.
     */
    public static void prepareClone(LivingEntity clone, LivingEntity leader, String materialId, int level) {
        EiMMobData childData = clone.getData(EiMData.MOB_DATA);
        childData.setClone(true);
        childData.setLeaderId(leader.getUUID());
        childData.setMaterialCategory(materialId);
        childData.setRomanLevel(level);
        childData.setProcessed(true);
        clone.getPersistentData().putString("eim_clone_mat", materialId);
        clone.getPersistentData().putInt("eim_clone_level", level);
        clone.getPersistentData().putBoolean("eim_clone_pending", true);
        capCloneHealth(clone);
    }

    public static void tick(EntityTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity() instanceof LivingEntity living) {
            // The cap is re-applied every server tick for data-flagged clones and for tagged
            // kaminoan clones alike.
            if ((living.hasData(EiMData.MOB_DATA) && living.getData(EiMData.MOB_DATA).isClone())
                    || living.getTags().contains("eim_kaminoan_clone")) {
                capCloneHealth(living);
            }
            if (living.getTags().contains("eim_kaminoan_clone")) {
                // getInt yields 0 for a missing key, so a tagged entity with no life value
                // vanishes on its first server tick. The return also skips bleeding and projectile
                // handling for that entity.
                int life = living.getPersistentData().getInt("eim_clone_life");
                if (life <= 0) {
                    vanishClone(living);
                    return;
                }
                living.getPersistentData().putInt("eim_clone_life", life - 1);
            }

            // Handle bleeding, including stacked instances
            tickBleedingInstances(living);

            CompoundTag persistent = living.getPersistentData();
            if (persistent.contains("eim_clone_mat") && living.hasData(EiMData.MOB_DATA) && living.getData(EiMData.MOB_DATA).isClone()) {
                int level = persistent.getInt("eim_clone_level");
                // The pending key is removed before the work, so this block runs at most once per
                // clone.
                if (living.tickCount >= 3 && persistent.getBoolean("eim_clone_pending")) {
                    persistent.remove("eim_clone_pending");
                    // Only the first space-separated token of the stored material is used as the
                    // config id.
                    String materialId = persistent.getString("eim_clone_mat").split(" ")[0];
                    EiMConfig.MaterialConfig cfg = EiMConfig.COMMON.getMaterialConfig(materialId);
                    if (cfg != null) {
                        EiMTierEvents.applyTierEffects(living, cfg, level);
                    }
                    applyCloneBuffs(living, level);
                    EiMNetwork.syncToTracking(living);
                }

                // Lifetime is (20 + level * 10) seconds at 20 ticks each; level 3 gives 50 * 20 =
                // 1000 ticks.
                int lifetime = (20 + level * 10) * 20;     
                if (living.tickCount >= lifetime) {
                    living.hurt(living.damageSources().generic(), Float.MAX_VALUE);
                }
            }
        }
        // Tagged projectiles keep an age counter in persistent data. They are discarded once it
        // passes 200 ticks, or as soon as any coordinate or rotation is NaN or infinite, and the
        // return skips the trail particles.
        if (event.getEntity() instanceof Projectile projectile && projectile.getPersistentData().getBoolean("eim_custom_bullet")) {
            CompoundTag persistent = projectile.getPersistentData();
            int age = persistent.getInt("eim_projectile_age") + 1;
            persistent.putInt("eim_projectile_age", age);
            if (age > 200
                    || !Double.isFinite(projectile.getX())
                    || !Double.isFinite(projectile.getY())
                    || !Double.isFinite(projectile.getZ())
                    || !Float.isFinite(projectile.getYRot())
                    || !Float.isFinite(projectile.getXRot())) {
                projectile.discard();
                return;
            }
        }

        // The else-if chain means only the first set flag, checked in the order fire, ice,
        // lightning, wither, picks the trail particle.
        if (event.getEntity() instanceof ShulkerBullet bullet && bullet.getPersistentData().getBoolean("eim_custom_bullet") && bullet.level() instanceof ServerLevel server) {
            CompoundTag persistent = bullet.getPersistentData();
            if (persistent.getBoolean("eim_fire_seeker")) {
                server.sendParticles(ParticleTypes.FLAME, bullet.getX(), bullet.getY() + 0.15D, bullet.getZ(), 2, 0.1, 0.1, 0.1, 0.02);
            } else if (persistent.getBoolean("eim_ice_seeker")) {
                server.sendParticles(ParticleTypes.SNOWFLAKE, bullet.getX(), bullet.getY() + 0.15D, bullet.getZ(), 2, 0.1, 0.1, 0.1, 0.01);
            } else if (persistent.getBoolean("eim_lightning_seeker")) {
                server.sendParticles(ParticleTypes.ELECTRIC_SPARK, bullet.getX(), bullet.getY() + 0.15D, bullet.getZ(), 2, 0.1, 0.1, 0.1, 0.02);
            } else if (persistent.getBoolean("eim_wither_seeker")) {
                server.sendParticles(ParticleTypes.SMOKE, bullet.getX(), bullet.getY() + 0.15D, bullet.getZ(), 3, 0.1, 0.1, 0.1, 0.01);
                server.sendParticles(ParticleTypes.SQUID_INK, bullet.getX(), bullet.getY() + 0.15D, bullet.getZ(), 1, 0.1, 0.1, 0.1, 0);
            }
        }
    }

    /**
     * Every incoming hit on a kaminoan clone is cancelled and the clone is removed instead, so one
     * hit of any size makes it disappear without dying.
     */
    public static void onCloneDamage(LivingIncomingDamageEvent event) {
        LivingEntity mob = event.getEntity();
        if (mob.level().isClientSide() || !mob.getTags().contains("eim_kaminoan_clone")) return;
        event.setCanceled(true);
        vanishClone(mob);
    }

    /**
     * Poof particles are centred on the body and spread by half the bounding box; discard removes
     * the entity with no death handling or drops.
     */
    private static void vanishClone(LivingEntity mob) {
        if (mob.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.POOF, mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ(), 10, mob.getBbWidth() * 0.5, mob.getBbHeight() * 0.5, mob.getBbWidth() * 0.5, 0.05);
        }
        mob.discard();
    }

    /**
     * Runs only on the server. Cancelling the event in each handled branch suppresses the
     * projectile's normal impact, and the branch then discards the projectile itself.
     */
    public static void impact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        if (!(projectile.level() instanceof ServerLevel server)) {
            return;
        }

        if (projectile instanceof WitherSkull witherSkull && witherSkull.getTags().contains("EiM_VengefulSkull")) {
            event.setCanceled(true);

            // Power 1.0 explosion with no fire and no block interaction; a living entity that was
            // hit also gets Wither II for 200 ticks.
            server.explode(witherSkull, witherSkull.getX(), witherSkull.getY(), witherSkull.getZ(), 1.0f, false, Level.ExplosionInteraction.NONE);
            
            if (event.getRayTraceResult() instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity target) {
                target.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1));
            }

            witherSkull.discard();
            return;
        }

        if (!(projectile instanceof ShulkerBullet bullet)) {
            return;
        }

        CompoundTag persistent = bullet.getPersistentData();
        // The bolt is placed at the hit location. If create returns null, no bolt appears but the
        // bullet is still discarded.
        if (persistent.getBoolean("eim_lightning_seeker")) {
            event.setCanceled(true);
            LightningBolt lightningBolt = EntityType.LIGHTNING_BOLT.create(server);
            if (lightningBolt != null) {
                lightningBolt.moveTo(event.getRayTraceResult().getLocation());
                server.addFreshEntity(lightningBolt);
            }
            bullet.discard();
            return;
        }

        // The flags are read independently, so a bullet carrying more than one gets the fire power
        // and fire setting plus every matching on-hit effect.
        boolean isFire = persistent.getBoolean("eim_fire_seeker");
        boolean isIce = persistent.getBoolean("eim_ice_seeker");
        boolean isWither = persistent.getBoolean("eim_wither_seeker");

        if (!isFire && !isIce && !isWither) {
            return;
        }

        event.setCanceled(true);
        int level = persistent.getInt("eim_seeker_level");

        // Fire scales faster: at level 2 fire gives 1 + 1.0 = 2.0 while ice or wither gives 1 +
        // 0.4 = 1.4. isFire also decides whether the explosion sets fires.
        float power = isFire ? 1.0F + level * 0.5F : 1.0F + level * 0.2F;
        server.explode(bullet, bullet.getX(), bullet.getY(), bullet.getZ(), power, isFire, Level.ExplosionInteraction.NONE);

        if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {
            LivingEntity target = entityHit.getEntity() instanceof LivingEntity living ? living : null;
            if (target != null) {
                if (isIce) {
                    // Freeze time is added to the current value; level 2 adds 100 + 80 = 180 ticks
                    // and applies Slowness II for 60 + 40 = 100 ticks.
                    target.setTicksFrozen(target.getTicksFrozen() + 100 + (level * 40));
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60 + level * 20, 1));
                }
                if (isWither) {
                    // Level 2 gives Wither II for 100 + 40 = 140 ticks.
                    target.addEffect(new MobEffectInstance(MobEffects.WITHER, 100 + level * 20, 1));
                }
            }
        }

        if (isIce) {
            server.sendParticles(ParticleTypes.SNOWFLAKE, bullet.getX(), bullet.getY(), bullet.getZ(), 30, 1.0, 1.0, 1.0, 0.1);
        }
        bullet.discard();
    }

    /**
     * Grants random distinct buffs by level: none below 2, then 1 for levels 2–3, 2 for 4–5, 3 for
     * 6–7 and 4 from 8. The pool then holds 3, 4, 5 or 7 effects, so it always has enough entries.
     * After shuffling, the first maxBuffs are applied with effectively unlimited duration and
     * visible particles.
     */
    private static void applyCloneBuffs(LivingEntity clone, int level) {
        if (level < 2) return;
        int maxBuffs = level >= 8 ? 4 : level >= 6 ? 3 : level >= 4 ? 2 : 1;
        java.util.List<net.minecraft.core.Holder<MobEffect>> pool = new java.util.ArrayList<>();
        pool.add(MobEffects.FIRE_RESISTANCE);
        pool.add(MobEffects.MOVEMENT_SPEED);
        pool.add(MobEffects.DAMAGE_BOOST);
        if (level >= 4) pool.add(MobEffects.DAMAGE_RESISTANCE);
        if (level >= 6) pool.add(MobEffects.JUMP);
        if (level >= 8) {
            pool.add(MobEffects.INVISIBILITY);
            pool.add(MobEffects.REGENERATION);
        }
        java.util.Collections.shuffle(pool);
        for (int i = 0; i < Math.min(maxBuffs, pool.size()); i++) {
            net.minecraft.core.Holder<MobEffect> effect = pool.get(i);
            int amplifier = 0;
            // Effects are compared by identity against the registry holders. Strength and Jump
            // Boost reach amplifier 1 from level 6, and Speed from level 4.
            if (level >= 6 && (effect == MobEffects.DAMAGE_BOOST || effect == MobEffects.JUMP)) {
                amplifier = 1;
            } else if (level >= 4 && effect == MobEffects.MOVEMENT_SPEED) {
                amplifier = 1;
            }
            clone.addEffect(new MobEffectInstance(effect, Integer.MAX_VALUE, amplifier, false, true));
        }
    }

    /**
     * Bleeds are stored as a ticks key plus a matching level key, found by swapping the trailing
     * "ticks" for "level": the base pair eim_bleed_ticks/eim_bleed_level, and instance pairs
     * scanned only while the stacked flag is set. Keys are collected into a list first, so
     * removing entries inside the loop does not alter the key set being streamed.
     */
    private static void tickBleedingInstances(LivingEntity entity) {
        String baseTicksKey = "eim_bleed_ticks";
        String ticksSuffix = "_eim_bleed_ticks";
        List<String> tickKeys = new ArrayList<>();

        if (entity.getPersistentData().contains(baseTicksKey)) {
            tickKeys.add(baseTicksKey);
        }
        boolean hasStackedBleed = entity.getPersistentData().getBoolean("eim_stacked_bleed_instances");
        if (hasStackedBleed) {
            entity.getPersistentData().getAllKeys().stream()
                    .filter(key -> key.startsWith("eim_trait_instance_") && key.endsWith(ticksSuffix))
                    .forEach(tickKeys::add);
        }

        for (String ticksKey : tickKeys) {
            int bleedTicks = entity.getPersistentData().getInt(ticksKey);
            // An expired instance loses both its keys. The base key stays at 0 and is simply
            // skipped on later ticks.
            if (bleedTicks <= 0) {
                if (!ticksKey.equals(baseTicksKey)) {
                    String levelKey = ticksKey.substring(0, ticksKey.length() - "ticks".length()) + "level";
                    entity.getPersistentData().remove(ticksKey);
                    entity.getPersistentData().remove(levelKey);
                }
                continue;
            }

            entity.getPersistentData().putInt(ticksKey, bleedTicks - 1);

            // The check uses the value before the decrement, so a 100-tick bleed deals damage at
            // 100, 80, 60, 40 and 20, which is five hits. Each hit is 1 + 0.5 * level magic
            // damage, for example 2.0 at level 2. Particles appear every 4 ticks.
            if (bleedTicks % 20 == 0) {
                String levelKey = ticksKey.substring(0, ticksKey.length() - "ticks".length()) + "level";
                int bleedLevel = entity.getPersistentData().getInt(levelKey);
                entity.hurt(entity.damageSources().magic(), 1.0f + (bleedLevel * 0.5f));
            }

            if (bleedTicks % 4 == 0 && entity.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(DustParticleOptions.REDSTONE,
                        entity.getX() + (entity.getRandom().nextDouble() - 0.5) * 0.8,
                        entity.getY() + entity.getBbHeight() * 0.5,
                        entity.getZ() + (entity.getRandom().nextDouble() - 0.5) * 0.8,
                        2, 0.1, 0.1, 0.1, 0.0);
            }
        }

        // The stacked flag is cleared once no instance key still has ticks above 0, and from then
        // on instance keys are no longer scanned.
        if (hasStackedBleed) {
            boolean stillBleeding = entity.getPersistentData().getAllKeys().stream()
                    .filter(key -> key.startsWith("eim_trait_instance_") && key.endsWith(ticksSuffix))
                    .anyMatch(key -> entity.getPersistentData().getInt(key) > 0);
            if (!stillBleeding) {
                entity.getPersistentData().remove("eim_stacked_bleed_instances");
            }
        }
    }

    private IronTraitEvents() {
    }
}
