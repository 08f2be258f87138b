/*
 * Defines a custom recipe ingredient that accepts whatever a wrapped base ingredient accepts,
 * except stacks that ChampionBossItemTags.has reports as carrying the
 * eim_prevent_netherite_upgrade tag. The ingredient type is registered in the eim namespace as
 * upgrade_allowed and is decoded from a map with a required non-empty base field. register must be
 * given an event bus so the deferred type exists before getType is called.
 */
package com.galrebex.eim.championsnbosses;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.common.crafting.IngredientType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public record UpgradeAllowedIngredient(Ingredient base) implements ICustomIngredient {
    private static final MapCodec<UpgradeAllowedIngredient> CODEC = RecordCodecBuilder.mapCodec(
        instance -> instance.group(
            Ingredient.CODEC_NONEMPTY.fieldOf("base").forGetter(UpgradeAllowedIngredient::base))
            .apply(instance, UpgradeAllowedIngredient::new));
    private static final DeferredRegister<IngredientType<?>> TYPES =
        DeferredRegister.create(NeoForgeRegistries.Keys.INGREDIENT_TYPES, "eim");
    private static final DeferredHolder<IngredientType<?>, IngredientType<UpgradeAllowedIngredient>> TYPE =
        TYPES.register("upgrade_allowed", () -> new IngredientType<>(CODEC));

    @Override
    public boolean test(ItemStack stack) {
        // The tag is checked on the individual stack, so two stacks of the same item can give
        // different results.
        return base.test(stack)
            && !ChampionBossItemTags.has(stack, "eim_prevent_netherite_upgrade");
    }

    @Override
    public Stream<ItemStack> getItems() {
        // Lists all of the base's items, flagged ones included, since the tag check needs an
        // actual stack.
        return Arrays.stream(base.getItems());
    }

    @Override
    public boolean isSimple() {
        // Not simple, so matching must call test on each stack instead of comparing item types
        // alone.
        return false;
    }

    @Override
    public IngredientType<?> getType() {
        return TYPE.get();
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }
}
