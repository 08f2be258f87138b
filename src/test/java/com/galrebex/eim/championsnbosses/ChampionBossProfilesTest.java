/*
 * Tests the profile loader through /eim reload: bundled files are copied into the config folder
 * and loaded, bad or unsuitable files are skipped, and user edits are kept. The tests add or
 * change files in the shared profile folder and undo this in finally blocks, so the other tests
 * still see the 8 bundled profiles. Profiles are looked up either by bare name or by file name.
 */
package com.galrebex.eim.championsnbosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrebex.eim.EiMTestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

// Issue 6: profiles are copied from the bundled resources and loaded on reload; a bad one is skipped.
class ChampionBossProfilesTest {
    /**
     * A minimal valid zombie profile whose three slots are the id suffix, the type and extra
     * fields; the last slot follows the traits directly, so any extra text must begin with a
     * comma.
     */
    private static final String GOOD = """
            {"id": "eim:%s", "type": "%s", "entity": "minecraft:zombie", "tier": "oro", "level": 2, "traits": ["speedy"]%s}
            """;

    @Test
    void bundledProfilesAreCopiedAndLoaded() throws Exception {
        EiMTestHost.fresh();
        EiMTestHost.run("/eim reload");
        // The whole chat must be this single line: 8 profiles and 4 timers.
        assertEquals(List.of("Perfiles cargados: 8; temporizadores: 4"), ProfileFiles.chat());
        for (String name : List.of("profile.example.json", "profile.example.champion.json", "profile.guide.toml", "profile.template.json",
                "champions/legionario_escarchado.json", "bosses/el_enderling_remanente.json"))
            assertTrue(Files.isRegularFile(ProfileFiles.root().resolve(name)), name);
        ChampionBossProfile boss = ChampionBossProfileManager.getCommandProfile(ChampionBossType.BOSS, "sepulturero_del_nether");
        assertEquals("minecraft:wither_skeleton", boss.entityId().toString());
        // 6 bosses and 2 champions add up to the 8 loaded profiles.
        assertEquals(6, ChampionBossProfileManager.getCommandProfiles(ChampionBossType.BOSS).size());
        assertEquals(2, ChampionBossProfileManager.getCommandProfiles(ChampionBossType.CHAMPION).size());
    }

    // The shipped example and template files load once a user puts them in a category folder.
    @Test
    void shippedExamplesParse() throws Exception {
        EiMTestHost.fresh();
        EiMTestHost.run("/eim reload");
        Path root = ProfileFiles.root();
        // The copies go into category folders; files at the root itself are not counted as
        // profiles.
        Files.copy(root.resolve("profile.example.json"), root.resolve("bosses/zz_example.json"));
        Files.copy(root.resolve("profile.template.json"), root.resolve("bosses/zz_template.json"));
        Files.copy(root.resolve("profile.example.champion.json"), root.resolve("champions/zz_example.json"));
        try {
            EiMTestHost.run("/eim reload");
            // Index 1 is the second reload's message, since the first reload's message stays at
            // index 0; 8 bundled plus 3 copies gives 11.
            assertTrue(ProfileFiles.chat().get(1).startsWith("Perfiles cargados: 11"), ProfileFiles.chat().toString());
            assertEquals("chance", ChampionBossProfileManager.getCommandProfile(ChampionBossType.CHAMPION, "zz_example.json").spawnMode());
        } finally {
            for (String f : List.of("bosses/zz_example.json", "bosses/zz_template.json", "champions/zz_example.json")) Files.delete(root.resolve(f));
        }
    }

    @Test
    void brokenProfilesAreSkippedAndTheRestLoad() throws Exception {
        EiMTestHost.fresh();
        // Each file is rejected for one reason: bad JSON, an unknown trait, chance spawning on a
        // boss, a champion in the bosses folder, or enabled=false. Only f_good is valid.
        List<Path> files = List.of(
                ProfileFiles.write("bosses", "a_not_json.json", "{ this is not json"),
                ProfileFiles.write("bosses", "b_unknown_trait.json", GOOD.formatted("b", "boss", "").replace("speedy", "no_such_trait")),
                ProfileFiles.write("bosses", "c_chance_boss.json", GOOD.formatted("c", "boss", ", \"spawn\": {\"mode\": \"chance\", \"chance\": 0.5}")),
                ProfileFiles.write("bosses", "d_wrong_folder.json", GOOD.formatted("d", "champion", "")),
                ProfileFiles.write("bosses", "e_disabled.json", GOOD.formatted("e", "boss", ", \"enabled\": false")),
                ProfileFiles.write("bosses", "f_good.json", GOOD.formatted("f", "boss", "")));
        try {
            EiMTestHost.run("/eim reload");
            // 8 bundled plus f_good gives 9, so all five other files were skipped.
            assertTrue(ProfileFiles.chat().get(0).startsWith("Perfiles cargados: 9"), ProfileFiles.chat().toString());
            assertNotNull(ChampionBossProfileManager.getCommandProfile(ChampionBossType.BOSS, "f_good.json"));
            for (String skipped : List.of("b_unknown_trait.json", "c_chance_boss.json", "d_wrong_folder.json", "e_disabled.json"))
                assertNull(ChampionBossProfileManager.getCommandProfile(ChampionBossType.BOSS, skipped), skipped);
        } finally {
            // Deleting the files keeps later reloads at the bundled count.
            for (Path f : files) Files.delete(f);
        }
    }

    // Reload never overwrites a file the user edited; the edited values are what load.
    @Test
    void userEditsSurviveReload() throws Exception {
        EiMTestHost.fresh();
        EiMTestHost.run("/eim reload");
        Path file = ProfileFiles.root().resolve("bosses/el_inmortal.json");
        String original = Files.readString(file);
        // The pattern allows any spacing around the colon; if the file has no level of 5, nothing
        // changes and the check for 7 fails.
        Files.writeString(file, original.replaceFirst("\"level\"\\s*:\\s*5", "\"level\": 7"));
        try {
            EiMTestHost.run("/eim reload");
            assertEquals(7, ChampionBossProfileManager.getCommandProfile(ChampionBossType.BOSS, "el_inmortal").level());
        } finally {
            // Writes the original text back so the bundled profile is left as it was.
            Files.writeString(file, original);
        }
    }
}
