package com.galrebex.eim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galrebex.eim.EiMTestHost;
import java.util.List;
import org.junit.jupiter.api.Test;

// The item tooltip lists the runes on the stack (the `tooltip` verb asks the held item for its lines).
class EiMRuneTooltipTest {
    @Test
    void totemWithTenaciousRuneListsTheRuneAndItsCharges() {
        EiMTestHost.fresh();
        EiMTestHost.run("give minecraft:totem_of_undying");
        assertEquals(List.of("[chat] Runa tenacious aplicada a Dev"), EiMTestHost.run("/eim rune Dev tenacious"));
        List<String> lines = EiMTestHost.run("tooltip");
        assertEquals(List.of("  Runa: ♥ tenacious", "    Cargas: 2/2"), lines.subList(1, lines.size()), String.join("\n", lines));
    }
}
