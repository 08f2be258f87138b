// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
