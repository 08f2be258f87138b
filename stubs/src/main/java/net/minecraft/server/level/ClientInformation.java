// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.server.level;

public record ClientInformation(String language, int viewDistance) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us", 2); }
}
