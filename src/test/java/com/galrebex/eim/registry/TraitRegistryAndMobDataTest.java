package com.galrebex.eim.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.api.EiMApi;
import com.galrebex.eim.config.TraitProfilerConfig;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.galrebex.eim.trait.TraitSelectionCategory;
import com.galrebex.eim.trait.TraitSelectionProfile;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

// Issue 4: the trait registry as EiMMod fills it, profile resolution from the trait profiler config, mob data round trip.
class TraitRegistryAndMobDataTest {
    @Test
    void traitsRegisterByIdAndTheFirstRegistrationWins() {
        EiMTestHost.get();
        assertEquals(74, EiMTraitRegistry.all().size());
        EiMTrait blizzard = EiMTraitRegistry.get("blizzard").orElseThrow();
        EiMApi.registerTrait(new EiMTrait() {
            public String getId() { return "blizzard"; }
            public String getCategory() { return "ice"; }
            public String getMaxMaterial() { return "cobre"; }
        });
        assertSame(blizzard, EiMTraitRegistry.get("blizzard").orElseThrow());
        assertTrue(EiMTraitRegistry.get("no_such_trait").isEmpty());
    }

    @Test
    void profileResolvesFromTheTraitProfilerConfig() {
        EiMTestHost.get();
        TraitProfilerConfig config = TraitProfilerConfig.CONFIG;
        TraitSelectionProfile flying = config.getForEntity(ResourceLocation.parse("minecraft:ghast")).orElseThrow();
        assertEquals("flying", flying.getName());
        assertEquals(0, flying.priorityFor(Set.of(TraitSelectionCategory.RANGED)));
        assertEquals(5, flying.priorityFor(Set.of(TraitSelectionCategory.MELEE)));
        assertTrue(config.getForEntity(ResourceLocation.parse("minecraft:zombie")).isEmpty());

        // An edited assignment is read back on the next lookup; a disabled profiler resolves nothing.
        config.assignments.set(List.of("minecraft:zombie = summoner"));
        assertEquals("summoner", config.getForEntity(ResourceLocation.parse("minecraft:zombie")).orElseThrow().getName());
        config.enabled.set(false);
        assertTrue(config.getForEntity(ResourceLocation.parse("minecraft:zombie")).isEmpty());
    }

    @Test
    void mobDataSurvivesSaveLoadAndThePayload() {
        // The mod's own game test: tier, level, traits and flags written to NBT and to the payload, read back equal.
        assertEquals(List.of("gametest entityPersistenceAndPayload: passed"), EiMTestHost.run("gametest"));
    }
}
