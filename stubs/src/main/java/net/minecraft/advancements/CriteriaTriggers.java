// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.advancements;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

// Advancement triggers; the stand-in keeps no advancements, so a trigger is only counted.
public class CriteriaTriggers {
    public static final Trigger USED_TOTEM = new Trigger();

    public static class Trigger {
        private int fired;

        public void trigger(ServerPlayer player, ItemStack stack) { fired++; }
        public int timesFired() { return fired; }
    }
}
