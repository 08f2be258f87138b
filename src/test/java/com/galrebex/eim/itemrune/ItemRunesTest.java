/*
 * Puts runes on items with /eim rune, then triggers them through the regular hurt path to check
 * teleports, cooldowns, totem saves and charge counts; the apply rules are also called directly.
 * The command puts the rune on the main-hand item, so each test gives an item first and moves it
 * to another slot when the rune must be worn. hit() seeds the player's random so the rune's chance
 * roll is fixed. restorePlayer clears slots, effects, health and position after each test, because
 * the host player carries over.
 */
package com.galrebex.eim.itemrune;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.network.RuneCooldownState;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Issue 7: runes put on items by /eim rune, then firing from the game's own hurt / totem / death path.
class ItemRunesTest {
    // Seeds for the wearer's random: the first roll is 0.032 (under the 20% chance) or 0.71 (over it).
    private static final long ROLL_HIT = 31287L, ROLL_MISS = 1000L;

    @AfterEach
    void restorePlayer() {
        ServerPlayer player = EiMTestHost.get().player;
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.removeAllEffects();
        player.setHealth(player.getMaxHealth());
        player.teleportTo(0.0, 65.0, 0.0);
    }

    // One hit on the player with the wearer's random seeded; returns whether the damage went through.
    private static boolean hit(ServerPlayer player, DamageSource source, long seed) {
        // Full health and zero invulnerable ticks make every call a fresh hit, so back-to-back
        // hits are all applied.
        player.setHealth(player.getMaxHealth());
        player.invulnerableTime = 0;
        // Seeding right before hurt fixes the first roll the rune's chance check draws.
        player.getRandom().setSeed(seed);
        Vec3 before = player.position();
        float health = player.getHealth();
        player.hurt(source, 4.0F);
        boolean damaged = player.getHealth() < health;
        // A hit that both moves and damages the player, or does neither, fails here.
        assertEquals(damaged, player.position().equals(before), "a hit either hurts or teleports");
        return damaged;
    }

    @Test
    void enderArmorRuneTeleportsTheWearerAwayFromAMobHitThenWaitsOutItsCooldown() {
        ExampleHost host = EiMTestHost.fresh();
        ServerPlayer player = host.player;
        EiMTestHost.run("give minecraft:diamond_chestplate");
        EiMTestHost.run("/eim rune Dev ender");
        // The rune goes onto the held chestplate; a copy is worn and the hand emptied, so only the
        // worn armor carries the rune.
        player.setItemSlot(EquipmentSlot.CHEST, player.getMainHandItem().copy());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Zombie zombie = EntityType.ZOMBIE.create(host.level);
        // The zombie is created only to build the damage source and is never added to the level.
        zombie.moveTo(1.0, 65.0, 0.0);
        DamageSource mobHit = host.level.damageSources().mobAttack(zombie);

        assertTrue(hit(player, host.level.damageSources().generic(), ROLL_HIT), "no living attacker: no rune");
        assertTrue(hit(player, mobHit, ROLL_MISS), "roll over the chance");
        assertFalse(hit(player, mobHit, ROLL_HIT), "teleported, damage cancelled");
        // Each tickServer call advances one server tick, and the supplier always reports time
        // left.
        for (int i = 0; i < 79; i++) host.server.tickServer(() -> true);
        // The cooldown is 80 ticks: after 79 ticks the hitting roll still lets the damage through,
        // and one more tick lets the rune teleport again.
        assertTrue(hit(player, mobHit, ROLL_HIT), "79 ticks later still on cooldown");
        host.server.tickServer(() -> true);
        assertFalse(hit(player, mobHit, ROLL_HIT), "80 ticks later it fires again");
    }

