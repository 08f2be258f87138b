// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
