// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buf);
}
