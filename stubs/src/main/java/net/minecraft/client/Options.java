// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client;

public class Options {
    public boolean backgroundForChatOnly = true;
    public double textBackgroundOpacity = 0.5;
    public boolean hideGui;

    // The name tag background: the given default unless backgrounds are enabled for all text.
    public float getBackgroundOpacity(float defaultOpacity) {
        return backgroundForChatOnly ? defaultOpacity : (float) textBackgroundOpacity;
    }

    public int getBackgroundColor(float defaultOpacity) {
        return (int) (getBackgroundOpacity(defaultOpacity) * 255.0F) << 24;
    }
}
