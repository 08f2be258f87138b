/*
 * Checks what happens to summoned bosses after they appear: their tier-coloured glow team, whether
 * they may board boats, and how their removal is recorded. Each test starts from fresh() and a
 * reload, so bundled profiles such as el_inmortal are loaded. summon() reads the new entity's id
 * from the command output and returns the live mob. The boat setting and the debug switch are
 * global, so tests set them explicitly.
 */
package com.galrebex.eim.championsnbosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.config.ChampionsNBossesConfig;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Issue 6: what happens to a summoned boss: tier-coloured glow, boats, and the record of its removal.
class ChampionBossMobTest {
    /**
     * Removal records are kept per dimension, and every mob here is summoned in the overworld.
     */
    private static final ResourceLocation OVERWORLD = ResourceLocation.parse("minecraft:overworld");
    private ExampleHost host;

    @BeforeEach
    void setUp() {
        host = EiMTestHost.fresh();
        EiMTestHost.run("/eim reload");
    }

    /**
     * Finds the first "+ " output line that holds a name and reads the number after "#"; for
     * example "+ #42 ..." gives 42, which is looked up in the level. With no such line it fails
     * and shows the output.
     */
    private Mob summon(String type, String profile) {
        List<String> out = EiMTestHost.run("/eim summon " + type + " " + profile);
        Matcher id = Pattern.compile("^\\+ #(\\d+) ").matcher(out.stream().filter(l -> l.startsWith("+ ") && l.contains("name \"")).findFirst().orElseThrow(() -> new AssertionError(out)));
        assertTrue(id.find());
        return (Mob) host.level.getEntity(Integer.parseInt(id.group(1)));
    }

    // While the boss glows it sits in a team of its tier colour; when the glow ends the team is gone.
    @Test
    void glowTeamIsSetThenClearedWhenTheGlowEnds() {
        Mob boss = summon("boss", "el_inmortal");
        PlayerTeam team = host.level.getScoreboard().getPlayersTeam(boss.getScoreboardName());
        assertNotNull(team);
        assertEquals(ChampionBossGlowColorHandler.getTierTextColor(boss), team.getColor());
        // Runs 170 ticks to get past the end of the glow; after that both the boss's membership
        // and the team itself must be gone.
        EiMTestHost.run("tick 170");
        assertNull(host.level.getScoreboard().getPlayersTeam(boss.getScoreboardName()));
        assertNull(host.level.getScoreboard().getPlayerTeam(team.getName()));
    }

    @Test
    void bossesMayNotBoardBoatsUnlessConfigured() {
        Mob boss = summon("boss", "el_inmortal");
        Mob champion = summon("champion", "legionario_escarchado");
        Boat boat = EntityType.BOAT.create(host.level);
        host.level.addFreshEntity(boat);
        // Set to false here, since the value could be left over from an earlier test in the same
        // JVM.
        ChampionsNBossesConfig.COMMON.bossesCanRideBoats.set(false);
        assertFalse(boss.startRiding(boat));
        assertTrue(champion.startRiding(boat));
        // Frees the boat before the boss tries again.
        champion.stopRiding();
        ChampionsNBossesConfig.COMMON.bossesCanRideBoats.set(true);
        try {
            assertTrue(boss.startRiding(boat));
        } finally {
            // Restored in finally so a failed assertion cannot leave bosses able to ride boats for
            // later tests.
            ChampionsNBossesConfig.COMMON.bossesCanRideBoats.set(false);
        }
    }

    @Test
    void aKilledBossIsRecordedAndReportedInDebugAndLosesItsGlowTeam() {
        // toggleDebug flips the state, so it is called only when debug is off.
        if (!ChampionBossSpawnHandler.isDebugEnabled()) ChampionBossSpawnHandler.toggleDebug();
        Mob boss = summon("boss", "el_inmortal");
        EiMTestHost.run("kill " + boss.getId());
        // The test takes the first record in the overworld list as the one for this kill.
        String record = ChampionBossRemovalDiagnostics.getRecentRemovals(OVERWORLD).get(0).description();
        assertTrue(record.contains("perfil=eim:el_inmortal") && record.contains("motivo=KILLED"), record);
        assertTrue(ProfileFiles.chat().stream().anyMatch(l -> l.startsWith("[EiM Debug] Salida de boss: dimensión=minecraft:overworld") && l.contains("KILLED")), ProfileFiles.chat().toString());
        assertNull(host.level.getScoreboard().getPlayersTeam(boss.getScoreboardName()));
    }

    // A boss discarded while debug is off is still recorded, saying no despawn check was captured.
    @Test
    void aDiscardWithDebugOffIsRecordedWithoutCapture() {
        // Switches debug off only if it is on.
        if (ChampionBossSpawnHandler.isDebugEnabled()) ChampionBossSpawnHandler.toggleDebug();
        // discard() rather than a kill, so the reason recorded is DISCARDED.
        summon("boss", "el_inmortal").discard();
        String record = ChampionBossRemovalDiagnostics.getRecentRemovals(OVERWORLD).get(0).description();
        assertTrue(record.contains("motivo=DISCARDED") && record.contains("sin captura; /eim debug estaba apagado"), record);
    }
}
