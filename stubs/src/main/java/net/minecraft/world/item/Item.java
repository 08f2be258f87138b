// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.item;

public class Item {
    // What tooltip code may look up (here only the tick rate).
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

        default float tickRate() { return 20.0F; }
    }
}
