// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.ui.IElement;

// Lines of text components and elements; TooltipLines keeps them readable back.
public interface ITooltip {
    int size();

    default boolean isEmpty() { return size() == 0; }

    void clear();

    default void add(Component component) { add(component, null); }

    void add(Component component, ResourceLocation tag);

    void add(int index, Component component);

    void add(IElement element);

    void add(int index, IElement element);

    void append(Component component);

    void append(IElement element);

    // Replaces the component of the line element tagged 'tag'; false if there is none.
    boolean replace(ResourceLocation tag, Component component);

    void remove(ResourceLocation tag);

    // Each line's text: components by getString(), other elements as [SimpleClassName].
    List<String> lineTexts();

    static ITooltip create() { return new TooltipLines(); }
}
