/*
 * Draws client-side ambient particles around nearby mobs that carry this mod's mob data, based on
 * each mob's active traits. Each call to tick advances a shared static counter, collects the
 * living entities in a cube around the player, and keeps those whose data is processed and has a
 * material category. For each active trait it emits particles whenever the counter modulo some
 * period hits a fixed offset. Three helpers place the particles: spawn scatters them inside the
 * mob's bounding box, radial places them on a ring at the mob's feet, and auraSphere places them
 * on a sphere around the mob. All rates are counted in calls to tick, so how often particles
 * appear depends on how often the caller invokes it.
 */
package com.galrebex.eim.client;

import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.registry.EiMParticles;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * Holds only static members, and its constructor is private, so it is never instantiated; all
 * state lives in the shared counter.
 */
final class CopperTraitParticles {

    /**
     * One counter is shared by every entity, so all mobs with the same trait emit on the same
     * calls rather than on their own phases; it only advances when tick gets past its early-return
     * checks.
     */
    private static int tick;

    /**
     * Returns without touching the counter when there is no world or player, when the game is
     * paused, or when particles are turned off in the common config, so the emission schedule
     * freezes during those times instead of skipping ahead.
     */
    static void tick(Minecraft minecraft) {
        if (minecraft.level == null || minecraft.player == null || minecraft.isPaused() || !EiMConfig.COMMON.enableParticles.get()) {
            return;
        }
        // Incremented before any scheduling check, so the first call that gets through sees 1
        // rather than 0 and the first "== 0" branches fire only on the tenth or twentieth call.
        tick++;
        // The box starts as the single block the player stands in and grows 64 in every direction,
        // giving a cube 129 blocks wide; the query runs again on every call, so newly arrived mobs
        // are picked up at once.
        List<LivingEntity> entities = minecraft.level.getEntitiesOfClass(LivingEntity.class, new AABB(minecraft.player.blockPosition()).inflate(64.0));
        for (LivingEntity entity : entities) {
            // Checking first skips mobs without the attachment, so getData never has to produce a
            // default value for them.
            if (!entity.hasData(EiMData.MOB_DATA)) {
                continue;
            }
            EiMMobData data = entity.getData(EiMData.MOB_DATA);
            // Mobs that have not been processed yet, or that have no material category, show
            // nothing even if they already list traits.
            if (!data.isProcessed() || data.getMaterialCategory().isEmpty()) {
                continue;
            }
            // An invisible mob with the cloaked trait shows no particles at all, including those
            // from its other traits; the cloaked case below only fires while such a mob is
            // visible.
            if (entity.isInvisible() && data.getActiveTraits().contains("cloaked")) {
                continue;
            }
            // A mob with several traits emits the particles of each; if the collection repeats a
            // trait, that trait's particles come out once per occurrence.
            for (String trait : data.getActiveTraits()) {
                // Each case fires when tick modulo its period equals its offset, so it runs once
                // per period; for example "tick % 20 == 10" matches at 10, 30, 50 and so on.
                // Different offsets spread the traits across the cycle so they do not all burst on
                // the same call.
                switch (trait) {
                    case "cloaked" -> {
                        if (tick % 20 == 10) {
                            spawn(entity, EiMParticles.INVISIBILITY.get(), 2);
                        }
                    }
                    case "revived" -> {
                        // A missing key reads as false, so the particles show from the start and
                        // stop once the flag is set to true.
                        if (tick % 10 == 0 && !entity.getPersistentData().getBoolean("eim_revived_used")) {
                            spawn(entity, EiMParticles.INSTANT_HEALTH.get(), 1);
                        }
                    }
                    case "tenacious" -> {
                        if (tick % 10 == 5 && !entity.getPersistentData().getBoolean("eim_tenacious_used")) {
                            spawn(entity, EiMParticles.REGENERATION.get(), 1);
                        }
                    }
                    case "undying" -> {
                        // A missing key reads as 0, so no particles show until a positive life
                        // count is stored, and they stop when it drops back to 0.
                        if (tick % 20 == 10 && entity.getPersistentData().getInt("eim_undying_lives") > 0) {
                            spawn(entity, EiMParticles.WITHER.get(), 2);
                        }
                    }
                    case "fire_skin", "fire_seeker" -> {
                        if (tick % 10 == 0) {
                            spawn(entity, ParticleTypes.FLAME, 1);
                        }
                    }
                    case "blazer", "ghastly" -> {
                        if (tick % 10 == 3) {
                            spawn(entity, ParticleTypes.ANGRY_VILLAGER, 1);
                        }
                    }
                    case "freezing", "frost_casting", "ice_seeker" -> {
                        if (tick % 10 == 0) {
                            spawn(entity, ParticleTypes.SNOWFLAKE, 1);
                        }
                    }
                    case "storm", "lightning_seeker" -> {
                        if (tick % 20 == 5) {
                            spawn(entity, ParticleTypes.ENCHANT, 2);
                        }
                    }
                    case "trident_thrower" -> {
                        if (tick % 20 == 14) {
                            spawn(entity, EiMParticles.CONDUIT_POWER.get(), 1);
                        }
                    }
                    case "guardian_laser" -> {
                        if (tick % 20 == 10) {
                            spawn(entity, EiMParticles.CONDUIT_POWER.get(), 1);
                        }
                    }
                    case "sonic_boom" -> {
                        if (tick % 20 == 10) {
                            spawn(entity, ParticleTypes.NOTE, 1);
                        }
                    }
                    // The two particles sit half a period apart, at 5 and 15 in each 20-call
                    // cycle, so the mob alternates between them.
                    case "withering" -> {
                        if (tick % 20 == 5) {
                            spawn(entity, EiMParticles.WITHER.get(), 1);
                        }
                        if (tick % 20 == 15) {
                            spawn(entity, EiMParticles.BAD_OMEN.get(), 1);
                        }
                    }
                    case "trapper" -> {
                        if (tick % 20 == 10) {
                            spawn(entity, ParticleTypes.ITEM_SLIME, 1);
                        }
                    }
                    case "berserker" -> {
                        if (tick % 10 == 2) {
                            spawn(entity, EiMParticles.TRIAL_OMEN.get(), 1);
                        }
                    }
                    // The period is 15, so this fires at 8, 23, 38 and so on, drifting against the
                    // 10- and 20-call traits.
                    case "unstable" -> {
                        if (tick % 15 == 8) {
                            spawn(entity, EiMParticles.STRENGTH.get(), 1);
                        }
                    }
                    case "bleeding" -> {
                        if (tick % 20 == 10) {
                            spawn(entity, DustParticleOptions.REDSTONE, 2);
                        }
                    }
                    case "draconic" -> {
                        if (tick % 15 == 0) {
                            spawn(entity, ParticleTypes.DRAGON_BREATH, 1);
                        }
                        if (tick % 20 == 10) {
                            spawn(entity, EiMParticles.FIRE_RESISTANCE.get(), 1);
                        }
                    }
                    case "launcher" -> {
                        if (tick % 10 == 3) {
                            spawn(entity, EiMParticles.LEVITATION.get(), 1);
                        }
                    }
                    case "dashing" -> {
                        if (tick % 10 == 4) {
                            spawn(entity, EiMParticles.SLOW_FALLING.get(), 1);
                        }
                    }
                    case "wither_caster" -> {
                        if (tick % 20 == 4) {
                            spawn(entity, EiMParticles.WITHER.get(), 1);
                        }
                        if (tick % 20 == 12) {
                            spawn(entity, ParticleTypes.SMOKE, 1);
                        }
                    }
                    case "plagued" -> {
                        // The radius grows by half a block per roman level above 3.0; at level 2
                        // it is 3.0 + 1.0 = 4.0. It is worked out on every call even when nothing
                        // is emitted.
                        double radius = 3.0 + data.getRomanLevel() * 0.5;
                        if (tick % 10 == 0) {
                            // Ring and sphere fire on the same call, so the aura gives 8 + 9 = 17
                            // particles every tenth call.
                            radial(entity, EiMParticles.OOZING.get(), 8, radius);
                            auraSphere(entity, EiMParticles.OOZING.get(), radius);
                        }
                    }
                    case "infernal_aura" -> {
                        // At tick 15 three layers line up (15 % 5 == 0, 15 % 10 == 5, 15 % 20 ==
                        // 15), giving 23 + 15 + 12 = 50 ring particles; at tick 20 the flame ring
                        // and the sphere fire together for 23 + 9 = 32.
                        double radius = 3.0 + data.getRomanLevel() * 0.5;
                        if (tick % 5 == 0) {
                            radial(entity, ParticleTypes.FLAME, 23, radius);
                        }
                        if (tick % 10 == 5) {
                            radial(entity, ParticleTypes.SOUL_FIRE_FLAME, 15, radius);
                        }
                        if (tick % 20 == 15) {
                            radial(entity, EiMParticles.HASTE.get(), 12, radius);
                        }
                        if (tick % 10 == 0) {
                            auraSphere(entity, ParticleTypes.FLAME, radius);
                        }
                    }
                    case "blizzard" -> {
                        // Same radius rule as the other auras; snowflake rings fire every fifth
                        // call, and puffs fire at the midpoint of each ten-call sphere cycle.
                        double radius = 3.0 + data.getRomanLevel() * 0.5;
                        if (tick % 5 == 0) {
                            radial(entity, ParticleTypes.SNOWFLAKE, 15, radius);
                        }
                        if (tick % 10 == 5) {
                            radial(entity, ParticleTypes.POOF, 5, radius);
                        }
                        if (tick % 10 == 0) {
                            auraSphere(entity, ParticleTypes.SNOWFLAKE, radius);
                        }
                    }
                    case "wither_seeker" -> {
                        if (tick % 15 == 5) {
                            spawn(entity, EiMParticles.WITHER.get(), 1);
                        }
                        if (tick % 20 == 15) {
                            spawn(entity, ParticleTypes.ENCHANT, 1);
                        }
                    }
                    case "minion_master" -> {
                        if (tick % 15 == 0) {
                            spawn(entity, ParticleTypes.SCULK_SOUL, 1);
                        }
                        if (tick % 20 == 10) {
                            spawn(entity, EiMParticles.CONDUIT_POWER.get(), 1);
                        }
                    }
                    case "vengeful" -> {
                        if (tick % 15 == 7) {
                            spawn(entity, EiMParticles.BAD_OMEN.get(), 1);
                        }
                        if (tick % 20 == 17) {
                            spawn(entity, ParticleTypes.SQUID_INK, 1);
                        }
                    }
                    case "fatiguing" -> {
                        if (tick % 20 == 8) {
                            spawn(entity, EiMParticles.MINING_FATIGUE.get(), 1);
                        }
                        if (tick % 20 == 18) {
                            spawn(entity, EiMParticles.SLOWNESS.get(), 1);
                        }
                    }
                    case "shulker_seeker" -> {
                        if (tick % 20 == 9) {
                            spawn(entity, EiMParticles.LEVITATION.get(), 1);
                        }
                        if (tick % 20 == 19) {
                            spawn(entity, ParticleTypes.PORTAL, 1);
                        }
                    }
                    case "regenerator" -> {
                        // Regenerator and leech use the same particle and count, told apart only
                        // by their offsets of 0 and 5 within the 20-call cycle.
                        if (tick % 20 == 0) {
                            spawn(entity, EiMParticles.HEALTH_BOOST.get(), 2);
                        }
                    }
                    case "leech" -> {
                        if (tick % 20 == 5) {
                            spawn(entity, EiMParticles.HEALTH_BOOST.get(), 2);
                        }
                    }
                    case "speedy" -> {
                        if (tick % 10 == 0) {
                            spawn(entity, EiMParticles.SPEED.get(), 1);
                        }
                    }
                    case "ender" -> {
                        if (tick % 10 == 6) {
                            spawn(entity, ParticleTypes.PORTAL, 1);
                        }
                    }
                    case "blinding" -> {
                        if (tick % 10 == 8) {
                            spawn(entity, EiMParticles.BLINDNESS.get(), 1);
                        }
                    }
                    case "confusing" -> {
                        if (tick % 10 == 6) {
                            spawn(entity, EiMParticles.NAUSEA.get(), 1);
                        }
                    }
                    case "weakening", "drain" -> {
                        if (tick % 10 == 4) {
                            spawn(entity, EiMParticles.WITHER.get(), 1);
                        }
                    }
                    case "paralyzing" -> {
                        if (tick % 10 == 5) {
                            spawn(entity, EiMParticles.SLOWNESS.get(), 1);
                        }
                    }
                    case "disarming" -> {
                        // This is the only period of 30, so the particle appears at 5, 35, 65 and
                        // so on.
                        if (tick % 30 == 5) {
                            spawn(entity, EiMParticles.OOZING.get(), 1);
                        }
                    }
                    case "poisonous" -> {
                        if (tick % 10 == 0) {
                            spawn(entity, EiMParticles.POISON.get(), 1);
                        }
                    }
                    case "ninja" -> {
                        if (tick % 10 == 8) {
                            spawn(entity, EiMParticles.UNLUCK.get(), 1);
                        }
                    }
                    case "leporine" -> {
                        if (tick % 20 == 6) {
                            spawn(entity, EiMParticles.LEPORINE.get(), 1);
                        }
                    }
                    case "fang_caster" -> {
                        if (tick % 20 == 0) {
                            // Both particles come out on the same call, one of each.
                            spawn(entity, ParticleTypes.ENCHANT, 1);
                            spawn(entity, ParticleTypes.CRIT, 1);
                        }
                    }
                    case "necromancer" -> {
                        if (tick % 20 == 16) {
                            spawn(entity, ParticleTypes.SCULK_SOUL, 1);
                        }
                    }
                    case "magmatic" -> {
                        if (tick % 20 == 14) {
                            spawn(entity, ParticleTypes.LAVA, 1);
                        }
                    }
                    case "oozing" -> {
                        if (tick % 20 == 12) {
                            spawn(entity, EiMParticles.OOZING.get(), 1);
                        }
                    }
                    case "parasitic", "infested" -> {
                        if (tick % 20 == 10) {
                            spawn(entity, ParticleTypes.SMOKE, 1);
                        }
                    }
                    case "web_splitter" -> {
                        if (tick % 10 == 1) {
                            spawn(entity, ParticleTypes.ITEM_SLIME, 1);
                        }
                    }
                    case "repulsor", "magnetic" -> {
                        if (tick % 10 == 7) {
                            // The radius follows the same 3.0 plus 0.5-per-level rule as the
                            // auras, but only a six-particle ring is drawn, with no sphere.
                            radial(entity, EiMParticles.BREATH_OF_THE_NAUTILUS.get(), 6, 3.0 + data.getRomanLevel() * 0.5);
                        }
                    }
                    case "golden_vitality" -> {
                        if (tick % 20 == 10) {
                            spawn(entity, EiMParticles.ABSORPTION.get(), 1);
                        }
                    }
                    case "volatil" -> {
                        if (tick % 10 == 6) {
                            spawn(entity, EiMParticles.FIRE_RESISTANCE.get(), 1);
                        }
                    }
                    case "bulwark" -> {
                        // Bulwark, dampening and unyielding share the 40-call period at offsets 0,
                        // 10 and 20, so a mob with more than one shows their resistance particles
                        // at different times.
                        if (tick % 40 == 0) {
                            spawn(entity, EiMParticles.RESISTANCE.get(), 1);
                        }
                    }
                    case "dampening" -> {
                        if (tick % 40 == 10) {
                            spawn(entity, EiMParticles.RESISTANCE.get(), 1);
                        }
                    }
                    case "unyielding" -> {
                        if (tick % 40 == 20) {
                            spawn(entity, EiMParticles.RESISTANCE.get(), 1);
                            spawn(entity, ParticleTypes.ASH, 2);
                        }
                    }
                    case "deflecting" -> {
                        if (tick % 20 == 15) {
                            spawn(entity, EiMParticles.WIND_CHARGED.get(), 1);
                        }
                    }
                    case "beekeeper" -> {
                        if (tick % 20 == 18) {
                            spawn(entity, ParticleTypes.FALLING_HONEY, 1);
                        }
                    }
                    case "projectile_master" -> {
                        if (tick % 10 == 2) {
                            spawn(entity, ParticleTypes.CRIT, 2);
                        }
                        if (tick % 20 == 12) {
                            spawn(entity, EiMParticles.HASTE.get(), 1);
                        }
                    }
                    case "arrow_storm" -> {
                        if (tick % 10 == 4) {
                            spawn(entity, EiMParticles.GLOWING.get(), 1);
                        }
                    }
                    case "pufferfish" -> {
                        if (tick % 20 == 8) {
                            spawn(entity, EiMParticles.CONDUIT_POWER.get(), 1);
                        }
                    }
                    case "splitter" -> {
                        if (tick % 20 == 10) {
                            spawn(entity, EiMParticles.GLOWING.get(), 1);
                        }
                    }
                    case "evoker" -> {
                        if (tick % 20 == 10) {
                            spawn(entity, EiMParticles.BAD_OMEN.get(), 1);
                        }
                    }
                    case "seeker_master" -> {
                        if (tick % 10 == 0) {
                            spawn(entity, ParticleTypes.ENCHANT, 2);
                        }
                        if (tick % 20 == 10) {
                            spawn(entity, EiMParticles.GLOWING.get(), 1);
                        }
                    }
                    case "bolt_thrower" -> {
                        if (tick % 20 == 5) {
                            spawn(entity, ParticleTypes.ENCHANT, 2);
                        }
                    }
                    case "final_flash" -> {
                        if (tick % 20 == 2) {
                            spawn(entity, ParticleTypes.EXPLOSION, 1);
                        }
                        if (tick % 20 == 12) {
                            spawn(entity, EiMParticles.STRENGTH.get(), 1);
                        }
                    }
                    case "ultimate_final_flash" -> {
                        if (tick % 10 == 4) {
                            spawn(entity, ParticleTypes.LAVA, 1);
                        }
                        if (tick % 20 == 14) {
                            spawn(entity, EiMParticles.TRIAL_OMEN.get(), 1);
                        }
                    }
                    case "adaptive" -> {
                        if (tick % 20 == 4) {
                            spawn(entity, EiMParticles.HERO_OF_THE_VILLAGE.get(), 1);
                        }
                    }
                    // Traits without a case here are silently ignored, so adding a trait elsewhere
                    // shows no particles until a case is added.
                    default -> {
                    }
                }
            }
        }
    }

