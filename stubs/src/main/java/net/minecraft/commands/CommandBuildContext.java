// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.commands;

// Registry access for command arguments (only passed along in RegisterCommandsEvent here).
public interface CommandBuildContext {
}
