/*
 * Curse trait that, when its mob is hurt by a player, may put the player's main-hand item on a
 * short cooldown. onHurt rolls the chance, starts a vanilla item cooldown and records an expiry
 * game tick per item id in the player's persistent data. The static onPlayerAttack reads those
 * records and cancels the player's attacks while the held item's expiry lies in the future. The
 * shared record in DISARMED_ITEMS only ever moves later.
 */
package com.galrebex.eim.trait.impl.defense;

import com.galrebex.eim.registry.EiMParticles;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * disarming (MALDICION) — Compleja (máx. oro)
 *
 * En lugar de desarmar (droppear el item), aplica una penalización de enfriamiento 
 * (Cooldown) al objeto que el jugador tiene en la mano.
 */
public class DisarmingTrait implements EiMTrait {
    /**
     * Persistent-data key of a compound on the player that maps item registry ids to the game tick
     * at which their penalty ends.
     */
    private static final String DISARMED_ITEMS = "eim_disarmed_items";

    /**
     * Takes an AttackEntityEvent; client-side events and empty hands return before any lookup.
     */
    public static void onPlayerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }

        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            return;
        }

        String itemId = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();
        CompoundTag data = player.getPersistentData().getCompound(DISARMED_ITEMS);
        // A missing entry reads as 0, which is never greater than the game time, so items never
        // recorded are not blocked.
        if (data.getLong(itemId) > player.level().getGameTime()) {
            event.setCanceled(true);
        }
    }

    @Override
    public String getId() {
        return "disarming";
    }

    @Override
    public String getCategory() {
        return "maldicion";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public void onAttach(LivingEntity mob, int romanLevel) {}

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tick) {}

    @Override
    public void onHurt(LivingEntity victim, LivingIncomingDamageEvent event, int romanLevel) {
        // getEntity is the entity responsible for the damage, so hits from a player's projectiles
        // count as well.
        if (event.getSource().getEntity() instanceof Player player) {
            // Level 1 gives 0.15 and level 2 gives 0.20, compared against nextDouble in [0, 1).
            double chance = 0.10 + (romanLevel * 0.05); // 15% nv1, 20% nv2, etc.
            
            if (victim.getRandom().nextDouble() < chance) {
                ItemStack mainHand = player.getMainHandItem();
                if (!mainHand.isEmpty()) {
                    Item item = mainHand.getItem();
                    int durationTicks = 40 + (romanLevel * 10); // 2.5s nv1, 3s nv2, 3.5s nv3
                    boolean stackedInstance = TraitInstanceContext.isCurrentInstanceScoped();
                    String itemId = BuiltInRegistries.ITEM.getKey(item).toString();
                    // Colons in the item id are replaced with underscores before the id goes into
                    // the key.
                    String instanceCooldownKey = TraitInstanceContext.stateKey(player, "eim_disarming_" + itemId.replace(':', '_'));
                    long currentTick = player.level().getGameTime();
                    // When the context reports an instance scope, the gate reads an expiry tick
                    // stored on the player under a stateKey-derived key for this item. Otherwise
                    // it asks the player's vanilla item cooldowns.
                    boolean onCooldown = stackedInstance
                            ? player.getPersistentData().getLong(instanceCooldownKey) > currentTick
                            : player.getCooldowns().isOnCooldown(item);

                    if (!onCooldown) {
                        if (stackedInstance) {
                            player.getPersistentData().putLong(instanceCooldownKey, currentTick + durationTicks);
                        }
                        player.getCooldowns().addCooldown(item, durationTicks);
                        CompoundTag disarmed = player.getPersistentData().getCompound(DISARMED_ITEMS);
                        // Keeps the later of the stored and new expiry: level 1 at game time 1000
                        // writes 1050, but an existing 1060 stays.
                        disarmed.putLong(itemId, Math.max(disarmed.getLong(itemId), currentTick + durationTicks));
                        // Written back because getCompound returns a detached empty tag when the
                        // key is missing, so edits alone would not be stored.
                        player.getPersistentData().put(DISARMED_ITEMS, disarmed);
                        
                        if (victim.level() instanceof ServerLevel sl) {
                            sl.playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                                    SoundEvents.SLIME_BLOCK_PLACE, SoundSource.HOSTILE, 1.0f, 0.8f);
                            
                            sl.sendParticles(EiMParticles.OOZING.get(),
                                    player.getX(), player.getY() + player.getBbHeight() * 0.5, player.getZ(),
                                    15, 0.3, 0.3, 0.3, 0.1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onHurtTarget(LivingEntity attacker, LivingEntity target, float originalDamage, int romanLevel) {}

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int romanLevel) {}
}
