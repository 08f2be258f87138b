// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buf);
}
