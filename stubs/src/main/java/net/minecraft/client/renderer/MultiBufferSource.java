// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    // One counting buffer per render type.
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override public VertexConsumer getBuffer(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder()); }
        public int vertexCount(RenderType type) { BufferBuilder b = buffers.get(type); return b == null ? 0 : b.vertexCount(); }
        public Map<RenderType, BufferBuilder> buffers() { return buffers; }
        public void endBatch() { buffers.clear(); }
    }
}
