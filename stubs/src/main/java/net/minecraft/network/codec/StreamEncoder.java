// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buf, T value);
}
