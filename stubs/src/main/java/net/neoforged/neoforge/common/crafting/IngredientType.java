// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.common.crafting;

import com.mojang.serialization.MapCodec;

// Registered in NeoForgeRegistries.INGREDIENT_TYPES; the codec decodes the ingredient's JSON fields.
public record IngredientType<T extends ICustomIngredient>(MapCodec<T> codec) {
}
