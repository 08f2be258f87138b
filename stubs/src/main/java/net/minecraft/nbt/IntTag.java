// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) { super(TAG_INT, value); }

    public static IntTag valueOf(int value) { return new IntTag(value); }
}
