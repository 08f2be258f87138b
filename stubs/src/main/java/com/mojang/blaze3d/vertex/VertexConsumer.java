// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

// Vertex sink; the stand-in BufferBuilder only counts vertices (nothing is drawn).
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
    VertexConsumer setColor(int r, int g, int b, int a);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setUv1(int u, int v);
    VertexConsumer setUv2(int u, int v);
    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
        Vector4f v = m.transform(new Vector4f(x, y, z, 1f));
        return addVertex(v.x, v.y, v.z);
    }
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { return addVertex(pose.pose(), x, y, z); }
    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }
    default VertexConsumer setColor(int argb) { return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24); }
    default VertexConsumer setOverlay(int packed) { return setUv1(packed & 0xFFFF, packed >>> 16); }
    default VertexConsumer setLight(int packed) { return setUv2(packed & 0xFFFF, packed >>> 16); }
    /**
     * The pose is ignored and the normal passed on untransformed, unlike Minecraft, which first
     * transforms it by the pose's normal matrix.
     */
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return setNormal(x, y, z); }
}
