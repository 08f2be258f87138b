/*
 * Replaces the vanilla name tag of mobs that EiM has processed and given a material category, when
 * showTierName is enabled. It draws a camera-facing label of colored trait icons followed by the
 * material and Roman-numeral tier. Mobs with the eim_champions_n_bosses persistent flag and a
 * visible custom name instead get three stacked lines: name, icons and tier. roman and color
 * supply the tier text and the per-material RGB used by the tier label.
 */
package com.galrebex.eim.client;

import com.galrebex.eim.client.render.EiMTraitIcons;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.util.TriState;

import org.joml.Matrix4f;

public final class EiMNameTags {
    public static void render(RenderNameTagEvent event) {
        // The hasData check comes before getData, so only living entities that already carry the
        // MOB_DATA attachment are handled.
        if (!(event.getEntity() instanceof LivingEntity mob) || !mob.hasData(EiMData.MOB_DATA)) return;
        EiMMobData data = mob.getData(EiMData.MOB_DATA);
        if (!data.isProcessed() || data.getMaterialCategory().isEmpty() || !EiMConfig.COMMON.showTierName.get()) return;

        Minecraft minecraft = Minecraft.getInstance();
        // The vanilla tag is suppressed before the visibility and distance checks. A hidden or
        // distant processed mob therefore shows no tag at all, rather than falling back to the
        // vanilla one.
        event.setCanRender(TriState.FALSE);
        if (minecraft.player == null || mob.isInvisibleTo(minecraft.player)) return;
        double renderDistance = EiMConfig.COMMON.nameTagRenderDistance.get();
        // Compares squared distances to avoid a square root. For example, a distance setting of 32
        // gives a threshold of 1024.
        if (minecraft.player.distanceToSqr(mob) > renderDistance * renderDistance) return;

        MutableComponent traitLine = Component.empty();
        // Trait ids missing from the registry are skipped. Each known trait adds its category icon
        // and a space, colored with the icon color after the alpha byte is masked off.
        for (String traitId : data.getActiveTraits()) EiMTraitRegistry.get(traitId).ifPresent(definition -> {
            EiMTraitIcons.TraitIcon icon = EiMTraitIcons.getForCategory(definition.getCategory());
            traitLine.append(Component.literal(icon.icon() + " ").withStyle(style -> style.withColor(icon.color() & 0xFFFFFF)));
        });

        // Lowercased with Locale.ROOT so that the translation key and the color switch match
        // regardless of the player's default locale.
        String material = data.getMaterialCategory().toLowerCase(Locale.ROOT);
        Component tierName = Component.translatable("eim.material." + material)
                .append(" " + roman(data.getRomanLevel()))
                .withStyle(style -> style.withColor(color(material)));
        // A mob counts as a champion only if the persistent boolean is set and its custom name is
        // visible. A missing key reads as false.
        boolean champion = mob.getPersistentData().getBoolean("eim_champions_n_bosses") && mob.isCustomNameVisible();
        // Non-champions get icons and tier on a single line. Champions keep the tier for their
        // third line.
        if (!champion) traitLine.append(tierName);

        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        try {
            // Raises the label 0.5 above the bounding box and turns it toward the camera. It then
            // scales by 0.025 with y negated so that font units become small world units with y
            // pointing down, as in GUI text.
            pose.translate(0.0D, mob.getBbHeight() + 0.5D, 0.0D);
            pose.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());
            pose.scale(0.025F, -0.025F, 0.025F);
            Font font = minecraft.font;
            // Converts the background opacity option (0.25 by default) into an alpha byte in the
            // top bits. For example, 0.25 × 255 = 63.75, which truncates to 63 and becomes 63 <<
            // 24.
            int background = (int) (minecraft.options.getBackgroundOpacity(0.25F) * 255.0F) << 24;
            if (champion) {
                // Name, trait icons and tier on three stacked lines
                Component[] lines = {Component.literal(mob.getName().getString().replace(" — ", " ")), traitLine, tierName};
                for (int i = 0; i < lines.length; i++) {
                    Component line = lines[i];
                    float x = -font.width(line) / 2.0F;
                    // Gives y offsets of -10, 0 and 10, so the icon line sits at the origin with
                    // the name above it and the tier below it.
                    float y = (i - 1) * 10.0F;
                    // Each line is drawn twice. The see-through pass uses faint white text (alpha
                    // 0x20) with the background so it shows through walls, and the normal pass
                    // uses full white with no background.
                    font.drawInBatch(line, x, y, 0x20FFFFFF, false, pose.last().pose(), event.getMultiBufferSource(), Font.DisplayMode.SEE_THROUGH, background, event.getPackedLight());
                    font.drawInBatch(line, x, y, -1, false, pose.last().pose(), event.getMultiBufferSource(), Font.DisplayMode.NORMAL, 0, event.getPackedLight());
                }
            } else {
                float x = -font.width(traitLine) / 2.0F;
                // When the opacity is non-zero, the background quad is built by hand. It spans the
                // text width plus one unit of padding on each side, from y = -1 to 9, at z = -0.5
                // behind the text.
                if (background != 0) {
                    VertexConsumer buffer = event.getMultiBufferSource().getBuffer(RenderType.DEBUG_STRUCTURE_QUADS);
                    Matrix4f matrix = pose.last().pose();
                    // Recovers the alpha byte as a fraction, for example 63 / 255 ≈ 0.247.
                    float alpha = (background >>> 24 & 0xFF) / 255.0F;
                    float right = x + font.width(traitLine) + 1.0F;
                    buffer.addVertex(matrix, x - 1.0F, 9.0F, -0.5F).setColor(0.0F, 0.0F, 0.0F, alpha);
                    buffer.addVertex(matrix, right, 9.0F, -0.5F).setColor(0.0F, 0.0F, 0.0F, alpha);
                    buffer.addVertex(matrix, right, -1.0F, -0.5F).setColor(0.0F, 0.0F, 0.0F, alpha);
                    buffer.addVertex(matrix, x - 1.0F, -1.0F, -0.5F).setColor(0.0F, 0.0F, 0.0F, alpha);
                }
                font.drawInBatch(traitLine, x, 0.0F, -1, false, pose.last().pose(), event.getMultiBufferSource(), Font.DisplayMode.NORMAL, 0, event.getPackedLight());
            }
        } finally {
            pose.popPose();
        }
    }
    /**
     * Levels 1 to 10 map to numerals. Zero, negative values and values above 10 fall back to
     * decimal, for example 0 → "0" and 11 → "11".
     */
    public static String roman(int level) {
        String[] values = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        return level > 0 && level < values.length ? values[level] : Integer.toString(level);
    }

    /**
     * Any material not listed renders in white.
     */
    private static int color(String material) {
        return switch (material) {
            case "cobre" -> 0xE77C56;
            case "hierro" -> 0xE0E0E0;
            case "oro" -> 0xFFD700;
            case "amatista" -> 0xAA55FF;
            case "esmeralda" -> 0x55FF55;
            case "diamante" -> 0x55FFFF;
            case "netherite" -> 0x5A575A;
            default -> 0xFFFFFF;
        };
    }

    private EiMNameTags() {
    }
}