    /**
     * Each particle lands at a random point in the mob's bounding box: x and z within half the
     * width either side of the center, and y from the feet up to the full height. With width 0.6,
     * x ranges from 0.3 below to 0.3 above the center. Only the vertical speed is nonzero, between
     * 0.01 and 0.04, so particles drift slowly upward.
     */
    private static void spawn(LivingEntity entity, ParticleOptions particle, int count) {
        // The mob's own random source supplies the positions, so the scatter stays random from
        // call to call.
        RandomSource random = entity.getRandom();
        for (int i = 0; i < count; i++) {
            entity.level().addParticle(
                    particle,
                    entity.getX() + (random.nextDouble() - 0.5) * entity.getBbWidth(),
                    entity.getY() + random.nextDouble() * entity.getBbHeight(),
                    entity.getZ() + (random.nextDouble() - 0.5) * entity.getBbWidth(),
                    0.0,
                    0.01 + random.nextDouble() * 0.03,
                    0.0
            );
        }
    }

    /**
     * Points lie on a horizontal circle at the given radius, 0.1 above the mob's feet. Each angle
     * is drawn at random, so the points are not evenly spaced and may bunch together. With radius
     * 4.0 and angle 0 the point is 4.0 blocks along x from the mob. Each particle gets a fixed
     * upward speed of 0.05.
     */
    private static void radial(LivingEntity entity, ParticleOptions particle, int count, double radius) {
        for (int i = 0; i < count; i++) {
            double angle = entity.getRandom().nextDouble() * Math.PI * 2.0;
            entity.level().addParticle(
                    particle,
                    entity.getX() + Math.cos(angle) * radius,
                    entity.getY() + 0.1,
                    entity.getZ() + Math.sin(angle) * radius,
                    0.0,
                    0.05,
                    0.0
            );
        }
    }

