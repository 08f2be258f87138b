// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

// A named render state; nothing is drawn, the name (and texture) identifies it.
public class RenderType {
    private static final Map<String, RenderType> CACHE = new HashMap<>();
    public static final RenderType DEBUG_STRUCTURE_QUADS = new RenderType("debug_structure_quads", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, true, () -> {}, () -> {});

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling, sortOnUpload;
    private final Runnable setupState, clearState;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    private static RenderType textured(String kind, ResourceLocation texture, VertexFormat format) {
        // Every textured type is built here with QUADS, size 1536, both flags true and empty setup
        // and clear actions, whatever its kind, so setupRenderState and clearRenderState do
        // nothing; in Minecraft each of these types carries its own shader, texture and blend
        // state, which those calls apply and undo.
        return CACHE.computeIfAbsent(kind + "[" + texture + "]", n -> new RenderType(n, format, VertexFormat.Mode.QUADS, 1536, true, true, () -> {}, () -> {}));
    }

    public static RenderType entitySolid(ResourceLocation t) { return textured("entity_solid", t, DefaultVertexFormat.NEW_ENTITY); }
    public static RenderType entityCutout(ResourceLocation t) { return textured("entity_cutout", t, DefaultVertexFormat.NEW_ENTITY); }
    public static RenderType entityCutoutNoCull(ResourceLocation t) { return textured("entity_cutout_no_cull", t, DefaultVertexFormat.NEW_ENTITY); }
    public static RenderType entityTranslucent(ResourceLocation t) { return textured("entity_translucent", t, DefaultVertexFormat.NEW_ENTITY); }
    public static RenderType entityTranslucentEmissive(ResourceLocation t) { return textured("entity_translucent_emissive", t, DefaultVertexFormat.NEW_ENTITY); }
    public static RenderType eyes(ResourceLocation t) { return textured("eyes", t, DefaultVertexFormat.NEW_ENTITY); }
    public static RenderType text(ResourceLocation t) { return textured("text", t, DefaultVertexFormat.POSITION_COLOR_LIGHTMAP); }
    public static RenderType textSeeThrough(ResourceLocation t) { return textured("text_see_through", t, DefaultVertexFormat.POSITION_COLOR_LIGHTMAP); }
    public static RenderType debugQuads() { return DEBUG_STRUCTURE_QUADS; }

    public String getName() { return name; }
    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    public int bufferSize() { return bufferSize; }
    public boolean affectsCrumbling() { return affectsCrumbling; }
    public boolean sortOnUpload() { return sortOnUpload; }
    public void setupRenderState() { setupState.run(); }
    public void clearRenderState() { clearState.run(); }
    @Override public String toString() { return name; }
}
