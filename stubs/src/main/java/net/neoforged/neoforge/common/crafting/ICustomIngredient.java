// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.common.crafting;

public interface ICustomIngredient {
}
