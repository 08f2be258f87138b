// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

// Keys of registries ("minecraft:<name>"); the registries themselves are in BuiltInRegistries / RegistryAccess.
public final class Registries {
    /**
     * Here the root name is a ResourceKey, while Minecraft's Registries.ROOT_REGISTRY_NAME is a
     * plain ResourceLocation; the game also defines many more registry keys than these.
     */
    public static final ResourceKey<Registry<Registry<?>>> ROOT_REGISTRY_NAME = ResourceKey.createRegistryKey(net.minecraft.resources.ResourceLocation.withDefaultNamespace("root"));
    public static final ResourceKey<Registry<Attribute>> ATTRIBUTE = create("attribute");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = create("entity_type");
    public static final ResourceKey<Registry<Item>> ITEM = create("item");
    public static final ResourceKey<Registry<MobEffect>> MOB_EFFECT = create("mob_effect");
    public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPE = create("particle_type");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = create("sound_event");
    public static final ResourceKey<Registry<Biome>> BIOME = create("worldgen/biome");
    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = create("damage_type");
    public static final ResourceKey<Registry<Enchantment>> ENCHANTMENT = create("enchantment");
    public static final ResourceKey<Registry<Level>> DIMENSION = create("dimension");

    private static <T> ResourceKey<Registry<T>> create(String name) {
        return ResourceKey.createRegistryKey(net.minecraft.resources.ResourceLocation.withDefaultNamespace(name));
    }

    private Registries() {}
}
