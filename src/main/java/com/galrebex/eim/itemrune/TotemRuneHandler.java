/*
 * Replaces the vanilla totem save for players whose totem carries a rune charge, using two events.
 * onUse takes a charge, records the rune id and hand in the player's persistent data, and cancels
 * the totem use so the death goes ahead. onDeath then reads and clears that record and performs
 * the save itself. Tenacious runes add their own particles and sound; other totem runes add dark
 * particles and a random nearby teleport.
 */
package com.galrebex.eim.itemrune;

import com.galrebex.eim.network.EiMPayloads;
import com.galrebex.eim.registry.EiMParticles;

import java.util.Optional;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingUseTotemEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TotemRuneHandler {
    /**
     * Persistent-data keys that carry the rune id and hand ordinal from onUse to the following
     * onDeath.
     */
    private static final String PENDING = "eim_pending_totem_rune", HAND = "eim_pending_totem_hand";

    public static void onUse(LivingUseTotemEvent event) {
        // Skips uses that are already cancelled, non-player entities and other totem items; if no
        // rune charge comes back, the vanilla totem save runs unchanged.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player) || !event.getTotem().is(Items.TOTEM_OF_UNDYING)) return;
        // A charge already taken for this death also vetoes the other hand's totem, so the rune
        // save in onDeath runs instead of a vanilla save that would leave the record pending.
        if (player.getPersistentData().contains(PENDING)) { event.setCanceled(true); return; }
        Optional<EiMItemRuneRegistry.Definition> rune = EiMItemRuneService.consumeNextTotemCharge(event.getTotem()); if (rune.isEmpty()) return;
        // Cancelling the use stops the vanilla totem from saving the player, so the death reaches
        // onDeath, which finds these keys.
        player.getPersistentData().putString(PENDING, rune.get().id().toString()); player.getPersistentData().putInt(HAND, event.getHandHolding().ordinal()); event.setCanceled(true);
    }

    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.getPersistentData().contains(PENDING)) return;
        // Both keys are removed before the rune lookup, so a stale or unknown id never carries
        // over to a later death.
        String id = player.getPersistentData().getString(PENDING); int hand = player.getPersistentData().getInt(HAND); player.getPersistentData().remove(PENDING); player.getPersistentData().remove(HAND);
        EiMItemRuneRegistry.Definition rune = EiMItemRuneRegistry.byId(id).orElse(null); if (rune == null || !rune.isTotemRune()) return;
        // A stored ordinal outside the enum's range falls back to the main hand.
        InteractionHand[] hands = InteractionHand.values(); ItemStack stack = player.getItemInHand(hand >= 0 && hand < hands.length ? hands[hand] : InteractionHand.MAIN_HAND);
        // Cancelling the death keeps the player alive. The rest matches a vanilla totem: 1 health,
        // effects cleared, Regeneration II for 900 ticks, Absorption II for 100, Fire Resistance
        // for 800, the use stat and the advancement trigger, plus a packet asking the client for
        // the totem animation.
        event.setCanceled(true); player.setHealth(1.0F); player.removeAllEffects(); player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1)); player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1)); player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0)); player.awardStat(Stats.ITEM_USED.get(Items.TOTEM_OF_UNDYING)); CriteriaTriggers.USED_TOTEM.trigger(player, stack); PacketDistributor.sendToPlayer(player, new EiMPayloads.TotemActivation());
        ServerLevel level = player.serverLevel();
        if (rune.behavior() == EiMItemRuneRegistry.Behavior.TENACIOUS) {
            level.sendParticles(EiMParticles.TENACIOUS_TOTEM.get(), player.getX(), player.getY() + player.getBbHeight() * 0.5D, player.getZ(), 30, player.getBbWidth() * 0.5D, player.getBbHeight() * 0.5D, player.getBbWidth() * 0.5D, 0.02D);
            // Tenacious runes end here, without the teleport below.
            level.playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0F, 0.7F); return;
        }
        double x = player.getX(), y = player.getY() + player.getBbHeight() * 0.5D, z = player.getZ();
        level.sendParticles(EiMParticles.WITHER.get(), x, y, z, 18, 0.35D, 0.5D, 0.35D, 0.18D);
        level.sendParticles(ParticleTypes.SMOKE, x, y, z, 14, 0.30D, 0.45D, 0.30D, 0.08D);
        level.sendParticles(ParticleTypes.SQUID_INK, x, y, z, 8, 0.25D, 0.40D, 0.25D, 0.12D);
        // Try up to 16 random spots within 8 blocks, like a chorus fruit.
        for (int i = 0; i < 16; ++i) {
            double tx = player.getX() + (player.getRandom().nextDouble() - 0.5D) * 16.0D;
            // Height moves by nextInt(16) - 8, which is -8 to +7. At Y 64 a roll of 3 gives 59,
            // and the result is then clamped into the level's build range.
            double ty = Mth.clamp(player.getY() + player.getRandom().nextInt(16) - 8.0D, level.getMinBuildHeight(), level.getMinBuildHeight() + level.getLogicalHeight() - 1);
            double tz = player.getZ() + (player.getRandom().nextDouble() - 0.5D) * 16.0D;
            // Dismounts before each try, so the player is off any vehicle when teleported.
            if (player.isPassenger()) player.stopRiding();
            // Stops at the first spot randomTeleport accepts; if all 16 tries fail, the player
            // stays where they are.
            if (player.randomTeleport(tx, ty, tz, true)) break;
        }
        level.playSound(null, player.blockPosition(), SoundEvents.WITHER_AMBIENT, SoundSource.PLAYERS, 1.0F, 1.5F);
    }

    private TotemRuneHandler() {}
}
