// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * Each format here is built from a name alone, whereas Minecraft's formats are built from
     * their vertex elements.
     */
    public static final VertexFormat POSITION = new VertexFormat("position");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex");
    public static final VertexFormat POSITION_COLOR_LIGHTMAP = new VertexFormat("position_color_lightmap");
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color");
    public static final VertexFormat PARTICLE = new VertexFormat("particle");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
}
