/*
 * Runs each /eim subcommand through the host as the player would type it. It checks the chat lines
 * sent back and the world state left behind: the mobs present, their EiM data, the runes on the
 * held item and the player's position. chat() slices the player's own message list so that only
 * the replies to one command are compared, while mobs() and only() read the server level and skip
 * players. Several tests keep the host returned by their first fresh() call across later fresh()
 * calls and expect its level to hold only what was summoned since.
 */
package com.galrebex.eim.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.itemrune.EiMItemRuneService;
import com.galrebex.eim.registry.EiMData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.Test;

// Issue 7: every /eim subcommand typed by the operator player, its success path and one failure path.
class EiMCommandsTest {
    // The chat lines the command sent back (read from the player: fresh() clears them without the host's count).
    private static List<String> chat(String line) {
        // Records the count before the command and slices after it, so earlier lines are left out,
        // including replies to commands the test ran itself; each component is flattened with
        // getString so plain strings can be compared.
        var messages = EiMTestHost.get().player.getReceivedMessages();
        int before = messages.size();
        EiMTestHost.run(line);
        return messages.subList(before, messages.size()).stream().map(c -> c.getString()).toList();
    }

    /**
     * Collects every living entity in the level except players; arrows and item entities fall out
     * at the LivingEntity check, which is how the tests confirm that nothing was summoned.
     */
    private static List<LivingEntity> mobs(ExampleHost host) {
        List<LivingEntity> out = new ArrayList<>();
        for (Entity e : host.level.getAllEntities()) if (e instanceof LivingEntity l && !(e instanceof Player)) out.add(l);
        return out;
    }

    /**
     * Asserts that exactly one mob exists, printing the list on failure, and returns that mob's
     * EiM data attachment.
     */
    private static EiMMobData only(ExampleHost host) {
        List<LivingEntity> mobs = mobs(host);
        assertEquals(1, mobs.size(), mobs.toString());
        return mobs.get(0).getData(EiMData.MOB_DATA);
    }

    @Test
    void infoReportsTheMobDataAndRefusesAnEntityWithout() {
        ExampleHost host = EiMTestHost.fresh();
        // A launcher trait at level 2 yields the cobre tier, as the info line below shows.
        EiMTestHost.run("/eim summon_trait minecraft:zombie ~2 ~ ~ launcher 2");
        String uuid = mobs(host).get(0).getUUID().toString();
        assertEquals(List.of("EiM: tier=cobre, nivel=2, traits=[launcher], procesado=true"), chat("/eim info " + uuid));
        // @s resolves to the player, which exists but carries no EiM data.
        assertEquals(List.of("La entidad no tiene datos de EiM."), chat("/eim info @s"));
        // With no entity for the UUID, the reply is the entity argument's not-found error rather
        // than one of the mod's Spanish messages.
        assertEquals(List.of("No entity was found"), chat("/eim info 00000000-0000-0000-0000-000000000001"));
    }

    @Test
    void summonTierAndOnlyStoreTheTierAndLevelAndRejectABadTierOrLevel() {
        ExampleHost host = EiMTestHost.fresh();
        // The tier is typed as ORO and stored as oro, so tier names are matched without regard to
        // case.
        List<String> out = chat("/eim summon_tier minecraft:zombie ~2 ~ ~ ORO 3");
        EiMMobData data = only(host);
        assertEquals("oro", data.getMaterialCategory());
        assertEquals(3, data.getRomanLevel());
        assertTrue(data.isProcessed());
        // The reply echoes the stored trait list, so it is compared with the data rather than with
        // fixed traits.
        assertEquals(List.of("Invocado oro 3: " + data.getActiveTraits()), out);

        EiMTestHost.fresh();
        chat("/eim summon_only minecraft:skeleton ~2 ~ ~ hierro 2");
        assertEquals("hierro", only(host).getMaterialCategory());

        EiMTestHost.fresh();
        assertEquals(List.of("Tier desconocido: nosuch"), chat("/eim summon_tier minecraft:zombie ~2 ~ ~ nosuch 3"));
        // Levels above 10 are refused by the integer argument's bound; startsWith is used because
        // the parser's message goes on past this text.
        assertTrue(chat("/eim summon_only minecraft:zombie ~2 ~ ~ oro 11").get(0).startsWith("Integer must not be more than 10, found 11"));
        // An arrow is a valid entity type but not a living one, so the summon is refused.
        assertEquals(List.of("La entidad no existe o no est\u00e1 viva."), chat("/eim summon_tier minecraft:arrow ~2 ~ ~ oro 3"));
        // None of the three refusals leaves an entity behind.
        assertTrue(mobs(host).isEmpty());
    }

    @Test
    void summonCustomKeepsTheListWithRepeatsAndRejectsAnUnknownTrait() {
        ExampleHost host = EiMTestHost.fresh();
        // Trait names are matched without regard to case (Launcher becomes launcher), and repeats
        // are kept in the order typed.
        assertEquals(List.of("Invocado cobre 2: [launcher, launcher, paralyzing]"),
                chat("/eim summon_custom minecraft:zombie ~2 ~ ~ cobre 2 Launcher launcher paralyzing"));
        assertEquals(List.of("launcher", "launcher", "paralyzing"), only(host).getActiveTraits());
        // The mob also gets a persistent boolean flag set by custom summons.
        assertTrue(mobs(host).get(0).getPersistentData().getBoolean("eim_custom_summon_trait_stacks"));

        EiMTestHost.fresh();
        // One unknown name rejects the whole list, so no mob is summoned.
        assertEquals(List.of("La lista contiene un trait desconocido."),
                chat("/eim summon_custom minecraft:zombie ~2 ~ ~ cobre 2 launcher nosuch"));
        assertTrue(mobs(host).isEmpty());
    }

