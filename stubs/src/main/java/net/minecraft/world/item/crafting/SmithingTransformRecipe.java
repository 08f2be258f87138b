// Stand-in for Minecraft (the host, not served here): only what the example calls, plainly.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// The smithing table's transform recipe: template, base and addition give the result. The recipes are the
// minecraft:smithing_transform files under data/<ns>/recipe/ of the data packs on the classpath; a later pack's file
// replaces an earlier one of the same id, as the game's pack order does.
public record SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
    public boolean matches(ItemStack templateStack, ItemStack baseStack, ItemStack additionStack) {
        return template.test(templateStack) && base.test(baseStack) && addition.test(additionStack);
    }

    // Read once, when the first smithing is done (the ingredient types are registered by then).
    public static final Map<ResourceLocation, SmithingTransformRecipe> ALL = load();

    @SuppressWarnings("unchecked")
    private static Map<ResourceLocation, SmithingTransformRecipe> load() {
        Map<ResourceLocation, SmithingTransformRecipe> recipes = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = SmithingTransformRecipe.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                Path root;
                try {
                    root = Path.of(url.toURI());
                } catch (FileSystemNotFoundException inJar) {
                    root = FileSystems.newFileSystem(url.toURI(), Map.of()).getPath("data");
                }
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.map(root::relativize).filter(f -> f.getNameCount() >= 3 && f.getName(1).toString().equals("recipe")
                            && f.toString().endsWith(".json")).toList();
                }
                for (Path file : files) {
                    Map<String, Object> json;
                    try (Reader reader = Files.newBufferedReader(root.resolve(file.toString()))) {
                        json = new Gson().fromJson(reader, Map.class);
                    }
                    if (!"minecraft:smithing_transform".equals(json.get("type"))) continue;
                    Map<String, Object> result = (Map<String, Object>) json.get("result");
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse((String) result.get("id"))),
                            result.containsKey("count") ? ((Number) result.get("count")).intValue() : 1);
                    String path = file.subpath(2, file.getNameCount()).toString().replace('\\', '/').replaceAll("\\.json$", "");
                    recipes.put(ResourceLocation.fromNamespaceAndPath(file.getName(0).toString(), path),
                            new SmithingTransformRecipe(Ingredient.CODEC.decode(json.get("template")), Ingredient.CODEC.decode(json.get("base")),
                                    Ingredient.CODEC.decode(json.get("addition")), stack));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return recipes;
    }
}
