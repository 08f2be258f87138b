/*
 * Checks the name tag text the client draws for a summoned mob, read from the "name tag: " line
 * that the client verb prints. Each test summons a mob and passes its id, taken from the summon
 * output, to that verb. Expected icons come from the category of each trait, so they follow the
 * icon table rather than fixed strings.
 */
package com.galrebex.eim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.client.render.EiMTraitIcons;
import com.galrebex.eim.trait.EiMTraitRegistry;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The name tag drawn when the client renders its copy of a mob (the `client <id>` verb renders it through the dispatcher).
class EiMNameTagsTest {
    @BeforeEach
    void fresh() { EiMTestHost.fresh(); }

    /**
     * Splitting "+ #17 zombie" on '#' and spaces gives "+", an empty string, then "17", so element
     * 2 is the id.
     */
    static String spawned(List<String> out) {
        return out.stream().filter(l -> l.startsWith("+ #")).findFirst().orElseThrow(() -> new AssertionError(out)).split("[# ]")[2];
    }

    static String line(List<String> out, String prefix) {
        return out.stream().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow(() -> new AssertionError(out)).substring(prefix.length());
    }

    /**
     * The icon belongs to the trait's category, so traits that share a category share an icon.
     */
    static String icon(String trait) {
        return EiMTraitIcons.getForCategory(EiMTraitRegistry.get(trait).orElseThrow().getCategory()).icon();
    }

    @Test
    void tieredMobShowsTraitIconsThenTierInPlaceOfItsName() {
        String id = spawned(EiMTestHost.run("/eim summon_custom minecraft:zombie ~3 ~ ~ oro 2 golden_vitality cloaked"));
        List<String> out = EiMTestHost.run("client " + id);
        // Icons come in the order the traits were given, followed by the English tier name and its
        // Roman level.
        assertEquals("[" + icon("golden_vitality") + " " + icon("cloaked") + " Gold II]", line(out, "name tag: "), String.join("\n", out));
    }

    @Test
    void everyTierIsNamedFromTheShippedLanguageFile() {
        List<String> tags = new java.util.ArrayList<>();
        for (String tier : List.of("cobre", "hierro", "oro", "amatista", "esmeralda", "diamante", "netherite")) {
            String id = spawned(EiMTestHost.run("/eim summon_custom minecraft:zombie ~3 ~ ~ " + tier + " 1 cloaked"));
            // The regex removes the leading bracket with the icon and its space, and the closing
            // bracket; "[X Copper I]" becomes "Copper I".
            tags.add(line(EiMTestHost.run("client " + id), "name tag: ").replaceAll("^\\[\\S+ |\\]$", ""));
        }
        assertEquals(List.of("Copper I", "Iron I", "Gold I", "Amethyst I", "Emerald I", "Diamond I", "Netherite I"), tags);
    }

    @Test
    void profileMobGetsNameIconsAndTierOnThreeLinesEachDrawnTwice() {
        List<String> summon = EiMTestHost.run("/eim summon boss el_inmortal ~5 ~ ~");
        String id = spawned(summon);
        String name = EiMTestHost.get().level.getEntity(Integer.parseInt(id)).getName().getString();
        String u = icon("undying") + " ";
        // Three lines, each drawn twice: the name, the undying icon, and the tier with level 5 as
        // V.
        assertEquals(List.of(name, name, u, u, "Diamond V", "Diamond V").toString(), line(EiMTestHost.run("client " + id), "name tag: "));
    }

    @Test
    void mobBeyondTheRenderDistanceShowsNoTagNotEvenTheVanillaOne() {
        // nameTagRenderDistance defaults to 32 blocks; the mob's custom name is visible, so vanilla would draw it.
        String id = spawned(EiMTestHost.run("/eim summon_tier minecraft:zombie ~40 ~ ~ oro 1"));
        assertEquals("[]", line(EiMTestHost.run("client " + id), "name tag: "));
    }
}
