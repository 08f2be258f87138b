package com.galrebex.eim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galrebex.eim.EiMTestHost;
import java.util.List;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Rendering of invisible mobs with the cloaked / illusionist traits, read through the name tags their renders draw.
class GoldTraitRenderTest {
    @BeforeEach
    void fresh() { EiMTestHost.fresh(); }

    // Summons the mob and makes its client copy invisible (as the server's invisibility flag would reach it).
    private static List<String> renderInvisible(String command) {
        String id = EiMNameTagsTest.spawned(EiMTestHost.run(command));
        Minecraft.getInstance().level.getEntity(Integer.parseInt(id)).setInvisible(true);
        return EiMTestHost.run("client " + id);
    }

    @Test
    void invisibleCloakedMobIsNotRenderedAtAllSoNotEvenItsIllusionsShow() {
        assertEquals("[]", EiMNameTagsTest.line(renderInvisible("/eim summon_custom minecraft:zombie ~3 ~ ~ oro 2 cloaked illusionist"), "name tag: "));
    }

    @Test
    void invisibleIllusionistDrawsTwoPlusLevelVisibleCopies() {
        String tag = EiMNameTagsTest.icon("illusionist") + " Gold II";
        assertEquals(List.of(tag, tag, tag, tag).toString(),
                EiMNameTagsTest.line(renderInvisible("/eim summon_custom minecraft:zombie ~3 ~ ~ oro 2 illusionist"), "name tag: "));
    }
}
