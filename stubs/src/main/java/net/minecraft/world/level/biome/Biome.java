// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level.biome;

// Biomes are data-driven; the stand-in keeps them as plain values in the RegistryAccess BIOME registry.
public class Biome {
}
