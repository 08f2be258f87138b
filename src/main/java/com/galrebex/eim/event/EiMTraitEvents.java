/*
 * Runs the server-side trait lifecycle of processed mobs: traits are chosen and attached when a
 * mob marked as pending joins a level, then each active trait is called every tick, when its mob
 * is hurt or hurts another, and on death. Each call goes through TraitInstanceContext, with ids
 * resolved in EiMTraitRegistry and ids missing from it skipped. Mobs sharing a living leader, or a
 * mob and its living leader, count as allies, and damage and targeting between them are canceled.
 */
package com.galrebex.eim.event;

import com.galrebex.eim.api.EiMApi;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.config.TraitProfilerConfig;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.galrebex.eim.trait.TraitInstanceContext;
import com.galrebex.eim.trait.TraitSelectionProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class EiMTraitEvents {
    /**
     * Persistent flag for a mob whose traits still need choosing; onJoin clears it only after a
     * non-empty selection, so an empty result is retried on a later join.
     */
    private static final String PENDING = "eim_pending_trait_selection";

    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !EiMConfig.COMMON.enabled.get() || !(event.getEntity() instanceof LivingEntity mob)) {
            return;
        }
        if (!mob.getPersistentData().getBoolean(PENDING) || !mob.hasData(EiMData.MOB_DATA) || EiMTraitRegistry.all().isEmpty()) {
            return;
        }
        EiMMobData data = mob.getData(EiMData.MOB_DATA);
        if (!data.isProcessed() || data.getRomanLevel() < 1 || data.getMaterialCategory().isEmpty()) {
            return;
        }
        TraitSelectionProfile profile = TraitProfilerConfig.CONFIG.getForEntity(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType())).orElse(null);
        // The random is seeded from the mob's UUID, so repeated selections for the same mob start
        // from the same seed.
        List<String> randomTraits = EiMTraitRegistry.selectTraits(data.getMaterialCategory(), data.getRomanLevel(),
                new java.util.Random(mob.getUUID().getLeastSignificantBits()), profile, mob);
        // Forced traits go first and are all kept even if they outnumber the roman level; random
        // picks fill only the remaining slots, skipping duplicates. Example: level 3 with one
        // forced trait adds at most two random ones.
        List<String> selected = new ArrayList<>(EiMApi.getForcedTraits(mob));
        for (String id : randomTraits) {
            if (selected.size() >= data.getRomanLevel() && !selected.isEmpty()) {
                break;
            }
            if (!selected.contains(id)) {
                selected.add(id);
            }
        }
        if (selected.isEmpty()) {
            return;
        }
        data.setActiveTraits(selected);
        mob.getPersistentData().remove(PENDING);
        // Traits attach only after the active list is stored, and the new state is then sent to
        // tracking clients.
        TraitInstanceContext.forEach(mob, selected, (id, instance) ->
                EiMTraitRegistry.get(id).ifPresent(trait -> trait.onAttach(mob, data.getRomanLevel())));
        EiMNetwork.syncToTracking(mob);
    }

    public static void onTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity mob) || mob.level().isClientSide() || !mob.hasData(EiMData.MOB_DATA)) {
            return;
        }
        EiMMobData data = mob.getData(EiMData.MOB_DATA);
        if (!data.isProcessed() || data.getActiveTraits().isEmpty()) {
            return;
        }
        // Runs in the Pre tick event and passes the mob's tickCount to every trait.
        TraitInstanceContext.forEach(mob, data.getActiveTraits(), (id, instance) ->
                EiMTraitRegistry.get(id).ifPresent(trait -> trait.onTick(mob, data.getRomanLevel(), mob.tickCount)));
    }

    public static void onHurt(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) {
            return;
        }
        // Damage between allies is canceled before any trait sees it.
        if (event.getSource().getEntity() instanceof LivingEntity attacker && allied(attacker, victim)) {
            event.setCanceled(true);
            return;
        }
        // The amount is read before victim traits run, so attacker traits get the original damage
        // even if an onHurt handler changes the event's amount.
        float damage = event.getAmount();
        if (victim.hasData(EiMData.MOB_DATA)) {
            EiMMobData data = victim.getData(EiMData.MOB_DATA);
            if (data.isProcessed()) {
                TraitInstanceContext.forEach(victim, data.getActiveTraits(), (id, instance) ->
                        EiMTraitRegistry.get(id).ifPresent(trait -> trait.onHurt(victim, event, data.getRomanLevel())));
            }
        }
        if (event.getSource().getEntity() instanceof LivingEntity attacker && attacker.hasData(EiMData.MOB_DATA)) {
            EiMMobData data = attacker.getData(EiMData.MOB_DATA);
            if (data.isProcessed()) {
                TraitInstanceContext.forEach(attacker, data.getActiveTraits(), (id, instance) ->
                        EiMTraitRegistry.get(id).ifPresent(trait -> trait.onHurtTarget(attacker, victim, damage, data.getRomanLevel())));
            }
        }
    }

    public static void onTargetChange(LivingChangeTargetEvent event) {
        LivingEntity target = event.getNewAboutToBeSetTarget();
        if (!event.getEntity().level().isClientSide() && target != null && allied(event.getEntity(), target)) {
            event.setCanceled(true);
        }
    }

    private static boolean allied(LivingEntity first, LivingEntity second) {
        UUID firstLeader = first.hasData(EiMData.MOB_DATA) ? first.getData(EiMData.MOB_DATA).getLeaderId() : null;
        UUID secondLeader = second.hasData(EiMData.MOB_DATA) ? second.getData(EiMData.MOB_DATA).getLeaderId() : null;
        // A leader is found when second's leader is first, first's leader is second, or both name
        // the same non-null leader. Example: two minions of leader L are allies only while L is
        // found and alive.
        UUID leader = secondLeader != null && secondLeader.equals(first.getUUID()) ? secondLeader : (firstLeader != null && (firstLeader.equals(second.getUUID()) || firstLeader.equals(secondLeader)) ? firstLeader : null);
        // The leader can only be looked up in a server level; anywhere else nothing counts as
        // allied.
        if (leader != null && first.level() instanceof ServerLevel server) {
            Entity entity = server.getEntity(leader);
            return entity != null && entity.isAlive();
        }
        return false;
    }

    public static void onDeath(LivingDeathEvent event) {
        LivingEntity mob = event.getEntity();
        if (mob.level().isClientSide() || !mob.hasData(EiMData.MOB_DATA)) {
            return;
        }
        EiMMobData data = mob.getData(EiMData.MOB_DATA);
        if (!data.isProcessed()) {
            return;
        }
        List<String> ordered = new ArrayList<>(data.getActiveTraits());
        List<String> last = new ArrayList<>();
        ordered.removeIf(id -> {
            // Soul-corrupted traits, with or without the namespace, move to the end while the
            // others keep their order.
            if (id.equals("dtm:soul_corrupted") || id.equals("soul_corrupted")) {
                last.add(id);
                return true;
            }
            return false;
        });
        ordered.addAll(last);
        // Iteration stops once a trait cancels the death, so the traits after it, including the
        // soul-corrupted ones, do not run.
        TraitInstanceContext.forEachWhile(mob, ordered, (id, instance) -> {
            EiMTraitRegistry.get(id).ifPresent(trait -> trait.onDeath(mob, event, data.getRomanLevel()));
            return !event.isCanceled();
        });
    }

    private EiMTraitEvents() {
    }
}
