// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
