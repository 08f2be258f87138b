/*
 * Checks the Jade tooltip lines the mod adds for a mob: trait icons before the name, an absorption
 * row when golden_vitality applies, a shift hint in the client view, and a trait list in the
 * detailed view. Mobs are summoned through the host and found again by the numeric id in the line
 * it prints. lines() asks the host's Jade instance for a tooltip with every option enabled.
 */
package com.galrebex.eim.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.client.render.EiMTraitIcons;
import com.galrebex.eim.trait.EiMTraitRegistry;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.example.ExampleHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import snownee.jade.api.config.IPluginConfig;

// The Jade tooltip of a mob, with the plugin loaded by the host from its @WailaPlugin annotation.
class EiMJadePluginTest {
    /**
     * Reassigned before each test, so every test works on a fresh host.
     */
    private ExampleHost host;

    @BeforeEach
    void fresh() { host = EiMTestHost.fresh(); }

    /**
     * Builds a trait's icon in three steps: from the trait to its category, then to that
     * category's icon; it throws if the trait is unknown.
     */
    static String icon(String trait) {
        return EiMTraitIcons.getForCategory(EiMTraitRegistry.get(trait).orElseThrow().getCategory()).icon();
    }

    private Entity summon(String command) {
        String line = EiMTestHost.run(command).stream().filter(l -> l.startsWith("+ #")).findFirst().orElseThrow();
        // The line is split on '#' or space: for a line such as "+ #42 zombie" the pieces are "+",
        // "" and "42", so index 2 holds the entity id.
        return host.level.getEntity(Integer.parseInt(line.split("[# ]")[2]));
    }

    private List<String> lines(Entity entity, boolean details) {
        return host.jade.tooltip(entity, host.player, details, IPluginConfig.allEnabled()).lineTexts();
    }

    @Test
    void clientViewShowsIconsBeforeTheTieredNameThenAbsorptionAndTheShiftHint() {
        Entity mob = summon("/eim summon_custom minecraft:zombie ~3 ~ ~ oro 2 golden_vitality cloaked");
        String jade = EiMTestHost.run("client " + mob.getId()).stream().filter(l -> l.startsWith("jade: ")).findFirst().orElseThrow();
        String title = icon("golden_vitality") + " " + icon("cloaked") + " " + mob.getName().getString();
        // golden_vitality at Gold II gives 8 absorption, shown beside one heart element.
        assertEquals("jade: " + List.of(title, "[AbsorptionHeartElement]  8", "[Shift] Ver traits"), jade);
    }

    @Test
    void detailsListEveryTraitAndNoAbsorptionRowWithoutGoldenVitality() {
        Entity mob = summon("/eim summon_custom minecraft:zombie ~3 ~ ~ hierro 1 cloaked");
        assertEquals(List.of(icon("cloaked") + " " + mob.getName().getString(), "Traits:", "  " + icon("cloaked") + " cloaked"), lines(mob, true));
    }

    @Test
    void mobWithoutEiMDataKeepsJadesPlainNameLine() {
        // A rabbit created directly, without a summon command, has no EiM data, so Jade's single
        // name line is left unchanged.
        Entity rabbit = EntityType.RABBIT.create(host.level);
        rabbit.moveTo(3, 65, 0);
        host.level.addFreshEntity(rabbit);
        assertEquals(List.of(rabbit.getName().getString()), lines(rabbit, true));
    }
}
