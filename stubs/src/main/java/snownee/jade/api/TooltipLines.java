// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.ui.IElement;

// The tooltip the host hands to providers: a list of lines, each a list of entries.
public class TooltipLines implements ITooltip {
    // One piece of a line: a text component or an element, with an optional tag.
    public static final class Entry {
        public Component component;
        public final IElement element;
        public ResourceLocation tag;

        Entry(Component component, IElement element, ResourceLocation tag) {
            this.component = component;
            this.element = element;
            this.tag = tag;
        }

        public String text() { return component != null ? component.getString() : "[" + element.getClass().getSimpleName() + "]"; }
    }

    private final List<List<Entry>> lines = new ArrayList<>();

    public List<List<Entry>> lines() { return lines; }

    @Override public int size() { return lines.size(); }
    @Override public void clear() { lines.clear(); }

    @Override
    public void add(Component component, ResourceLocation tag) { lines.add(line(new Entry(component, null, tag))); }

    @Override
    public void add(int index, Component component) { lines.add(index, line(new Entry(component, null, null))); }

    @Override
    public void add(IElement element) { lines.add(line(new Entry(null, element, element.getTag()))); }

    @Override
    public void add(int index, IElement element) { lines.add(index, line(new Entry(null, element, element.getTag()))); }

    @Override
    public void append(Component component) { last().add(new Entry(component, null, null)); }

    @Override
    public void append(IElement element) { last().add(new Entry(null, element, element.getTag())); }

    @Override
    public boolean replace(ResourceLocation tag, Component component) {
        for (List<Entry> line : lines) {
            for (Entry e : line) {
                if (tag.equals(e.tag)) {
                    int i = line.indexOf(e);
                    line.set(i, new Entry(component, null, tag));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void remove(ResourceLocation tag) {
        for (List<Entry> line : lines) line.removeIf(e -> tag.equals(e.tag));
        lines.removeIf(List::isEmpty);
    }

    @Override
    public List<String> lineTexts() {
        List<String> out = new ArrayList<>();
        for (List<Entry> line : lines) {
            StringBuilder sb = new StringBuilder();
            for (Entry e : line) sb.append(e.text());
            out.add(sb.toString());
        }
        return out;
    }

    private List<Entry> last() {
        if (lines.isEmpty()) lines.add(new ArrayList<>());
        return lines.get(lines.size() - 1);
    }

    private static List<Entry> line(Entry entry) {
        List<Entry> line = new ArrayList<>();
        line.add(entry);
        return line;
    }
}
