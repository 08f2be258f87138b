/*
 * Carries on-hit effects from a weapon's custom data to the entities it hits, on the server side
 * only. When a projectile joins the level, onProjectileJoinLevel copies the shooter's weapon runes
 * and projectile-hit effects into the projectile's persistent data. onProjectileImpact later reads
 * only that stored data, so nothing fires for a projectile that was not tagged on joining. Direct
 * melee hits read the attacker's main-hand item instead. Bleeding, a repeated vertical windy
 * launch and frost are kept as keys in the target's persistent data, and onLivingTick advances or
 * clears them every tick.
 */
package com.galrebex.eim.championsnbosses;

import com.galrebex.eim.itemrune.EiMItemRuneRegistry;
import com.galrebex.eim.itemrune.EiMItemRuneService;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class ChampionBossWeaponEffectHandler {

    /**
     * Highest duration applyMobEffects accepts for a configured effect. An entry above it is
     * skipped, not clamped; 72000 ticks is one hour at 20 ticks per second.
     */
    private static final int MAX_EFFECT_DURATION_TICKS = 72000;
    /**
     * Highest amplifier applyMobEffects accepts. An entry above it is skipped, not clamped.
     */
    private static final int MAX_EFFECT_AMPLIFIER = 127;
    /**
     * Frozen targets are pinned at this value plus two, both when frost starts and on every tick
     * while it lasts.
     */
    private static final int POWDER_SNOW_FREEZE_TICKS = 140;
    /**
     * Duration of each rune status effect. It is also the floor applyRuneBleeding sets for the
     * bleed counter, so one bleed hit lasts 60 ticks.
     */
    private static final int ITEM_RUNE_EFFECT_DURATION_TICKS = 60;
    /**
     * Target persistent-data key for the remaining bleed ticks; onLivingTick counts it down by one
     * per tick.
     */
    private static final String ITEM_RUNE_BLEED_TICKS = "eim_item_rune_bleeding_ticks";
    /**
     * Written as 1 for each bleed hit and removed together with the tick counter once bleeding
     * ends.
     */
    private static final String ITEM_RUNE_BLEED_LEVEL = "eim_item_rune_bleeding_level";
    /**
     * Absolute game time at which frost ends. A long stored under this key is what marks a target
     * as frozen by this class.
     */
    private static final String FROST_END_GAME_TIME = "eim_frost_end_game_time";
    /**
     * Ticks-frozen value captured before the first freeze, so it can be restored when frost is
     * released.
     */
    private static final String FROST_PREVIOUS_TICKS = "eim_frost_previous_ticks";
    /**
     * Launch velocity saved on a target hit directly by a vertical windy projectile; onLivingTick
     * consumes it.
     */
    private static final String WINDY_VERTICAL_REAPPLY = "eim_windy_vertical_reapply";

    /**
     * Falls back to the empty custom data when the stack has none, so callers always get a tag and
     * never null.
     */
    private static CompoundTag itemData(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private ChampionBossWeaponEffectHandler() {
    }

    /**
     * Needs a server-side projectile whose owner is a living entity. Ownerless projectiles and
     * those shot by non-living owners carry nothing.
     */
    public static void onProjectileJoinLevel(EntityJoinLevelEvent event) {
        if (event.getEntity().level().isClientSide() || event.loadedFromDisk()
                || !(event.getEntity() instanceof Projectile projectile)
                || !(projectile.getOwner() instanceof LivingEntity shooter)) {
            return;
        }

        // Prefers the item being used, such as a drawn bow. If that item has no projectile effects
        // and the shooter is not using anything, the main hand and then the offhand are tried.
        // Example: a shooter not using an item, with a plain offhand and a runed bow in the main
        // hand, ends up with the bow.
        ItemStack weapon = shooter.getUseItem();
        if (!hasProjectileHitEffects(weapon)
                && !shooter.isUsingItem()) {
            if (hasProjectileHitEffects(shooter.getMainHandItem())) {
                weapon = shooter.getMainHandItem();
            } else if (hasProjectileHitEffects(shooter.getOffhandItem())) {
                weapon = shooter.getOffhandItem();
            }
        }

        // Also stops when no candidate had effects and the chosen stack is empty or has no custom
        // data.
        if (weapon.isEmpty() || !weapon.has(DataComponents.CUSTOM_DATA)) {
            return;
        }

        // Only projectile_hit entries travel with the projectile; filterByTrigger copies each one.
        ListTag configuredEffects = getItemEffects(weapon);
        ListTag projectileEffects = filterByTrigger(configuredEffects, "projectile_hit");
        if (!projectileEffects.isEmpty()) {
            projectile.getPersistentData().put("eim_projectile_item_effects", projectileEffects);
        }

        // Only runes that are registered, available and projectile-capable for this weapon are
        // stored, as plain id strings.
        ListTag projectileRunes = getProjectileRuneIds(weapon);
        if (!projectileRunes.isEmpty()) {
            projectile.getPersistentData().put("eim_projectile_item_runes", projectileRunes);
            // The windy mode is chosen once at launch, so a projectile keeps the mode it was fired
            // with; nextWindyMode is asked once per windy projectile.
            if (containsRune(projectileRunes, "eim:windy")) {
                EiMItemRuneRegistry.WindyMode mode = EiMItemRuneService.nextWindyMode(weapon);
                projectile.getPersistentData().putBoolean(
                        "eim_projectile_windy_vertical",
                        mode == EiMItemRuneRegistry.WindyMode.VERTICAL);
            }
        }

        // Older single-compound format (a compound-typed tag). It is copied as a whole and
        // converted by normalizeLegacyProjectileEffect on impact.
        if (itemData(weapon).contains("eim_on_projectile_hit", Tag.TAG_COMPOUND)) {
            projectile.getPersistentData().put(
                    "eim_projectile_hit_effects",
                    itemData(weapon).getCompound("eim_on_projectile_hit").copy());
        }
    }

    /**
     * Applies the rune effects first, then the configured effects, then the older single effect,
     * all from the projectile's persistent data.
     */
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof Projectile projectile)) {
            return;
        }

        // getList gives an empty list when the key is missing, so untagged projectiles simply loop
        // zero times.
        ListTag runes = projectile.getPersistentData().getList("eim_projectile_item_runes", Tag.TAG_STRING);
        // Merges ids from the older key into the rune list, skipping any already present, so a
        // rune stored under both keys fires once.
        ListTag legacyRunes = projectile.getPersistentData().getList("eim_projectile_item_powers", Tag.TAG_STRING);
        for (int index = 0; index < legacyRunes.size(); index++) {
            if (!containsRune(runes, legacyRunes.getString(index))) {
                runes.add(StringTag.valueOf(legacyRunes.getString(index)));
            }
        }

        for (int index = 0; index < runes.size(); index++) {
            String runeId = runes.getString(index);
            // Ids the registry does not know are ignored, and unavailable runes are skipped.
            EiMItemRuneRegistry.byId(runeId).ifPresent(rune -> {
                if (!rune.isAvailable()) {
                    return;
                }
                // A missing vertical flag reads false, so windy projectiles without one use the
                // horizontal mode.
                if (rune.behavior() == EiMItemRuneRegistry.Behavior.WINDY) {
                    boolean vertical = projectile.getPersistentData().getBoolean("eim_projectile_windy_vertical");
                    applyWindyImpact(projectile, event.getRayTraceResult(), rune,
                            vertical ? EiMItemRuneRegistry.WindyMode.VERTICAL : EiMItemRuneRegistry.WindyMode.HORIZONTAL);
                } else if (rune.behavior() != EiMItemRuneRegistry.Behavior.GEOMANCY
                        && rune.behavior() != EiMItemRuneRegistry.Behavior.CRYOMANCY) {
                    // Geomancy and cryomancy runes never act on impact here. Every other behaviour
                    // goes through applyProjectileRune, which also checks hasProjectileTrigger.
                    applyProjectileRune(projectile, event.getRayTraceResult(), rune);
                }
            });
        }

        // Reads a list of compound entries; an absent key yields an empty list.
        ListTag configuredEffects = projectile.getPersistentData().getList("eim_projectile_item_effects", Tag.TAG_COMPOUND);
        if (!configuredEffects.isEmpty()) {
            for (int index = 0; index < configuredEffects.size(); index++) {
                applyProjectileEffect(projectile, event.getRayTraceResult(), configuredEffects.getCompound(index));
            }
        }

        // getCompound returns an empty tag when the key is absent, so the isEmpty check is what
        // skips projectiles without the older effect.
        CompoundTag legacyEffect = projectile.getPersistentData().getCompound("eim_projectile_hit_effects");
        if (!legacyEffect.isEmpty()) {
            applyProjectileEffect(projectile, event.getRayTraceResult(), normalizeLegacyProjectileEffect(legacyEffect));
        }
    }

    /**
     * Runs the server-side upkeep of bleeding, the pending windy relaunch and frost for every
     * living entity on every tick.
     */
    public static void onLivingTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity target) || target.level().isClientSide()) {
            return;
        }

        CompoundTag data = target.getPersistentData();

        // The check uses the value before the decrement. Example: a fresh bleed of 60 deals 1.5
        // magic damage at 60, 40 and 20, which is three hits for 4.5 total, and shows particles at
        // 60, 56, down to 4, which is 15 bursts.
        int bleedTicks = data.getInt(ITEM_RUNE_BLEED_TICKS);
        if (bleedTicks > 0) {
            data.putInt(ITEM_RUNE_BLEED_TICKS, bleedTicks - 1);
            if (bleedTicks % 20 == 0) {
                target.hurt(target.damageSources().magic(), 1.5F);
            }
            if (bleedTicks % 4 == 0 && target.level() instanceof ServerLevel server) {
                server.sendParticles(
                        DustParticleOptions.REDSTONE,
                        target.getX(),
                        target.getY() + target.getBbHeight() * 0.5,
                        target.getZ(),
                        2,
                        0.1,
                        0.1,
                        0.1,
                        0.0);
            }
        } else if (data.contains(ITEM_RUNE_BLEED_TICKS)) {
            // Reached once the counter hits 0. Removing both keys here makes later ticks skip
            // bleeding entirely.
            data.remove(ITEM_RUNE_BLEED_TICKS);
            data.remove(ITEM_RUNE_BLEED_LEVEL);
        }

        // The vertical launch of a directly hit target is applied once more on its next tick.
        if (data.contains(WINDY_VERTICAL_REAPPLY, Tag.TAG_DOUBLE)) {
            // The key is removed before the launch is applied, so the extra launch happens on one
            // tick only.
            double launchVelocity = data.getDouble(WINDY_VERTICAL_REAPPLY);
            data.remove(WINDY_VERTICAL_REAPPLY);
            applyWindyVertical(target, launchVelocity);
        }

        // Frost must stay last in this method, because this early return ends the tick for targets
        // that are not frozen.
        if (!data.contains(FROST_END_GAME_TIME, Tag.TAG_LONG)) {
            return;
        }

        long endGameTime = data.getLong(FROST_END_GAME_TIME);
        // While frost lasts, the target can freeze and is alive, the frozen ticks are re-pinned
        // every tick. Otherwise frost is released. Example: frozen at game time 1000 for 100
        // ticks, it is pinned through 1099 and released at 1100.
        if (target.level().getGameTime() < endGameTime
                && target.canFreeze()
                && !target.isDeadOrDying()) {
            target.setTicksFrozen(POWDER_SNOW_FREEZE_TICKS + 2);
        } else {
            releaseFrost(target, data);
        }
    }

    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide() || event.getAmount() <= 0.0F) {
            return;
        }
        // Requires the damage source's entity to also be the direct entity. Projectile hits, whose
        // direct entity is the projectile, are therefore left to onProjectileImpact.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)
                || event.getSource().getDirectEntity() != attacker) {
            return;
        }

        // Only the main-hand item counts for melee; offhand items never trigger effects here.
        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty() || !weapon.has(DataComponents.CUSTOM_DATA)) {
            return;
        }

        // Each rune applies only if it is available and supports melee for this weapon.
        for (String runeId : EiMItemRuneService.getRuneIds(weapon)) {
            EiMItemRuneRegistry.byId(runeId).ifPresent(rune -> {
                if (rune.isAvailable() && rune.supportsMelee(weapon)) {
                    applyMeleeRune(event.getEntity(), rune);
                }
            });
        }

        // Only melee_hit entries apply, and applyMeleeEffect further accepts just the
        // status-effect and frost ids.
        ListTag configuredEffects = getItemEffects(weapon);
        for (int index = 0; index < configuredEffects.size(); index++) {
            CompoundTag effect = configuredEffects.getCompound(index);
            if ("melee_hit".equals(effect.getString("trigger"))) {
                applyMeleeEffect(event.getEntity(), effect);
            }
        }

        // Older format: a list-typed tag of mob effect compounds, applied directly.
        if (itemData(weapon).contains("eim_on_hit_effects", Tag.TAG_LIST)) {
            applyMobEffects(event.getEntity(), itemData(weapon).getList("eim_on_hit_effects", Tag.TAG_COMPOUND));
        }
    }

    private static void applyProjectileEffect(Projectile projectile, HitResult hitResult, CompoundTag effect) {
        // Target selection comes from the effect's target compound; missing values read as 0
        // radius, not players-only and direct mode.
        CompoundTag targetConfig = effect.getCompound("target");
        double radius = targetConfig.getDouble("radius");
        boolean playersOnly = targetConfig.getBoolean("players_only");

        Entity owner = projectile.getOwner();
        Vec3 impact = hitResult.getLocation();
        List<LivingEntity> targets;
        // Area mode searches an axis-aligned cube with half-size radius around the impact, not a
        // sphere. Example: radius 2 covers 4 blocks on each axis.
        if ("area".equals(targetConfig.getString("mode"))) {
            AABB area = new AABB(
                    impact.x - radius,
                    impact.y - radius,
                    impact.z - radius,
                    impact.x + radius,
                    impact.y + radius,
                    impact.z + radius);
            // The owner is always excluded; with players_only set, only players qualify.
            targets = projectile.level().getEntitiesOfClass(LivingEntity.class, area,
                    candidate -> candidate != owner && (!playersOnly || candidate instanceof Player));
        } else if (hitResult instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof LivingEntity target
                && target != owner
                && (!playersOnly || target instanceof Player)) {
            targets = List.of(target);
        } else {
            targets = List.of();
        }

        CompoundTag parameters = effect.getCompound("parameters");
        String effectId = effect.getString("effect");
        // Frost runs the frost rune's own projectile behaviour, with its own radius and target
        // search, independently of the targets chosen above.
        if ("eim:frost".equals(effectId)) {
            EiMItemRuneRegistry.byId("eim:frost")
                    .ifPresent(rune -> applyProjectileRune(projectile, hitResult, rune));
        }

        // Each target gets knockback, which is skipped when it is not positive, and then the
        // listed mob effects.
        for (LivingEntity target : targets) {
            applyKnockback(projectile, target, parameters.getDouble("knockback"));
            applyMobEffects(target, parameters.getList("mob_effects", Tag.TAG_COMPOUND));
        }
    }

    /**
     * With players_only set, non-players are skipped before any other check.
     */
    private static void applyMeleeEffect(LivingEntity target, CompoundTag effect) {
        if (effect.getCompound("target").getBoolean("players_only") && !(target instanceof Player)) {
            return;
        }

        String effectId = effect.getString("effect");
        // Only these two ids do anything in melee; any other id is ignored.
        if (!"eim:status_effects".equals(effectId)
                && !"eim:frost".equals(effectId)) {
            return;
        }

        CompoundTag parameters = effect.getCompound("parameters");
        if ("eim:frost".equals(effectId)) {
            EiMItemRuneRegistry.byId("eim:frost")
                    .ifPresent(rune -> applyMeleeRune(target, rune));
        }
        applyMobEffects(target, parameters.getList("mob_effects", Tag.TAG_COMPOUND));
    }

    /**
     * Frost runes freeze for the rune's duration; every other behaviour goes through the
     * status-effect switch.
     */
    private static void applyMeleeRune(LivingEntity target, EiMItemRuneRegistry.Definition rune) {
        if (rune.behavior() == EiMItemRuneRegistry.Behavior.FROST) {
            applyFreeze(target, rune.freezeDurationTicks());
            return;
        }

        applyRuneStatusEffect(target, rune);
    }

    private static void applyProjectileRune(
            Projectile projectile,
            HitResult hitResult,
            EiMItemRuneRegistry.Definition rune) {
        // Runes without a projectile trigger do nothing on impact.
        if (!rune.hasProjectileTrigger()) {
            return;
        }

        Entity owner = projectile.getOwner();
        // Frost works around the impact point, so a hit on a block still freezes nearby entities.
        if (rune.behavior() == EiMItemRuneRegistry.Behavior.FROST) {
            Vec3 impact = hitResult.getLocation();
            double radius = rune.projectileImpactRadius();
            AABB searchArea = new AABB(
                    impact.x - radius,
                    impact.y - radius,
                    impact.z - radius,
                    impact.x + radius,
                    impact.y + radius,
                    impact.z + radius);
            // The cube search is narrowed to a true sphere by isInsideImpactSphere, and the owner
            // is excluded.
            List<LivingEntity> targets = projectile.level().getEntitiesOfClass(
                    LivingEntity.class,
                    searchArea,
                    candidate -> candidate != owner && isInsideImpactSphere(candidate, impact, radius));
            for (LivingEntity target : targets) {
                applyFreeze(target, rune.freezeDurationTicks());
            }
            if (projectile.level() instanceof ServerLevel serverLevel) {
                emitFrostParticles(serverLevel, impact, radius);
            }
            return;
        }

        // Non-frost runes affect only a living entity hit directly, never the owner.
        if (hitResult instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof LivingEntity target
                && target != owner) {
            applyRuneStatusEffect(target, rune);
        }
    }

    /**
     * Each effect uses amplifier 0, the lowest level, for 60 ticks. Bleeding uses this class's own
     * counter instead of a mob effect. Behaviours not listed, such as frost or windy, do nothing
     * here.
     */
    private static void applyRuneStatusEffect(LivingEntity target, EiMItemRuneRegistry.Definition rune) {
        switch (rune.behavior()) {
            case POISONOUS -> target.addEffect(new MobEffectInstance(MobEffects.POISON, ITEM_RUNE_EFFECT_DURATION_TICKS, 0));
            case CONFUSING -> target.addEffect(new MobEffectInstance(MobEffects.CONFUSION, ITEM_RUNE_EFFECT_DURATION_TICKS, 0));
            case BLINDING -> target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ITEM_RUNE_EFFECT_DURATION_TICKS, 0));
            case BLEEDING -> applyRuneBleeding(target);
            case WITHERING -> target.addEffect(new MobEffectInstance(MobEffects.WITHER, ITEM_RUNE_EFFECT_DURATION_TICKS, 0));
            default -> {
            }
        }
    }

    private static void applyRuneBleeding(LivingEntity target) {
        CompoundTag data = target.getPersistentData();
        int currentTicks = data.getInt(ITEM_RUNE_BLEED_TICKS);
        // Raises the counter to at least 60 without ever shortening a longer bleed, so hits
        // refresh the bleed but do not stack. Example: 25 remaining becomes 60, while 80 stays 80.
        data.putInt(ITEM_RUNE_BLEED_TICKS, Math.max(currentTicks, ITEM_RUNE_EFFECT_DURATION_TICKS));
        data.putInt(ITEM_RUNE_BLEED_LEVEL, 1);
    }

    private static void applyWindyImpact(
            Projectile projectile,
            HitResult hitResult,
            EiMItemRuneRegistry.Definition rune,
            EiMItemRuneRegistry.WindyMode mode) {
        // Needs a windy rune and a server level, because sounds and particles are sent from the
        // server.
        if (rune.behavior() != EiMItemRuneRegistry.Behavior.WINDY
                || !(projectile.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 impact = hitResult.getLocation();
        playWindyImpactSound(serverLevel, impact, rune, mode);
        double radius = rune.windyImpactRadius();
        AABB area = new AABB(
                impact.x - radius,
                impact.y - radius,
                impact.z - radius,
                impact.x + radius,
                impact.y + radius,
                impact.z + radius);
        Entity owner = projectile.getOwner();
        List<LivingEntity> targets = projectile.level().getEntitiesOfClass(
                LivingEntity.class,
                area,
                candidate -> candidate != owner);
        // Holds the directly hit living entity, or null for block hits; only this entity is marked
        // for the repeat vertical launch.
        LivingEntity directHitTarget = hitResult instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof LivingEntity livingTarget
                ? livingTarget
                : null;
        Vec3 direction = projectile.getDeltaMovement();
        // When the projectile has almost no horizontal motion, for example falling straight down,
        // the owner-to-impact vector supplies the push direction instead.
        if (direction.horizontalDistanceSqr() < 1.0E-6 && owner != null) {
            direction = impact.subtract(owner.position());
        }

        for (LivingEntity target : targets) {
            if (mode == EiMItemRuneRegistry.WindyMode.HORIZONTAL) {
                applyWindyHorizontal(target, direction, rune.horizontalKnockback());
            } else {
                applyWindyVertical(target, rune.verticalLaunchVelocity());
                // Only the direct-hit target gets the launch stored for the next tick; area
                // targets are launched once.
                if (target == directHitTarget) {
                    target.getPersistentData().putDouble(
                            WINDY_VERTICAL_REAPPLY,
                            rune.verticalLaunchVelocity());
                }
            }
            emitWindyParticles(serverLevel, target, mode, rune);
        }
    }

    private static void playWindyImpactSound(
            ServerLevel level,
            Vec3 impact,
            EiMItemRuneRegistry.Definition rune,
            EiMItemRuneRegistry.WindyMode mode) {
        // The sound id depends on the mode. A null id or an unregistered sound plays nothing.
        ResourceLocation soundId = mode == EiMItemRuneRegistry.WindyMode.HORIZONTAL
                ? rune.horizontalSound()
                : rune.verticalSound();
        if (soundId == null) {
            return;
        }

        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getOptional(soundId).orElse(null);
        if (sound != null) {
            level.playSound(null, impact.x, impact.y, impact.z, sound, SoundSource.HOSTILE, 1.5F, 1.0F);
        }
    }

    private static void applyWindyHorizontal(LivingEntity target, Vec3 projectileDirection, float strength) {
        if (projectileDirection.horizontalDistanceSqr() < 1.0E-6) {
            return;
        }
        // LivingEntity.knockback pushes away from the given x and z, so negating the direction
        // sends the target along the projectile's path. Setting hurtMarked sends the new velocity
        // to clients.
        target.knockback(strength, -projectileDirection.x, -projectileDirection.z);
        target.hurtMarked = true;
    }

    private static void applyWindyVertical(LivingEntity target, double launchVelocity) {
        Vec3 current = target.getDeltaMovement();
        // Upward speed is raised to the launch velocity but never lowered. Example: a current y of
        // -0.5 with launch 1.2 becomes 1.2, while 1.5 stays 1.5.
        target.setDeltaMovement(current.x, Math.max(current.y, launchVelocity), current.z);
        // Clears any fall distance built up before the launch.
        target.fallDistance = 0.0F;
        target.hurtMarked = true;
    }

    private static void emitWindyParticles(
            ServerLevel level,
            LivingEntity target,
            EiMItemRuneRegistry.WindyMode mode,
            EiMItemRuneRegistry.Definition rune) {
        if (mode == EiMItemRuneRegistry.WindyMode.HORIZONTAL) {
            SimpleParticleType lateralWind = getOptionalParticle(rune.horizontalParticle());
            if (lateralWind == null) {
                return;
            }
            double x = target.getX();
            double y = target.getY() + target.getBbHeight() * 0.5;
            double z = target.getZ();
            // Sixteen particles at 22.5-degree steps. A count of 0 makes sendParticles treat the
            // offsets as a direction scaled by the last argument, so they fly outward in a flat
            // ring at speed 0.8.
            for (int index = 0; index < 16; index++) {
                double angle = 2.0 * Math.PI * index / 16.0;
                double velocityX = Math.cos(angle) * 0.8;
                double velocityZ = Math.sin(angle) * 0.8;
                level.sendParticles(lateralWind, x, y, z, 0, velocityX, 0.0, velocityZ, 1.0);
            }
            return;
        }

        SimpleParticleType updraft = getOptionalParticle(rune.verticalParticle());
        if (updraft == null) {
            return;
        }
        double width = target.getBbWidth();
        // The count grows with width but is at least 24. Example: width 0.6 gives 7, so 24 are
        // sent; width 4 gives 48.
        level.sendParticles(
                updraft,
                target.getX(),
                target.getY(),
                target.getZ(),
                Math.max(24, (int) (12.0 * width)),
                width * 0.75,
                0.1,
                width * 0.75,
                0.05);
    }

    private static SimpleParticleType getOptionalParticle(ResourceLocation id) {
        if (id == null) {
            return null;
        }
        ParticleType<?> particleType = BuiltInRegistries.PARTICLE_TYPE.getOptional(id).orElse(null);
        // Only simple particle types can be sent without extra options, so other types, like
        // unknown ids, give null and emit nothing.
        return particleType instanceof SimpleParticleType simpleParticle ? simpleParticle : null;
    }

    private static boolean isInsideImpactSphere(Entity target, Vec3 center, double radius) {
        AABB bounds = target.getBoundingBox();
        // Clamping the center into the box on each axis gives the box point closest to the center.
        // Example: center (0,0,0) and a box spanning x 2 to 3 give closest point (2,0,0) and
        // squared distance 4, inside when the radius is at least 2. A box containing the center
        // has distance 0.
        double closestX = Math.max(bounds.minX, Math.min(center.x, bounds.maxX));
        double closestY = Math.max(bounds.minY, Math.min(center.y, bounds.maxY));
        double closestZ = Math.max(bounds.minZ, Math.min(center.z, bounds.maxZ));
        double dx = center.x - closestX;
        double dy = center.y - closestY;
        double dz = center.z - closestZ;
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    private static void emitFrostParticles(ServerLevel level, Vec3 center, double radius) {
        // Twelve snowflakes on the circle of the given radius, at 30-degree steps.
        for (int index = 0; index < 12; index++) {
            double angle = 2.0 * Math.PI * index / 12.0;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            level.sendParticles(
                    ParticleTypes.SNOWFLAKE,
                    x,
                    center.y,
                    z,
                    1,
                    0.025,
                    0.06,
                    0.025,
                    0.01);
        }
        // Ten more snowflakes spread around the center, over 35 percent of the radius
        // horizontally.
        level.sendParticles(
                ParticleTypes.SNOWFLAKE,
                center.x,
                center.y,
                center.z,
                10,
                radius * 0.35,
                0.12,
                radius * 0.35,
                0.01);
    }

    private static void applyFreeze(LivingEntity target, int durationTicks) {
        if (!target.canFreeze()) {
            return;
        }

        CompoundTag data = target.getPersistentData();
        // The prior frozen ticks are recorded only on the first freeze, so freezing again while
        // frozen does not store the pinned value as the one to restore.
        if (!data.contains(FROST_END_GAME_TIME, Tag.TAG_LONG)) {
            data.putInt(FROST_PREVIOUS_TICKS, target.getTicksFrozen());
        }
        // The end time is reset rather than extended, so a later short hit can end frost sooner.
        // Example: at time 500 for 100 ticks it ends at 600; hit again at 550 for 20, it ends at
        // 570.
        data.putLong(FROST_END_GAME_TIME, target.level().getGameTime() + durationTicks);
        target.setTicksFrozen(POWDER_SNOW_FREEZE_TICKS + 2);
    }

    private static void releaseFrost(LivingEntity target, CompoundTag data) {
        // Restores the recorded value, or 0 if none was stored. Removing both keys stops
        // onLivingTick from treating the target as frozen.
        int previousTicksFrozen = data.getInt(FROST_PREVIOUS_TICKS);
        data.remove(FROST_END_GAME_TIME);
        data.remove(FROST_PREVIOUS_TICKS);
        target.setTicksFrozen(previousTicksFrozen);
    }

    private static void applyKnockback(Projectile projectile, LivingEntity target, double knockback) {
        if (knockback <= 0.0) {
            return;
        }

        // The offset points from the target toward the projectile, and knockback pushes away from
        // that side, so the target is driven away from the projectile.
        double dx = projectile.getX() - target.getX();
        double dz = projectile.getZ() - target.getZ();
        // With the projectile directly above or level with the target, the reversed projectile
        // motion is used, so the push follows its travel. If that is also nearly zero, nothing
        // happens.
        if (dx * dx + dz * dz < 1.0E-6) {
            Vec3 movement = projectile.getDeltaMovement();
            dx = -movement.x;
            dz = -movement.z;
        }
        if (dx * dx + dz * dz < 1.0E-6) {
            return;
        }
        target.knockback(knockback, dx, dz);
    }

    private static void applyMobEffects(LivingEntity target, ListTag effects) {
        for (int index = 0; index < effects.size(); index++) {
            CompoundTag effectTag = effects.getCompound(index);
            // Each entry is checked on its own: an unparsable id, an unknown effect, or a duration
            // or amplifier out of range skips only that entry. Missing ints read 0, so an entry
            // without a duration is always skipped.
            ResourceLocation effectId = ResourceLocation.tryParse(effectTag.getString("effect"));
            Holder.Reference<MobEffect> effect = effectId == null
                    ? null
                    : BuiltInRegistries.MOB_EFFECT.getHolder(ResourceKey.create(Registries.MOB_EFFECT, effectId)).orElse(null);
            int duration = effectTag.getInt("duration_ticks");
            int amplifier = effectTag.getInt("amplifier");
            if (effect == null
                    || duration < 1
                    || duration > MAX_EFFECT_DURATION_TICKS
                    || amplifier < 0
                    || amplifier > MAX_EFFECT_AMPLIFIER) {
                continue;
            }
            target.addEffect(new MobEffectInstance(effect, duration, amplifier));
        }
    }

    private static ListTag getItemEffects(ItemStack stack) {
        // Returns the stored list only when the key holds a list; otherwise it returns a new empty
        // list.
        if (!stack.isEmpty()
                && stack.has(DataComponents.CUSTOM_DATA)
                && itemData(stack).contains("eim_item_effects", Tag.TAG_LIST)) {
            return itemData(stack).getList("eim_item_effects", Tag.TAG_COMPOUND);
        }
        return new ListTag();
    }

    private static ListTag getProjectileRuneIds(ItemStack stack) {
        // Runes unknown to the registry, unavailable, or not projectile-capable for this stack are
        // left out.
        ListTag runes = new ListTag();
        for (String runeId : EiMItemRuneService.getRuneIds(stack)) {
            EiMItemRuneRegistry.byId(runeId).ifPresent(rune -> {
                if (rune.isAvailable() && rune.supportsProjectile(stack)) {
                    runes.add(StringTag.valueOf(runeId));
                }
            });
        }
        return runes;
    }

    private static boolean containsRune(ListTag runes, String runeId) {
        for (int index = 0; index < runes.size(); index++) {
            // Exact string comparison; returns true on the first match.
            if (runeId.equals(runes.getString(index))) {
                return true;
            }
        }
        return false;
    }

    private static ListTag filterByTrigger(ListTag effects, String trigger) {
        // Matching entries are copied, so changes to the result do not touch the source list.
        ListTag filtered = new ListTag();
        for (int index = 0; index < effects.size(); index++) {
            CompoundTag effect = effects.getCompound(index);
            if (trigger.equals(effect.getString("trigger"))) {
                filtered.add(effect.copy());
            }
        }
        return filtered;
    }

    /**
     * True when any of three sources exists: the older compound, a projectile-capable rune, or a
     * projectile_hit configured effect. Weapon selection on projectile spawn relies on this.
     */
    private static boolean hasProjectileHitEffects(ItemStack stack) {
        if (stack.isEmpty() || !stack.has(DataComponents.CUSTOM_DATA)) {
            return false;
        }
        if (itemData(stack).contains("eim_on_projectile_hit", Tag.TAG_COMPOUND)) {
            return true;
        }
        if (!getProjectileRuneIds(stack).isEmpty()) {
            return true;
        }
        ListTag effects = getItemEffects(stack);
        for (int index = 0; index < effects.size(); index++) {
            if ("projectile_hit".equals(effects.getCompound(index).getString("trigger"))) {
                return true;
            }
        }
        return false;
    }

    private static CompoundTag normalizeLegacyProjectileEffect(CompoundTag legacy) {
        CompoundTag target = new CompoundTag();
        double radius = legacy.getDouble("radius");
        // A positive radius becomes area mode and anything else direct mode. Example: radius 3
        // gives an area of radius 3, while 0 gives a direct hit only.
        target.putString("mode", radius > 0.0 ? "area" : "direct");
        target.putDouble("radius", radius);
        target.putBoolean("players_only", legacy.getBoolean("players_only"));

        CompoundTag parameters = new CompoundTag();
        parameters.putInt("freeze_ticks", legacy.getInt("freeze_ticks"));
        parameters.putInt("freeze_ticks_add", legacy.getInt("freeze_ticks_add"));
        parameters.putDouble("knockback", legacy.getDouble("knockback"));
        parameters.putString("particles", legacy.getBoolean("snow_particles") ? "snow" : "none");
        // The older effects list is copied into mob_effects, the key applyProjectileEffect reads.
        if (legacy.contains("effects", Tag.TAG_LIST)) {
            parameters.put("mob_effects", legacy.getList("effects", Tag.TAG_COMPOUND).copy());
        }

        CompoundTag normalized = new CompoundTag();
        // The id is always frost, so every converted older effect also triggers the frost rune's
        // impact behaviour.
        normalized.putString("effect", "eim:frost");
        normalized.putString("trigger", "projectile_hit");
        normalized.put("target", target);
        normalized.put("parameters", parameters);
        return normalized;
    }
}