    /**
     * Always places exactly 9 particles on the surface of a sphere centered on the mob's feet
     * position, so the lower half of the shell lies below ground level.
     */
    private static void auraSphere(LivingEntity entity, ParticleOptions particle, double radius) {
        for (int i = 0; i < 9; i++) {
            // Picking the height uniformly in [-1, 1) and the angle uniformly spreads the points
            // evenly over the sphere surface rather than bunching them at the poles.
            double vertical = entity.getRandom().nextDouble() * 2.0 - 1.0;
            double angle = entity.getRandom().nextDouble() * Math.PI * 2.0;
            // The horizontal factor keeps each point on the unit sphere; with vertical -0.6 it is
            // 0.8, so at radius 4.0 the point sits 2.4 below the feet and 3.2 out from the mob's
            // axis.
            double horizontal = Math.sqrt(1.0 - vertical * vertical);
            entity.level().addParticle(
                    particle,
                    entity.getX() + radius * horizontal * Math.cos(angle),
                    entity.getY() + radius * vertical,
                    entity.getZ() + radius * horizontal * Math.sin(angle),
                    0.0,
                    0.05,
                    0.0
            );
        }
    }

    /**
     * Blocks instantiation, since the class is used only through its static tick method.
     */
    private CopperTraitParticles() {
    }
}
