/*
 * Gives each repeated copy of a trait on one mob its own identity while that trait's code runs.
 * forEachWhile walks the active trait list and sets a thread-local Scope (owner UUID, trait id,
 * copy index, scoped flag) around each callback. The helpers called from inside a callback read
 * that Scope. When it is scoped they return per-copy keys, ids and ownership marks; otherwise they
 * return their input unchanged. Copies are scoped only when the mob has STACKED_SUMMON_TAG set and
 * the trait id occurs more than once. Activations of scoped copies pass through a queue in the
 * mob's persistent data, so copies of one trait start in turn.
 */
package com.galrebex.eim.trait;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Separates repeated copies of the same trait and queues their activations. */
public final class TraitInstanceContext {
    public static final String STACKED_BLEED_TAG = "eim_stacked_bleed_instances";
    public static final String STACKED_LAUNCHER_TAG = "eim_stacked_launcher_instances";
    /**
     * forEachWhile reads this boolean on the iterated mob to decide whether copies are scoped at
     * all.
     */
    public static final String STACKED_SUMMON_TAG = "eim_custom_summon_trait_stacks";
    /**
     * Minimum ticks between starts of two different copies of the same trait; a copy restarting
     * itself waits its own duration instead.
     */
    private static final int STACKED_COPY_GAP_TICKS = 20;
    /**
     * Written onto spawned entities by markSpawnedEntity and compared by belongsToCurrentInstance.
     */
    private static final String INSTANCE_OWNER_TAG = "eim_trait_instance_owner";
    private static final String INSTANCE_TRAIT_TAG = "eim_trait_instance_trait";
    private static final String INSTANCE_INDEX_TAG = "eim_trait_instance_index";
    /**
     * Kept per thread, so a helper only sees a Scope when it is called on the same thread inside a
     * forEachWhile callback.
     */
    private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();

    /**
     * The wrapped predicate always returns true, so every trait is visited.
     */
    public static void forEach(LivingEntity mob, List<String> activeTraits,
            BiConsumer<String, Integer> action) {
        forEachWhile(mob, activeTraits, (traitId, instance) -> {
            action.accept(traitId, instance);
            return true;
        });
    }

    public static void forEachWhile(LivingEntity mob, List<String> activeTraits,
            BiPredicate<String, Integer> action) {
        // Without the tag, each callback gets copy index 0 and any outer Scope is removed for the
        // loop, so helpers return base values; the outer Scope is restored afterwards.
        if (!mob.getPersistentData().getBoolean(STACKED_SUMMON_TAG)) {
            Scope previous = CURRENT.get();
            if (previous != null) CURRENT.remove();
            try {
                for (String traitId : activeTraits) {
                    // A false result stops the iteration at once, and the finally block still
                    // restores the outer Scope.
                    if (!action.test(traitId, 0)) return;
                }
                return;
            } finally {
                if (previous != null) CURRENT.set(previous);
            }
        }

        // Counts per id; for ["a", "b", "a"] this gives a = 2 and b = 1.
        Map<String, Integer> total = new HashMap<>();
        for (String traitId : activeTraits) total.merge(traitId, 1, Integer::sum);

        Map<String, Integer> next = new HashMap<>();
        for (String traitId : activeTraits) {
            // Copy indices follow list order: ["a", "b", "a"] yields callbacks (a, 0), (b, 0), (a,
            // 1), and only the two "a" calls are scoped.
            int instance = next.getOrDefault(traitId, 0);
            next.put(traitId, instance + 1);
            // The tag is read again for each copy, so a callback that clears it makes the later
            // copies run unscoped.
            boolean scoped = mob.getPersistentData().getBoolean(STACKED_SUMMON_TAG)
                    && total.getOrDefault(traitId, 0) > 1;

            Scope previous = CURRENT.get();
            // Single copies still get a Scope, with scoped false, which every helper treats like
            // no Scope.
            CURRENT.set(new Scope(mob.getUUID(), traitId, instance, scoped));
            try {
                if (!action.test(traitId, instance)) return;
            } finally {
                // Restoring the previous Scope, or removing it, keeps nested calls correct and
                // leaves nothing on the thread after the loop.
                if (previous == null) CURRENT.remove();
                else CURRENT.set(previous);
            }
        }
    }

