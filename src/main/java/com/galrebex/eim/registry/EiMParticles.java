/*
 * Registers a flat list of simple particle types under the eim namespace: three standalone ones
 * followed by one per status effect name. Every entry is a SimpleParticleType built with false,
 * carries no extra options, and is only created when the registry event fires after register has
 * attached the deferred register to the mod event bus. Holders stay unresolved until then, so code
 * spawning these particles must read them afterwards.
 */
package com.galrebex.eim.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EiMParticles {
    /**
     * Static fields initialize top to bottom when the class first loads, so every holder below is
     * queued on this register before register can pass it to the bus.
     */
    private static final DeferredRegister<ParticleType<?>> TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "eim");

    /**
     * The false argument leaves the particle subject to the client's particle-level limiting
     * instead of forcing it to always render.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TENACIOUS_TOTEM =
            TYPES.register("tenacious_totem", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WITHER =
            TYPES.register("wither", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WIND_CHARGED =
            TYPES.register("wind_charged", () -> new SimpleParticleType(false));

    // Mob Effects
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HEALTH_BOOST =
            TYPES.register("health_boost", () -> new SimpleParticleType(false));
    /**
     * Each effect particle's registry path is its field name in lower case, giving ids such as
     * eim:poison; assets or providers keyed by another id would not match.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POISON =
            TYPES.register("poison", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> NAUSEA =
            TYPES.register("nausea", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLINDNESS =
            TYPES.register("blindness", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPEED =
            TYPES.register("speed", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LEVITATION =
            TYPES.register("levitation", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RESISTANCE =
            TYPES.register("resistance", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ABSORPTION =
            TYPES.register("absorption", () -> new SimpleParticleType(false));
    /**
     * These ids share names with vanilla effects but live in the eim namespace, so they never
     * collide with minecraft particle ids.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GLOWING =
            TYPES.register("glowing", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> STRENGTH =
            TYPES.register("strength", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> INSTANT_HEALTH =
            TYPES.register("instant_health", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> REGENERATION =
            TYPES.register("regeneration", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIRE_RESISTANCE =
            TYPES.register("fire_resistance", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BAD_OMEN =
            TYPES.register("bad_omen", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MINING_FATIGUE =
            TYPES.register("mining_fatigue", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SLOWNESS =
            TYPES.register("slowness", () -> new SimpleParticleType(false));
    /**
     * A new entry needs only another holder line here; registration follows declaration order, and
     * a repeated path throws as the class loads.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TRIAL_OMEN =
            TYPES.register("trial_omen", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SLOW_FALLING =
            TYPES.register("slow_falling", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CONDUIT_POWER =
            TYPES.register("conduit_power", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> OOZING =
            TYPES.register("oozing", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HASTE =
            TYPES.register("haste", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> UNLUCK =
            TYPES.register("unluck", () -> new SimpleParticleType(false));
    /**
     * Nothing here ties a particle to its effect; each holder is a standalone type that callers
     * pick by field.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LEPORINE =
            TYPES.register("leporine", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> INVISIBILITY =
            TYPES.register("invisibility", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BREATH_OF_THE_NAUTILUS =
            TYPES.register("breath_of_the_nautilus", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> HERO_OF_THE_VILLAGE =
            TYPES.register("hero_of_the_village", () -> new SimpleParticleType(false));

    /**
     * Call once during mod construction; adding entries to this register after the registry event
     * has run throws.
     */
    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
    }

    private EiMParticles() {}
}
