/*
 * Declares the mod's particle types under the eim namespace. A DeferredRegister collects one
 * supplier per id, and the types are only built and registered when that register is attached to a
 * mod event bus and Forge fires its registry event. Every entry is a SimpleParticleType, which
 * carries no extra options, so spawning code needs only the type itself. Other code keeps the
 * RegistryObject fields and calls get() once registration has happened; calling it earlier fails.
 */
package com.galrebex.eim.client.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class EiMParticleTypes {
    /**
     * Private so the class serves only as a holder of static fields and is never instantiated.
     */
    private EiMParticleTypes() {
    }

    /**
     * Bound to the particle-type registry with namespace eim, so each id below becomes eim:<id>.
     * The register itself must be handed to the mod event bus once during startup, or none of
     * these entries exist.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "eim");

    /**
     * The false flag, repeated for every entry, is SimpleParticleType's override-limiter setting,
     * so these particles stay subject to the client's particle setting. Each supplier builds its
     * instance only when Forge invokes it during registration.
     */
    public static final RegistryObject<SimpleParticleType> REGENERATION = PARTICLES.register("regeneration", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> INSTANT_HEALTH = PARTICLES.register("instant_health", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> HEALTH_BOOST = PARTICLES.register("health_boost", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> WITHER = PARTICLES.register("wither", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> TENACIOUS_TOTEM = PARTICLES.register("tenacious_totem", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> FIRE_RESISTANCE = PARTICLES.register("fire_resistance", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> HASTE = PARTICLES.register("haste", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> GLOWING = PARTICLES.register("glowing", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> POISON = PARTICLES.register("poison", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> BAD_OMEN = PARTICLES.register("bad_omen", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> OOZING = PARTICLES.register("oozing", () -> new SimpleParticleType(false));
    /**
     * The registry id is infested_new while the field is INFESTED. Data files, commands and asset
     * lookups use the id, so changing the string changes eim:infested_new and breaks anything
     * keyed on it.
     */
    public static final RegistryObject<SimpleParticleType> INFESTED = PARTICLES.register("infested_new", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> CONDUIT_POWER = PARTICLES.register("conduit_power", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> LEPORINE = PARTICLES.register("leporine", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> NAUSEA = PARTICLES.register("nausea", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> BLINDNESS = PARTICLES.register("blindness", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> SPEED = PARTICLES.register("speed", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> TRIAL_OMEN = PARTICLES.register("trial_omen", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> SLOW_FALLING = PARTICLES.register("slow_falling", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> UNLUCK = PARTICLES.register("unluck", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> INVISIBILITY = PARTICLES.register("invisibility", () -> new SimpleParticleType(false));
    /**
     * Same split as INFESTED: the field is WEAVING but the registered id is weaving_new.
     */
    public static final RegistryObject<SimpleParticleType> WEAVING = PARTICLES.register("weaving_new", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> LEVITATION = PARTICLES.register("levitation", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> SLOWNESS = PARTICLES.register("slowness", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> BREATH_OF_THE_NAUTILUS = PARTICLES.register("breath_of_the_nautilus", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> RESISTANCE = PARTICLES.register("resistance", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> ABSORPTION = PARTICLES.register("absorption", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> WIND_CHARGED = PARTICLES.register("wind_charged", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> STRENGTH = PARTICLES.register("strength", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> MINING_FATIGUE = PARTICLES.register("mining_fatigue", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> WATER_BREATHING = PARTICLES.register("water_breathing", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> DARKNESS = PARTICLES.register("darkness", () -> new SimpleParticleType(false));
    /**
     * Ids must stay unique within the register; a repeated string would make DeferredRegister
     * throw while this class initializes.
     */
    public static final RegistryObject<SimpleParticleType> HERO_OF_THE_VILLAGE = PARTICLES.register("hero_of_the_village", () -> new SimpleParticleType(false));
}
