/*
 * Kills one boss built from a temporary profile, once for the whole class, and checks its dropped
 * rewards against the item rules that profile gives them. The BeforeAll step writes the profile,
 * reloads, summons, kills the boss and gathers every dropped stack into the shared LOOT list. Each
 * test then takes copies from that list, so a test can change its stack without touching the
 * others. The profile file is deleted once all tests have run.
 */
package com.galrebex.eim.championsnbosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrebex.eim.EiMTestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Issue 6: a boss drops its profile's rewards; their item data then rules the anvil, the enchanting
// table, the netherite upgrade recipes and the weapon's on-hit effects.
class ChampionBossLootTest {
    /**
     * Set by the BeforeAll step and read by the AfterAll step, which deletes the profile written
     * here.
     */
    private static Path file;
    /**
     * Static because BeforeAll runs in a static context; it is filled once, before any test reads
     * it.
     */
    private static final List<ItemStack> LOOT = new ArrayList<>();

    @BeforeAll
    static void killALootBoss() {
        ExampleHost host = EiMTestHost.fresh();
        // The sword carries a name template, a netherite ban, no enchanting at the anvil and a
        // slowness effect with amplifier 1 on melee hits; the diamonds come as a stack of 3 marked
        // prevent_anvil_use. Each test below checks one of these.
        file = ProfileFiles.write("bosses", "zz_loot.json", """
                {"id": "eim:zz_loot", "type": "boss", "entity": "minecraft:zombie", "tier": "oro", "level": 1, "traits": ["speedy"],
                 "title": "el Saqueado",
                 "loot": {"rewards": [
                   {"item": "minecraft:diamond_sword", "name": "Espada de {boss_name}",
                    "restrictions": {"prevent_netherite_upgrade": true, "anvil": {"allow_enchanting": false}},
                    "item_effects": [{"effect": "eim:status_effects", "trigger": "melee_hit",
                      "parameters": {"mob_effects": [{"effect": "minecraft:slowness", "duration_ticks": 100, "amplifier": 1}]}}]},
                   {"item": "minecraft:diamond", "count": 3, "prevent_anvil_use": true}]}}
                """);
        // The reload has to come before the summon, or the boss id zz_loot is not yet known.
        EiMTestHost.run("/eim reload");
        EiMTestHost.run("/eim summon boss zz_loot");
        // Takes the first zombie within 8 blocks of the player; fresh() has discarded every other
        // entity, so this is the summoned boss.
        Zombie boss = (Zombie) host.level.getEntitiesOfClass(Zombie.class, host.player.getBoundingBox().inflate(8)).get(0);
        EiMTestHost.run("kill " + boss.getId());
        // Copies the stack of every item entity in the level, which holds the boss's rewards.
        host.level.getAllEntities().forEach(e -> { if (e instanceof ItemEntity item) LOOT.add(item.getItem()); });
    }

    @AfterAll
    static void removeProfile() throws Exception {
        Files.delete(file);
    }

    /**
     * Matches by item only and returns a copy of the first hit; with no match it throws an
     * AssertionError that lists all collected loot.
     */
    private static ItemStack loot(ItemStack like) {
        return LOOT.stream().filter(s -> s.is(like.getItem())).findFirst().orElseThrow(() -> new AssertionError(LOOT)).copy();
    }

    @Test
    void theBossDropsItsProfileRewards() {
        ItemStack sword = loot(new ItemStack(Items.DIAMOND_SWORD));
        // Only the fixed prefix and the title suffix are checked, since {boss_name} expands to the
        // boss's full name.
        assertTrue(sword.getHoverName().getString().startsWith("Espada de ") && sword.getHoverName().getString().endsWith(" el Saqueado"), sword.getHoverName().getString());
        assertEquals(3, loot(new ItemStack(Items.DIAMOND)).getCount());
    }

    // Anvil rules: a prevent_anvil_use item is refused outright; allow_enchanting=false keeps repair
    // to vanilla but takes the enchanting table's levels away.
    @Test
    void anvilAndEnchantingFollowTheItemRules() {
        ExampleHost host = EiMTestHost.fresh();
        host.player.setItemInHand(InteractionHand.MAIN_HAND, loot(new ItemStack(Items.DIAMOND)));
        // The diamond is held and the sword is the other anvil input; the diamond's
        // prevent_anvil_use flag makes the anvil refuse.
        assertTrue(EiMTestHost.run("anvil hand minecraft:diamond_sword").contains("anvil: refused"));
        host.player.setItemInHand(InteractionHand.MAIN_HAND, loot(new ItemStack(Items.DIAMOND_SWORD)));
        // With the sword held, the mod gives no result of its own and the anvil falls back to
        // vanilla repair.
        assertTrue(EiMTestHost.run("anvil hand minecraft:diamond").contains("anvil: no mod result (vanilla rules)"));
        List<String> enchanting = EiMTestHost.run("enchant hand");
        // The table would offer 30 levels in row 2, but allow_enchanting=false brings it down to
        // 0.
        assertTrue(enchanting.contains("enchanting row 2: level 0 (table offered 30)"), enchanting.toString());
    }

    // The netherite upgrade recipes take their base through eim:upgrade_allowed: the marked sword is refused, a plain one upgrades.
    @Test
    void theMarkedSwordCannotBeUpgradedToNetherite() {
        ExampleHost host = EiMTestHost.fresh();
        // The held item is the base, placed between the template and the ingot.
        String smith = "smith minecraft:netherite_upgrade_smithing_template hand minecraft:netherite_ingot";
        host.player.setItemInHand(InteractionHand.MAIN_HAND, loot(new ItemStack(Items.DIAMOND_SWORD)));
        // The marked sword fails the eim:upgrade_allowed check, so no recipe matches it.
        assertTrue(EiMTestHost.run(smith).contains("smith: no recipe matches"));
        EiMTestHost.run("give minecraft:diamond_sword");
        // The same command succeeds once a plain sword has been given.
        assertTrue(EiMTestHost.run(smith).contains("smith: 1 minecraft:netherite_sword"));
    }

    @Test
    void theDroppedSwordSlowsWhatItHits() {
        ExampleHost host = EiMTestHost.fresh();
        host.player.setItemInHand(InteractionHand.MAIN_HAND, loot(new ItemStack(Items.DIAMOND_SWORD)));
        Zombie target = net.minecraft.world.entity.EntityType.ZOMBIE.create(host.level);
        // One block from the player, so the hit verb can reach it.
        target.moveTo(host.player.getX() + 1, host.player.getY(), host.player.getZ());
        host.level.addFreshEntity(target);
        EiMTestHost.run("hit " + target.getId());
        // Amplifier 1 comes from the profile; if no slowness was applied, getEffect returns null
        // and the test fails.
        assertEquals(1, target.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
    }
}
