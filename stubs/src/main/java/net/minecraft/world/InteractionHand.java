// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
