// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.crafting.IngredientType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;

// Either a list of accepted stacks (matched by item) or a NeoForge custom ingredient.
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);
    // JSON-like forms: {"item": "ns:id"}, a list of those, or a custom {"type": "ns:id", ...fields}.
    public static final Codec<Ingredient> CODEC = Codec.of(o -> decode(o, true), Ingredient::encode);
    public static final Codec<Ingredient> CODEC_NONEMPTY = Codec.of(o -> decode(o, false), Ingredient::encode);

    private final ItemStack[] items;
    private final ICustomIngredient customIngredient;

    private Ingredient(ItemStack[] items) {
        this.items = items;
        this.customIngredient = null;
    }

    public Ingredient(ICustomIngredient customIngredient) {
        this.items = null;
        this.customIngredient = customIngredient;
    }

    public static Ingredient of() { return EMPTY; }

    public static Ingredient of(ItemStack... stacks) { return of(Arrays.stream(stacks)); }

    public static Ingredient of(Stream<ItemStack> stacks) {
        ItemStack[] array = stacks.filter(s -> !s.isEmpty()).toArray(ItemStack[]::new);
        return array.length == 0 ? EMPTY : new Ingredient(array);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (customIngredient != null) return customIngredient.test(stack);
        if (items.length == 0) return stack.isEmpty();
        for (ItemStack candidate : items) {
            if (candidate.getItem() == stack.getItem()) return true;
        }
        return false;
    }

    public ItemStack[] getItems() {
        if (customIngredient != null) return customIngredient.getItems().toArray(ItemStack[]::new);
        return items.clone();
    }

    public boolean isEmpty() { return customIngredient == null && items.length == 0; }

    public boolean isCustom() { return customIngredient != null; }

    public ICustomIngredient getCustomIngredient() { return customIngredient; }

    public boolean isSimple() { return customIngredient == null || customIngredient.isSimple(); }

    @SuppressWarnings("unchecked")
    private static Ingredient decode(Object input, boolean allowEmpty) {
        Ingredient result;
        if (input instanceof List<?> list) {
            List<ItemStack> stacks = new ArrayList<>();
            for (Object element : list) stacks.addAll(Arrays.asList(decode(element, true).getItems()));
            result = of(stacks.stream());
        } else if (input instanceof Map<?, ?> raw) {
            Map<String, Object> map = (Map<String, Object>) raw;
            if (map.containsKey("type")) {
                ResourceLocation typeId = ResourceLocation.parse((String) map.get("type"));
                IngredientType<?> type = NeoForgeRegistries.INGREDIENT_TYPES.get(typeId);
                if (type == null) throw new IllegalArgumentException("Unknown ingredient type " + typeId);
                result = new Ingredient(type.codec().decode(map));
            } else if (map.containsKey("item")) {
                ResourceLocation itemId = ResourceLocation.parse((String) map.get("item"));
                Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElseThrow(() -> new IllegalArgumentException("Unknown item " + itemId));
                result = new Ingredient(new ItemStack[]{new ItemStack(item)});
            } else {
                // A map with only a "tag" key lands here and throws, while the game reads {"tag":
                // "ns:id"} as every item in that item tag.
                throw new IllegalArgumentException("Ingredient needs 'item' or 'type': " + map);
            }
        } else {
            throw new IllegalArgumentException("Not an ingredient: " + input);
        }
        if (!allowEmpty && result.isEmpty()) throw new IllegalArgumentException("Item array cannot be empty, at least one item must be defined");
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object encode(Ingredient ingredient) {
        if (ingredient.customIngredient != null) {
            Map<String, Object> out = new LinkedHashMap<>();
            IngredientType type = ingredient.customIngredient.getType();
            out.put("type", String.valueOf(NeoForgeRegistries.INGREDIENT_TYPES.getKey(type)));
            type.codec().encode(ingredient.customIngredient, out);
            return out;
        }
        List<Object> list = new ArrayList<>();
        for (ItemStack stack : ingredient.items) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("item", String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
            list.add(entry);
        }
        return list.size() == 1 ? list.get(0) : list;
    }

    public List<ItemStack> asList() { return new ArrayList<>(Arrays.asList(getItems())); }
}
