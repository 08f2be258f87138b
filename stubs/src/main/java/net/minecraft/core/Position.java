// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
