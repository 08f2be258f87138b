// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.util.datafix;

// The kind of data a saved file is upgraded as; the stand-in applies no upgrades.
public enum DataFixTypes { SAVED_DATA_COMMAND_STORAGE }
