// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.PathfinderMob;

public class Rabbit extends PathfinderMob {
}
