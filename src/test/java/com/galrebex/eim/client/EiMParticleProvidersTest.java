/*
 * Checks that each particle type registered in the eim namespace yields a particle of the expected
 * class that has a sprite when created through the client particle engine. The test reads the eim
 * ids from the built-in registry and asks the engine to create each one at a fixed point. Every
 * failure is gathered as text, so one assertion reports all of them at once.
 */
package com.galrebex.eim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.client.particle.EiMTextureParticle;
import com.galrebex.eim.client.particle.TenaciousTotemParticle;
import com.galrebex.eim.registry.EiMParticles;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

// Every particle type the mod registers gets a provider on the client, which makes a textured particle.
class EiMParticleProvidersTest {
    @Test
    void everyModParticleTypeMakesATexturedParticleOnTheClient() {
        EiMTestHost.fresh();
        var engine = Minecraft.getInstance().particleEngine;
        List<String> wrong = new ArrayList<>();
        List<ResourceLocation> ids = BuiltInRegistries.PARTICLE_TYPE.keySet().stream().filter(id -> id.getNamespace().equals("eim")).toList();
        // Guards against an empty pass: with no eim ids the loop would add nothing and the final
        // assertion would succeed.
        assertFalse(ids.isEmpty());
        for (ResourceLocation id : ids) {
            ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(id);
            // The cast requires every eim type to be a SimpleParticleType, since createParticle is
            // called with no extra options.
            Particle p = engine.createParticle((SimpleParticleType) type, 0, 70, 0, 0, 0, 0);
            // Only the tenacious totem type expects its own class; every other eim type must be
            // exactly the shared texture particle, so a subclass is also listed as wrong.
            Class<?> expected = type == EiMParticles.TENACIOUS_TOTEM.get() ? TenaciousTotemParticle.class : EiMTextureParticle.class;
            // The null check comes first, so the cast and getSprite run only on a particle that
            // was created.
            if (p == null || p.getClass() != expected || ((TextureSheetParticle) p).getSprite() == null) wrong.add(id + " -> " + p);
        }
        assertEquals(List.of(), wrong);
    }
}
