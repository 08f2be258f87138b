/*
 * Restores full health to a fixed set of boss mobs when a positive maximum-health modifier raised
 * their maximum but their health is left at the base value. schedule records a qualifying mob on
 * its first ticks, and onTick consumes that record on the mob's next tick to raise health to the
 * new maximum if the mob is still untouched and processed. PENDING is static state shared by all
 * handlers. Damage, leaving the level and server stop each discard records.
 */
package com.galrebex.eim.compat;

import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.registry.EiMData;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class BossesRiseCompat {
    /**
     * Only mobs whose entity type registry key is in this set are ever scheduled.
     */
    private static final Set<ResourceLocation> TYPES = Set.of(
            ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", "infernal_dragon"),
            ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", "underworld_knight"),
            ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", "yeti"),
            ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", "sandworm"),
            ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", "kraken"));

    /**
     * Weak keys let entries disappear once an entity is otherwise unreachable, alongside the
     * explicit removals.
     */
    private static final Map<LivingEntity, Pending> PENDING = new WeakHashMap<>();

    /**
     * tick is the mob's tickCount at scheduling; modifier is the id looked up again on the tick.
     */
    private record Pending(int tick, ResourceLocation modifier) {
    }

    private BossesRiseCompat() {
    }

    public static void schedule(LivingEntity mob, ResourceLocation modifier) {
        // Only server-side mobs with tickCount 0 or 1 qualify, so entities that have already been
        // ticking are skipped.
        if (mob.level().isClientSide() || mob.tickCount > 1
                || !TYPES.contains(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType())))
            return;
        AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
        AttributeModifier bonus = health == null ? null : health.getModifier(modifier);
        // Nothing is recorded unless the bonus is positive and health equals the maximum at this
        // moment.
        if (bonus == null || bonus.amount() <= 0.0D || mob.getHealth() != mob.getMaxHealth()) return;
        PENDING.put(mob, new Pending(mob.tickCount, modifier));
    }

    public static void onTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity mob) || mob.level().isClientSide() || PENDING.isEmpty())
            return;
        // remove rather than get, so each record is tried at most once and any early return below
        // discards it.
        Pending pending = PENDING.remove(mob);
        // The window accepts the scheduled tick or the one after; scheduled at 1 accepts 1 or 2.
        // Any damage sign, disabled config, unprocessed data or clone marker cancels.
        if (pending == null || !EiMConfig.COMMON.enabled.get() || !mob.isAlive()
                || mob.tickCount < pending.tick() || mob.tickCount > pending.tick() + 1
                || mob.hurtTime > 0 || mob.getLastDamageSource() != null
                || !mob.hasData(EiMData.MOB_DATA)
                || !mob.getData(EiMData.MOB_DATA).isProcessed()
                || mob.getData(EiMData.MOB_DATA).isClone()
                || mob.getTags().contains("eim_kaminoan_clone")
                || mob.getPersistentData().getBoolean("dtm_is_mage_clone")
                || mob.getPersistentData().contains("eim_clone_mat")) return;
        AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
        if (health == null || health.getModifier(pending.modifier()) == null) return;

        // Health was left at the base value although the bonus modifier raised the maximum
        float current = mob.getHealth();
        float max = mob.getMaxHealth();
        float base = (float) health.getBaseValue();
        // Example: base 200, modifier lifts max to 300, health 200 is within 0.001 of base and
        // below max, so it becomes 300.
        if (Float.isFinite(current) && Float.isFinite(max) && Float.isFinite(base)
                && current > 0.0F && current < max && Math.abs(current - base) <= 0.001F)
            mob.setHealth(max);
    }

    public static void onDamage(LivingIncomingDamageEvent event) {
        // Zero or negative damage leaves the record in place.
        if (!event.getEntity().level().isClientSide() && event.getAmount() > 0.0F)
            PENDING.remove(event.getEntity());
    }

    public static void onLeave(EntityLeaveLevelEvent event) {
        if (!event.getLevel().isClientSide()) PENDING.remove(event.getEntity());
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        // Nothing survives into a later server session.
        PENDING.clear();
    }
}
