// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;

// Draws nothing: keeps every text it is asked to draw (and prints it when -Deim.printDraws=true).
public class Font {
    public final int lineHeight = 9;
    private final List<Drawn> drawn = new ArrayList<>();

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public record Drawn(String text, float x, float y, int color, DisplayMode mode, int backgroundColor) {}

    // Every glyph is taken as 6 units wide (5 pixels plus 1 of spacing).
    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * 6; }
    public int width(Component text) { return width(text.getString()); }

    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text.getString(), x, y, color, shadow, matrix, buffer, mode, backgroundColor, packedLight);
    }

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        record(new Drawn(text, x, y, color, mode, backgroundColor));
        return (int) x + width(text) + (shadow ? 1 : 0);
    }

    void record(Drawn d) {
        drawn.add(d);
        if (Boolean.getBoolean("eim.printDraws")) System.out.println("[draw " + d.mode() + "] " + d.text());
    }

    public List<Drawn> drawn() { return drawn; }
    public List<String> drawnText() { return drawn.stream().map(Drawn::text).toList(); }
    public void clearDrawn() { drawn.clear(); }
}
