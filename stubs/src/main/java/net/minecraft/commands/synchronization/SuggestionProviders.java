// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.commands.synchronization;

public class SuggestionProviders {
}
