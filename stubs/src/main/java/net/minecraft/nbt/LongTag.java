// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) { super(TAG_LONG, value); }

    public static LongTag valueOf(long value) { return new LongTag(value); }
}
