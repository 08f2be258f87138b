/*
 * Turns a totem use into a deferred, rune-driven revive for server players. The totem-use listener
 * spends a rune charge from the held totem, records the rune id and hand in the player's
 * persistent data, and cancels the use. The death listener that follows reads and clears that
 * record, cancels the death, reapplies effects and stats, notifies the client and plays the rune's
 * revival visuals. The two persistent-data keys are the only state linking the two events.
 */
package com.galrebex.eim.itemrune;

import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.network.TotemRuneActivationPacket;
import com.galrebex.eim.trait.regen.TenaciousTrait;
import com.galrebex.eim.trait.regen.UndyingTrait;

import java.util.Optional;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingUseTotemEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "eim", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChampionBossTotemRuneHandler {
	private static final String PENDING_RUNE_TAG = "eim_pending_totem_rune";
	private static final String PENDING_HAND_TAG = "eim_pending_totem_hand";

	private ChampionBossTotemRuneHandler() {}

	/**
	 * Lowest priority lets every other listener act first, so a use already canceled elsewhere is
	 * left alone.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onLivingUseTotem(LivingUseTotemEvent event) {
		if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}

		ItemStack totemStack = event.getTotem();
		if (totemStack.m_41619_() || !totemStack.m_150930_(Items.f_42747_)) {
			return;
		}

		// A charge already taken for this death also vetoes the other hand's totem, so the revive
		// below runs instead of a normal save that would leave the record pending.
		if (player.getPersistentData().m_128425_(PENDING_RUNE_TAG, 8)) {
			event.setCanceled(true);
			return;
		}

		// An empty result leaves the event uncanceled, so the normal totem use goes ahead.
		Optional<EiMItemRuneRegistry.Definition> consumedRune = EiMItemRuneService.consumeNextTotemCharge(totemStack);
		if (consumedRune.isEmpty()) {
			return;
		}

		CompoundTag data = player.getPersistentData();
		data.m_128359_(PENDING_RUNE_TAG, consumedRune.get().id().toString());
		data.m_128405_(PENDING_HAND_TAG, event.getHandHolding().ordinal());
		// Canceling stops the normal totem, so the player goes on to die and the death listener
		// below performs the revive instead.
		event.setCanceled(true);
	}

	/**
	 * Highest priority so the death is canceled before other death listeners see it.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onLivingDeath(LivingDeathEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}

		CompoundTag data = player.getPersistentData();
		// 8 is the NBT string tag type
		if (!data.m_128425_(PENDING_RUNE_TAG, 8)) {
			return;
		}

		String runeId = data.m_128461_(PENDING_RUNE_TAG);
		int handIndex = data.m_128451_(PENDING_HAND_TAG);
		// Both keys are removed before the rune is checked, so an unknown or non-totem id cannot
		// trigger a revive on a later death.
		data.m_128473_(PENDING_RUNE_TAG);
		data.m_128473_(PENDING_HAND_TAG);

		EiMItemRuneRegistry.Definition rune = EiMItemRuneRegistry.byId(runeId).orElse(null);
		if (rune == null || !rune.isTotemRune()) {
			return;
		}

		InteractionHand[] hands = InteractionHand.values();
		// A stored ordinal outside the enum, e.g. 5, falls back to MAIN_HAND; 1 gives OFF_HAND.
		InteractionHand hand = handIndex >= 0 && handIndex < hands.length ? hands[handIndex] : InteractionHand.MAIN_HAND;
		ItemStack totemStack = player.m_21120_(hand);
		event.setCanceled(true);
		player.m_21153_(1.0F);
		player.m_21219_();
		// Durations are in ticks: 900 is 45 seconds at 20 ticks per second, and amplifier 1 is the
		// effect's second level.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));
		player.m_36246_(Stats.f_12982_.m_12902_(Items.f_42747_));
		CriteriaTriggers.f_10551_.m_74431_(player, totemStack);

		EiMNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TotemRuneActivationPacket());

		ServerLevel serverLevel = player.m_284548_();
		// Behaviors other than the two listed still revive, but with no extra visuals or teleport.
		switch (rune.behavior()) {
			case TENACIOUS -> {
				TenaciousTrait.spawnRevivalVisual(player);
				TenaciousTrait.playRevivalSound(player);
			}
			case UNDYING -> {
				UndyingTrait.spawnDarkReviveBurst(serverLevel, player);
				UndyingTrait.teleportLikeChorusFruit(player);
				UndyingTrait.playRevivalSound(serverLevel, player);
			}
			default -> {
			}
		}
	}
}
