// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short value) { super(TAG_SHORT, value); }

    public static ShortTag valueOf(short value) { return new ShortTag(value); }
}
