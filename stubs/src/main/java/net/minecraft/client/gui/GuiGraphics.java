// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Draws nothing: records each call as a line of text; drawn strings also go to the Font's record.
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final List<String> calls = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) { this.minecraft = minecraft; }

    public PoseStack pose() { return pose; }
    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public List<String> calls() { return calls; }

    /**
     * Corners are recorded as passed, while Minecraft's fill swaps reversed corners, so 10..0 and
     * 0..10 fill alike there but record differently here.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        calls.add(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        calls.add("sprite " + sprite + " at " + x + "," + y + " " + width + "x" + height);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    /**
     * A null text is still recorded and returns x plus one, while Minecraft returns 0 at once.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        calls.add("text \"" + text + "\" at " + x + "," + y);
        font.record(new Font.Drawn(text, x, y, color, Font.DisplayMode.NORMAL, 0));
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text) / 2, y, color, true);
    }
}