    /**
     * Example: with trait "dtm:cryomancy" and copy 1, the key is
     * "eim_trait_instance_<owner>_<stateOwner>_dtm_cryomancy_1_<baseKey>"; unscoped callers get
     * baseKey unchanged.
     */
    public static String stateKey(Entity stateOwner, String baseKey) {
        Scope scope = CURRENT.get();
        if (scope == null || !scope.scoped) return baseKey;
        String traitKey = scope.traitId.replace(':', '_');
        return "eim_trait_instance_" + scope.ownerId + "_" + stateOwner.getUUID()
                + "_" + traitKey + "_" + scope.instance + "_" + baseKey;
    }

    public static boolean isCurrentInstanceScoped() {
        Scope scope = CURRENT.get();
        return scope != null && scope.scoped;
    }

    /** Queues activations of scoped trait instances and starts them one at a time per trait. */
    public static boolean tryStartQueuedActivation(LivingEntity mob, boolean ready) {
        // Uses activation id "default", allows execution, and sets a one-tick active window.
        return tryStartQueuedActivation(mob, "default", ready, true, 1);
    }

    public static boolean tryStartQueuedActivation(LivingEntity mob, String activationId,
            boolean ready, int durationTicks) {
        return tryStartQueuedActivation(
                mob, activationId, ready, true, durationTicks);
    }

    /**
     * Returns true only when the current copy may begin this activation now; outside a scoped copy
     * it returns ready unchanged. Requests are queued first-in first-out per trait on the mob, and
     * a request waits until the active window has closed, it reaches the head of the queue, and
     * the start gap has passed.
     */
    public static boolean tryStartQueuedActivation(LivingEntity mob, String activationId,
            boolean ready, boolean canExecute, int durationTicks) {
        Scope scope = CURRENT.get();
        if (scope == null || !scope.scoped) return ready;

        CompoundTag data = mob.getPersistentData();
        // The queue key depends only on the trait id, so every copy of that trait on this mob
        // shares one queue and one active window.
        String queueKey = "eim_trait_activation_queue_"
                + scope.traitId.replace(':', '_');
        String activeUntil = queueKey + "_active_until";
        String activeToken = queueKey + "_active_token";
        long now = mob.level().getGameTime();
        String activeInstanceKey = scope.instance + ":" + activationId + ":" + now;

        // End tick of the current active window; a missing key reads as 0, so no window is open.
        long activeUntilTick = data.getLong(activeUntil);
        // True only while the window is open and the stored token equals this copy, this
        // activation and the current tick.
        boolean isActiveInstance = activeUntilTick > now
                && activeInstanceKey.equals(data.getString(activeToken));

        // A missing key gives a new empty list that data does not hold, so every later path calls
        // savePending to store changes.
        ListTag queue = data.getList(queueKey, Tag.TAG_COMPOUND);
        boolean alreadyQueued = false;
        for (int i = 0; i < queue.size(); i++) {
            CompoundTag entry = queue.getCompound(i);
            // Entries without a kind count as tick entries, so older entries still block a
            // duplicate request.
            if ((entry.getString("kind").isEmpty()
                    || entry.getString("kind").equals("tick"))
                    && entry.getInt("instance") == scope.instance
                    && entry.getString("activation").equals(activationId)) {
                alreadyQueued = true;
                break;
            }
        }
        // At most one pending entry exists per copy and activation id; repeated ready calls do not
        // pile up.
        if (ready && !isActiveInstance && !alreadyQueued) {
            CompoundTag entry = new CompoundTag();
            entry.putString("kind", "tick");
            entry.putInt("instance", scope.instance);
            entry.putString("activation", activationId);
            entry.putLong("requested_tick", now);
            queue.add(entry);
        }
        // Nothing starts while a window is open, the queue is empty, or execution is blocked; the
        // pending request is stored so it can start later.
        if (activeUntilTick > now || queue.isEmpty() || !canExecute) {
            savePending(data, queueKey, queue);
            return false;
        }

        // Only the head entry may start, and only when the copy and activation that own it are
        // calling, so other copies keep returning false until it has run.
        CompoundTag next = queue.getCompound(0);
        if (!(next.getString("kind").isEmpty()
                || next.getString("kind").equals("tick"))
                || next.getInt("instance") != scope.instance
                || !next.getString("activation").equals(activationId)) {
            savePending(data, queueKey, queue);
            return false;
        }

        String lastStartKey = queueKey + "_last_start_tick";
        String lastStartInstanceKey = queueKey + "_last_start_instance";
        if (data.contains(lastStartKey)) {
            long lastStart = data.getLong(lastStartKey);
            int lastInstance = data.getInt(lastStartInstanceKey);
            // Same copy as the last start: it waits durationTicks (at least 1). A different copy
            // waits 20 ticks; copy 0 started at tick 100 makes copy 1 wait until tick 120.
            long requiredGap = lastInstance == next.getInt("instance")
                    ? Math.max(1, durationTicks) : STACKED_COPY_GAP_TICKS;
            if (now - lastStart < requiredGap) {
                savePending(data, queueKey, queue);
                return false;
            }
        }

        queue.remove(0);
        savePending(data, queueKey, queue);
        String startedKey = next.getInt("instance") + ":"
                + next.getString("activation") + ":" + next.getLong("requested_tick");
        // A durationTicks of zero or less still opens a one-tick window.
        data.putLong(activeUntil, now + Math.max(1, durationTicks));
        data.putString(activeToken, startedKey);
        data.putLong(lastStartKey, now);
        data.putInt(lastStartInstanceKey, next.getInt("instance"));
        return true;
    }

