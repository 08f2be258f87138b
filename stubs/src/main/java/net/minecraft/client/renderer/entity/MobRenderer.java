// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer.entity;

public abstract class MobRenderer<T extends net.minecraft.world.entity.Mob, M> extends LivingEntityRenderer<T, M> {
}