    @Test
    void summonTraitUsesTheTraitsMaxMaterialAndRejectsAnUnknownTrait() {
        ExampleHost host = EiMTestHost.fresh();
        // No tier is typed here; the test expects it to come from the trait, which for paralyzing
        // gives oro.
        chat("/eim summon_trait minecraft:zombie ~2 ~ ~ paralyzing 4");
        EiMMobData data = only(host);
        assertEquals("oro", data.getMaterialCategory());
        assertEquals(List.of("paralyzing"), data.getActiveTraits());

        EiMTestHost.fresh();
        assertEquals(List.of("Trait desconocido: nosuchtrait"), chat("/eim summon_trait minecraft:zombie ~2 ~ ~ nosuchtrait 1"));
        // A namespaced id is refused, so the command accepts only the bare trait name.
        assertEquals(List.of("Trait desconocido: eim:launcher"), chat("/eim summon_trait minecraft:zombie ~2 ~ ~ eim:launcher 1"));
        assertTrue(mobs(host).isEmpty());
    }

    @Test
    void summonProfileAndNearTpFindTheProfileMobAndRefuseWhenThereIsNone() {
        ExampleHost host = EiMTestHost.fresh();
        // Before anything is summoned, nearTP finds no boss profile mob in the dimension.
        assertEquals(List.of("No hay perfiles activos de ese tipo en esta dimensi\u00f3n."), chat("/eim nearTP boss"));
        assertEquals(List.of("Perfil no disponible o con dependencias ausentes."), chat("/eim summon boss nosuch"));
        assertTrue(chat("/eim summon champion legionario_escarchado").contains("Invocado Legionario Escarchado"));
        // The boss's first name word varies, hence the pattern; it is placed 20 blocks away so
        // that the teleport below is a real move.
        assertTrue(chat("/eim summon boss EL_INMORTAL ~20 ~ ~").stream().anyMatch(l -> l.matches("Invocado \\S+ el Inmortal")));
        assertEquals(List.of("Teletransportado junto al perfil m\u00e1s cercano."), chat("/eim nearTP boss"));
        LivingEntity boss = mobs(host).stream().filter(m -> m.getName().getString().endsWith(" el Inmortal")).findFirst().orElseThrow();
        assertEquals(boss.position(), host.player.position());
        // Returns the player to 0, 65, 0, because nearTP moved it and the host player can carry
        // over into other tests.
        host.player.teleportTo(0.0, 65.0, 0.0);
    }

    @Test
    void reloadAndDebugReport() {
        EiMTestHost.fresh();
        // Eight profiles are expected to load; the timer count varies, so any number is accepted.
        assertTrue(chat("/eim reload").get(0).matches("Perfiles cargados: 8; temporizadores: \\d+"), "reload");
        // debug toggles: the first call turns diagnostics on and prints three lines, and the
        // second call turns them off with one line.
        List<String> on = chat("/eim debug");
        assertEquals("Diagn\u00f3stico Champions/Bosses: true", on.get(0));
        assertEquals(3, on.size(), on.toString());
        assertEquals(List.of("Diagn\u00f3stico Champions/Bosses: false"), chat("/eim debug"));
    }

    @Test
    void runeGoesOnTheHeldItemAndEachRefusalNamesItsCause() {
        ExampleHost host = EiMTestHost.fresh();
        EiMTestHost.run("give minecraft:diamond_sword");
        // The rune name is matched without regard to case, and the command name escarcha maps to
        // the eim:frost id.
        assertEquals(List.of("Runa escarcha aplicada a Dev"), chat("/eim rune Dev ESCARCHA"));
        assertEquals(List.of("eim:frost"), EiMItemRuneService.getRuneIds(host.player.getMainHandItem()));
        assertEquals(List.of("No se pudo aplicar la runa: ALREADY_APPLIED"), chat("/eim rune Dev escarcha"));
        // ender is refused on a sword with the INCOMPATIBLE result.
        assertEquals(List.of("No se pudo aplicar la runa: INCOMPATIBLE"), chat("/eim rune Dev ender"));
        // An unknown rune name never reaches the item and gets its own message.
        assertEquals(List.of("Runa no disponible en esta fase."), chat("/eim rune Dev nosuch"));
        assertEquals(List.of("No player was found"), chat("/eim rune Nobody escarcha"));
        EiMTestHost.run("give minecraft:air");
        // The same rune that failed with ALREADY_APPLIED now fails with UNAVAILABLE, so after
        // giving air the sword is no longer the held item.
        assertEquals(List.of("No se pudo aplicar la runa: UNAVAILABLE"), chat("/eim rune Dev escarcha"));
    }

    @Test
    void aPlayerWithoutPermissionIsRefused() {
        ExampleHost host = EiMTestHost.fresh();
        // At level 0 the dispatcher answers as it would for a command that does not exist, and
        // nothing spawns.
        host.player.setPermissionLevel(0);
        try {
            List<String> out = chat("/eim summon_tier minecraft:zombie ~2 ~ ~ oro 3");
            assertFalse(out.isEmpty());
            assertTrue(out.get(0).startsWith("Unknown command"), out.toString());
            assertTrue(mobs(host).isEmpty());
        } finally {
            // The finally block restores level 4 even when an assertion fails, because the host
            // player carries over to other tests.
            host.player.setPermissionLevel(4);
        }
    }
}
