package com.galrebex.eim;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

// Issue 9: the mod starts as the example starts it and answers a command typed by the operator player.
class ExampleStartTest {
    @Test
    void startsAndRunsACommand() {
        EiMTestHost.fresh();
        List<String> out = EiMTestHost.run("/eim summon_tier minecraft:zombie ~ ~ ~ oro 3");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("+ ") && l.contains("minecraft:zombie") && l.contains("MaterialCategory=\"oro\"") && l.contains("RomanLevel=3")), out.toString());
    }
}
