// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    Style getStyle();

    // This component's own text (literal text or resolved translation), without siblings.
    String getContentsString();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder sb = new StringBuilder(getContentsString());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }

    MutableComponent plainCopy();

    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        for (Component sibling : getSiblings()) copy.append(sibling.copy());
        return copy;
    }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, null); }

    static MutableComponent empty() { return literal(""); }

    static Component nullToEmpty(String text) { return text != null ? literal(text) : empty(); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    /**
     * Decides once, at creation, and gives a plain literal when the key is missing, while the game
     * keeps a translatable with the fallback and resolves it when shown.
     */
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return Language.getInstance().has(key) ? translatable(key, args) : literal(fallback);
    }
}
