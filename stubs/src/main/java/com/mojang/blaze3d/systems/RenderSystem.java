// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

// Render state calls: no-ops.
public class RenderSystem {
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void depthMask(boolean mask) {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void setShader(Supplier<?> shader) {}
    public static void setShaderColor(float r, float g, float b, float a) {}
    public static void setShaderTexture(int unit, Object texture) {}
}
