// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public interface Coordinates {
    Vec3 getPosition(CommandSourceStack source);
    boolean isXRelative();
    boolean isYRelative();
    boolean isZRelative();
}
