/*
 * Defines one quad-based render type, eim_name_tag_background, exposed through the package-private
 * TYPE for code in this package.
 */
package com.galrebex.eim.client.particle;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

final class NameTagBackgroundRenderType extends RenderType {
    /**
     * Built through the static factory with a 1536 buffer size and quads, from a composite state
     * chained from the inherited shard fields.
     */
    static final RenderType TYPE = RenderType.m_173215_(
            "eim_name_tag_background",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            1536,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));

    /**
     * Never called here; it only satisfies RenderType's constructor and passes empty setup and
     * clear actions.
     */
    private NameTagBackgroundRenderType() {
        super("eim_name_tag_background", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 1536, false, true, () -> {
        }, () -> {
        });
    }
}
