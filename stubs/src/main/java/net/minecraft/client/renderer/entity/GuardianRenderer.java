// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer.entity;

public class GuardianRenderer extends MobRenderer<net.minecraft.world.entity.monster.Guardian, Object> {
}