    @Test
    void totemRunesEachSaveThePlayerTwiceThenTheVanillaTotemIsUsed() {
        ExampleHost host = EiMTestHost.fresh();
        ServerPlayer player = host.player;
        EiMTestHost.run("give minecraft:totem_of_undying");
        EiMTestHost.run("/eim rune Dev undying");
        EiMTestHost.run("/eim rune Dev tenacious");
        // The same stack object is compared after each save, so a rune save must neither replace
        // nor consume it.
        ItemStack totem = player.getMainHandItem();
        EiMItemRuneRegistry.Definition undying = EiMItemRuneRegistry.byId(EiMItemRuneRegistry.UNDYING_ID).orElseThrow();
        EiMItemRuneRegistry.Definition tenacious = EiMItemRuneRegistry.byId(EiMItemRuneRegistry.TENACIOUS_ID).orElseThrow();
        // Clears any leftover animation flag, so each later check sees only the flag set by that
        // save.
        RuneCooldownState.consumeTotemAnimation();

        // The rune listed first on the totem (undying, applied first) spends its charges first; undying also teleports.
        int[][] remaining = {{1, 2}, {0, 2}, {0, 1}, {0, 0}};
        for (int[] left : remaining) {
            Vec3 before = player.position();
            // At 2 health a hit of 100 is lethal, so the death and totem path runs.
            player.setHealth(2.0F);
            player.invulnerableTime = 0;
            player.hurt(host.level.damageSources().generic(), 100.0F);
            assertTrue(player.isAlive());
            assertEquals(1.0F, player.getHealth());
            assertTrue(player.hasEffect(MobEffects.REGENERATION) && player.hasEffect(MobEffects.ABSORPTION));
            assertEquals(totem, player.getMainHandItem(), "the rune save keeps the totem");
            assertEquals(left[0], EiMItemRuneService.getRemainingTotemCharges(totem, undying));
            assertEquals(left[1], EiMItemRuneService.getRemainingTotemCharges(totem, tenacious));
            assertTrue(RuneCooldownState.consumeTotemAnimation(), "the client got the totem animation");
            // Tenacious still at 2 means undying made the save, which also moves the player; the
            // tenacious saves leave the position unchanged.
            if (left[1] == 2) assertNotEquals(before, player.position());
            else assertEquals(before, player.position());
        }
        player.setHealth(2.0F);
        player.invulnerableTime = 0;
        player.hurt(host.level.damageSources().generic(), 100.0F);
        // With all four charges spent, the fifth lethal hit falls to the plain totem, which is
        // used up, sends no rune animation and leaves no pending rune state.
        assertTrue(player.isAlive() && player.getMainHandItem().isEmpty(), "the vanilla totem is used up");
        assertFalse(RuneCooldownState.consumeTotemAnimation());
        assertFalse(player.getPersistentData().contains("eim_pending_totem_rune"));

        // A rune totem in the main hand and a plain one in the off hand: the rune saves, the plain totem is kept.
        EiMTestHost.run("give minecraft:totem_of_undying");
        EiMTestHost.run("/eim rune Dev tenacious");
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        player.setHealth(2.0F);
        player.invulnerableTime = 0;
        player.hurt(host.level.damageSources().generic(), 100.0F);
        // The new totem's tenacious rune starts at 2 charges, and one save leaves 1.
        assertEquals(1, EiMItemRuneService.getRemainingTotemCharges(player.getMainHandItem(), tenacious));
        assertTrue(player.getOffhandItem().is(Items.TOTEM_OF_UNDYING), "the off-hand totem is kept");
        assertFalse(player.getPersistentData().contains("eim_pending_totem_rune"));
        // The off hand is cleared here because restorePlayer empties only the chest slot and the
        // main hand.
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @Test
    void applyRefusesWhatNoTriggerCanUseAndCountsLegacyAndFrostEffectEntries() {
        EiMTestHost.fresh();
        EiMItemRuneRegistry.Definition frost = EiMItemRuneRegistry.byCommandName("escarcha").orElseThrow();
        EiMItemRuneRegistry.Definition windy = EiMItemRuneRegistry.byCommandName("windy").orElseThrow();
        // Frost is refused on a totem, and windy is refused on a bow with a different result.
        assertEquals(EiMItemRuneService.ApplyResult.INCOMPATIBLE, EiMItemRuneService.apply(new ItemStack(Items.TOTEM_OF_UNDYING), frost));
        assertEquals(EiMItemRuneService.ApplyResult.UNAVAILABLE, EiMItemRuneService.apply(new ItemStack(Items.BOW), windy), "needs the dtm mod");

        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // The stored forms are built by hand in the sword's custom data: one entry in the effects
        // list keyed by "effect", and one bare string id in the legacy powers list.
        CompoundTag effect = new CompoundTag();
        effect.putString("effect", EiMItemRuneRegistry.FROST_ID);
        ListTag effects = new ListTag();
        effects.add(effect);
        ListTag legacy = new ListTag();
        legacy.add(StringTag.valueOf("eim:poisonous"));
        CustomData.update(DataComponents.CUSTOM_DATA, sword, tag -> {
            tag.put("eim_item_effects", effects);
            tag.put("eim_item_powers", legacy);
        });
        // Both hand-built forms count as already applied for their runes.
        assertEquals(EiMItemRuneService.ApplyResult.ALREADY_APPLIED, EiMItemRuneService.apply(sword, frost));
        assertEquals(EiMItemRuneService.ApplyResult.ALREADY_APPLIED,
                EiMItemRuneService.apply(sword, EiMItemRuneRegistry.byCommandName("poisonous").orElseThrow()));
        // A rune not yet on the sword still applies next to them.
        assertEquals(EiMItemRuneService.ApplyResult.APPLIED,
                EiMItemRuneService.apply(sword, EiMItemRuneRegistry.byCommandName("bleeding").orElseThrow()));
        // The legacy id and the new rune are listed but the frost effect entry is not, so the
        // effects list counts toward duplicates without being returned by getRuneIds.
        assertEquals(List.of("eim:poisonous", "eim:bleeding"), EiMItemRuneService.getRuneIds(sword));
    }
}
