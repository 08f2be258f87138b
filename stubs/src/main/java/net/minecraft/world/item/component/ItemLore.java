// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines, List<Component> styledLines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());

    public ItemLore(List<Component> lines) { this(List.copyOf(lines), List.copyOf(lines)); }

    public ItemLore withLineAdded(Component line) {
        List<Component> copy = new java.util.ArrayList<>(lines);
        copy.add(line);
        return new ItemLore(copy);
    }
}