    /**
     * An empty queue removes its key instead of storing an empty list.
     */
    private static void savePending(CompoundTag data, String key, ListTag pending) {
        if (pending.isEmpty()) data.remove(key);
        else data.put(key, pending);
    }

    /**
     * Unscoped calls leave the entity untagged, so it belongs to no copy.
     */
    public static void markSpawnedEntity(Entity spawnedEntity) {
        Scope scope = CURRENT.get();
        if (scope == null || !scope.scoped) return;
        spawnedEntity.getPersistentData().putString(INSTANCE_OWNER_TAG,
                scope.ownerId.toString());
        spawnedEntity.getPersistentData().putString(INSTANCE_TRAIT_TAG,
                scope.traitId);
        spawnedEntity.getPersistentData().putInt(INSTANCE_INDEX_TAG,
                scope.instance);
    }

    /**
     * Untagged entities read an empty owner string, which never equals a UUID's text, so they
     * never match.
     */
    public static boolean belongsToCurrentInstance(Entity entity) {
        Scope scope = CURRENT.get();
        return scope != null && scope.scoped
                && scope.ownerId.toString().equals(entity.getPersistentData().getString(INSTANCE_OWNER_TAG))
                && scope.traitId.equals(entity.getPersistentData().getString(INSTANCE_TRAIT_TAG))
                && scope.instance == entity.getPersistentData().getInt(INSTANCE_INDEX_TAG);
    }

    /**
     * Name-based UUIDs are derived from the key bytes, so the same copy gets the same id on every
     * call and each copy gets a different one.
     */
    public static UUID modifierId(UUID baseId) {
        Scope scope = CURRENT.get();
        if (scope == null || !scope.scoped) return baseId;
        String key = baseId + ":" + scope.ownerId + ":" + scope.traitId
                + ":" + scope.instance;
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }

    public static ResourceLocation modifierId(ResourceLocation baseId) {
        Scope scope = CURRENT.get();
        if (scope == null || !scope.scoped) return baseId;
        String key = baseId + ":" + scope.ownerId + ":" + scope.traitId
                + ":" + scope.instance;
        UUID suffix = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
        // The namespace is kept and the path gains a suffix: "ns:path" becomes "ns:path/<uuid>",
        // derived as in the UUID overload.
        return ResourceLocation.fromNamespaceAndPath(baseId.getNamespace(),
                baseId.getPath() + "/" + suffix);
    }

    private record Scope(UUID ownerId, String traitId, int instance, boolean scoped) {
    }

    private TraitInstanceContext() {
    }
}
