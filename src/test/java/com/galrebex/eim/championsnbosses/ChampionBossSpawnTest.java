/*
 * Tests the automatic champion timer, the retry after the active limit blocks a spawn, and the
 * replacement of a natural spawn by a chance champion. setUp shortens the interval to 40 ticks and
 * the spawn ring to 3–6 blocks, so a 60-tick run spawns near the player. It also turns debug on,
 * so chat carries the spawn and block messages. These config values are global and stay set after
 * each test.
 */
package com.galrebex.eim.championsnbosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.config.ChampionsNBossesConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Issue 6: the per-dimension timers (saved with the world), automatic spawns near a player and the
// natural-spawn replacement by chance champions.
class ChampionBossSpawnTest {
    /**
     * The global common config; values set here stay set for later test classes in the same JVM.
     */
    private static final ChampionsNBossesConfig.Common CONFIG = ChampionsNBossesConfig.COMMON;
    private static final ResourceLocation OVERWORLD = ResourceLocation.parse("minecraft:overworld");
    private ExampleHost host;

    @BeforeEach
    void setUp() {
        host = EiMTestHost.fresh();
        // 40 ticks is under the 60 ticks the tests run, so the timer fires once within the run.
        CONFIG.championIntervalTicks.set(40);
        // A ring from 3 to 6 blocks keeps the spawn near the player.
        CONFIG.minDistanceFromPlayer.set(3);
        CONFIG.maxDistanceFromPlayer.set(6);
        CONFIG.maxActiveChampionsPerDimension.set(4);
        // Switches debug on only if it is off, since toggleDebug flips it.
        if (!ChampionBossSpawnHandler.isDebugEnabled()) ChampionBossSpawnHandler.toggleDebug();
    }

    @Test
    void timerRunsOutAndAChampionSpawnsThenTheTimerIsSaved() throws Exception {
        EiMTestHost.run("/eim reload");
        List<String> out = EiMTestHost.run("tick 60");
        // Expects a stray or pillager named after one of the two bundled champion profiles.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("+ ") && l.matches(".*minecraft:(stray|pillager).*name \"(Legionario Escarchado|Guardia del Pináculo)\".*")), out.toString());
        assertTrue(ProfileFiles.chat().stream().anyMatch(l -> l.startsWith("[EiM Debug] APARICIÓN AUTOMÁTICA EXITOSA de champion")), ProfileFiles.chat().toString());
        ChampionBossTimerData timers = ChampionBossTimerData.get(host.server);
        long next = timers.getNextTick(OVERWORLD, ChampionBossType.CHAMPION);
        // After firing, the timer is set to a tick later than the current game time.
        assertTrue(next > host.level.getGameTime(), "re-armed: " + next);

        // The timer is saved data: a new server over the same world folder reads it back.
        host.server.saveAllChunks();
        // Builds the world folder from the game directory given in the eim.gameDir system
        // property.
        Path world = Path.of(System.getProperty("eim.gameDir")).resolve("world");
        assertTrue(Files.isRegularFile(world.resolve("data/eim_champions_n_bosses_timers.dat")));
        // A second server over the same folder must read back the same next tick.
        assertEquals(next, ChampionBossTimerData.get(new MinecraftServer(world)).getNextTick(OVERWORLD, ChampionBossType.CHAMPION));
    }

    // At the active limit the timer does not spawn: it records why and re-arms as a retry.
    @Test
    void activeLimitBlocksTheTimerAndSchedulesARetry() {
        // A limit of 1, filled by the one champion summoned next, gives the 1/1 in the block
        // message.
        CONFIG.maxActiveChampionsPerDimension.set(1);
        EiMTestHost.run("/eim summon champion legionario_escarchado");
        EiMTestHost.run("/eim reload");
        List<String> out = EiMTestHost.run("tick 60");
        // No "+ " line with a name means no champion was spawned.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("+ ") && l.contains("name \"")), out.toString());
        assertTrue(ProfileFiles.chat().stream().anyMatch(l -> l.contains("Bloqueado por límite de mobs activos: dimensión 1/1")), ProfileFiles.chat().toString());
        assertTrue(ChampionBossTimerData.get(host.server).isRetryScheduled(OVERWORLD, ChampionBossType.CHAMPION));
    }

    @Test
    void aNaturalSpawnIsReplacedByAChanceChampion() throws Exception {
        // A chance of 1.0 makes every natural zombie spawn become this champion.
        Path file = ProfileFiles.write("champions", "zz_chance_zombie.json", """
                {"id": "eim:zz_chance", "type": "champion", "entity": "minecraft:zombie", "tier": "oro", "level": 2,
                 "traits": ["speedy"], "title": "Campeón Natural", "spawn": {"mode": "chance", "chance": 1.0}}
                """);
        try {
            EiMTestHost.run("/eim reload");
            List<String> out = EiMTestHost.run("spawn zombie");
            assertTrue(out.stream().anyMatch(l -> l.startsWith("+ ") && l.contains("minecraft:zombie") && l.contains("MaterialCategory=\"oro\"")
                    && l.contains("name \"Campeón Natural\"")), out.toString());

            // A zombie added without a natural spawn (no FinalizeSpawnEvent of that kind) stays a plain zombie.
            Zombie plain = EntityType.ZOMBIE.create(host.level);
            plain.moveTo(3, 65, 3);
            host.level.addFreshEntity(plain);
            // Adding a zombie directly does not count as a natural spawn, so it stays an ordinary
            // mob.
            assertFalse(ChampionBossProfileManager.isSpecialMob(plain));
        } finally {
            // Removing the file keeps chance champions out of the other tests.
            Files.delete(file);
        }
    }
}
