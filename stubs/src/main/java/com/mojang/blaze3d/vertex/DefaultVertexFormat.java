// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
}
