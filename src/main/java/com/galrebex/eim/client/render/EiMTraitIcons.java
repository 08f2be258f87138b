/*
 * Maps trait category keys to the glyph, packed color and chat formatting that client rendering
 * uses to mark a trait. A static initializer fills one shared map once, when the class loads, and
 * getForCategory reads it. That lookup lowercases the key and falls back to a white glyph for
 * null, empty or unknown keys. Each entry carries an int color for direct drawing and a
 * ChatFormatting for text, and TraitIcon joins the formatting with the glyph to build chat-style
 * strings.
 */
package com.galrebex.eim.client.render;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

public final class EiMTraitIcons {

    /**
     * Immutable triple for one category: icon is the glyph string, color is a packed 0xAARRGGBB
     * value (every entry here has an opaque 0xFF alpha), and format is the chat color. Color and
     * format are chosen independently, so entries sharing a format can still differ in color.
     */
    public record TraitIcon(String icon, int color, ChatFormatting format) {
        /**
         * Prefixes the glyph with the formatting code that ChatFormatting's toString returns, so
         * the "vida" entry yields the red code followed by its glyph, and that color carries on to
         * any text appended after it.
         */
        public String getFormattedIcon() {
            return format.toString() + icon;
        }
    }

    /**
     * Insertion-ordered, so iteration follows the order of the puts below. The map is public and
     * mutable, and a later put with an existing key replaces the earlier value. Every key here is
     * already lowercase, accented letters included, which getForCategory relies on because it
     * lowercases its argument before the lookup.
     */
    public static final Map<String, TraitIcon> CATEGORY_ICONS = new LinkedHashMap<>();

    static {
        // Glyphs and colors repeat across keys ("agua" and "océano" hold identical values), so
        // distinct keys can render identically and only the key tells them apart.
        CATEGORY_ICONS.put("vida", new TraitIcon("♥", 0xFFFF4444, ChatFormatting.RED));
        CATEGORY_ICONS.put("daño", new TraitIcon("⚔", 0xFFFFDD00, ChatFormatting.YELLOW));
        CATEGORY_ICONS.put("velocidad", new TraitIcon("⤐", 0xFF00FFFF, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("evasion", new TraitIcon("●", 0xFFAA00AA, ChatFormatting.LIGHT_PURPLE));
        CATEGORY_ICONS.put("invisibilidad", new TraitIcon("👁", 0xFFAAAAAA, ChatFormatting.GRAY));
        CATEGORY_ICONS.put("veneno", new TraitIcon("🕱", 0xFF00AA00, ChatFormatting.DARK_GREEN));
        CATEGORY_ICONS.put("plagado", new TraitIcon("☢", 0xFF00AA00, ChatFormatting.DARK_GREEN));

        CATEGORY_ICONS.put("fuego", new TraitIcon("☼", 0xFFFF8800, ChatFormatting.GOLD));
        CATEGORY_ICONS.put("hielo", new TraitIcon("❄", 0xFF88CCFF, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("rayo", new TraitIcon("ϟ", 0xFF00AFFF, ChatFormatting.AQUA));

        CATEGORY_ICONS.put("control", new TraitIcon("♦", 0xFFBB44FF, ChatFormatting.LIGHT_PURPLE));
        CATEGORY_ICONS.put("invocacion", new TraitIcon("♣", 0xFF228B22, ChatFormatting.DARK_GREEN));
        CATEGORY_ICONS.put("maldicion", new TraitIcon("✦", 0xFF5500AA, ChatFormatting.DARK_PURPLE));
        CATEGORY_ICONS.put("wither", new TraitIcon("☠", 0xFF5500AA, ChatFormatting.DARK_PURPLE));
        CATEGORY_ICONS.put("sangrado", new TraitIcon("♦", 0xFFAA0000, ChatFormatting.DARK_RED));

        CATEGORY_ICONS.put("golden_vitality", new TraitIcon("⛨", 0xFFFFD700, ChatFormatting.GOLD));
        CATEGORY_ICONS.put("defensa", new TraitIcon("⛨", 0xFF4488FF, ChatFormatting.BLUE));
        CATEGORY_ICONS.put("especial", new TraitIcon("●", 0xFFFFFFFF, ChatFormatting.WHITE));

        CATEGORY_ICONS.put("impulso", new TraitIcon("↑", 0xFF00AFFF, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("magnetismo", new TraitIcon("⇿", 0xFFBB44FF, ChatFormatting.LIGHT_PURPLE));
        CATEGORY_ICONS.put("paralisis", new TraitIcon("⚠", 0xFFFFDD00, ChatFormatting.YELLOW));
        CATEGORY_ICONS.put("trampa", new TraitIcon("▦", 0xFFAAAAAA, ChatFormatting.GRAY));
        CATEGORY_ICONS.put("explosivo", new TraitIcon("💥", 0xFFFF5555, ChatFormatting.RED));

        CATEGORY_ICONS.put("beekeeper", new TraitIcon("✿", 0xFFFFD700, ChatFormatting.YELLOW));
        CATEGORY_ICONS.put("infested", new TraitIcon("⁂", 0xFFAAAAAA, ChatFormatting.GRAY));
        CATEGORY_ICONS.put("parasitic", new TraitIcon("⁂", 0xFF5500AA, ChatFormatting.DARK_PURPLE));
        CATEGORY_ICONS.put("oozing", new TraitIcon("❖", 0xFF32CD32, ChatFormatting.GREEN));
        CATEGORY_ICONS.put("magmatic", new TraitIcon("❖", 0xFFFF8800, ChatFormatting.GOLD));

        CATEGORY_ICONS.put("necromancer", new TraitIcon("†", 0xFF228B22, ChatFormatting.DARK_GREEN));
        CATEGORY_ICONS.put("evoker", new TraitIcon("※", 0xFF00FFFF, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("fang_caster", new TraitIcon("✾", 0xFFAAAAAA, ChatFormatting.GRAY));
        CATEGORY_ICONS.put("splitter", new TraitIcon("⧉", 0xFF00FFFF, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("pufferfish", new TraitIcon("🐡", 0xFFFFFF00, ChatFormatting.YELLOW));
        CATEGORY_ICONS.put("leporine", new TraitIcon("🐇", 0xFFFFFFFF, ChatFormatting.WHITE));
        CATEGORY_ICONS.put("ilusión", new TraitIcon("👁", 0xFF5500AA, ChatFormatting.DARK_PURPLE));

        CATEGORY_ICONS.put("fisico", new TraitIcon("🏹", 0xFFAAAAAA, ChatFormatting.GRAY));
        CATEGORY_ICONS.put("sonido", new TraitIcon("♪", 0xFF00AFFF, ChatFormatting.AQUA));

        CATEGORY_ICONS.put("agua", new TraitIcon("♆", 0xFF00FFFF, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("océano", new TraitIcon("♆", 0xFF00FFFF, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("magia", new TraitIcon("✪", 0xFFFF55FF, ChatFormatting.LIGHT_PURPLE));
        CATEGORY_ICONS.put("magico", new TraitIcon("✪", 0xFFFF55FF, ChatFormatting.LIGHT_PURPLE));

        CATEGORY_ICONS.put("blaster", new TraitIcon("➹", 0xFFFF5555, ChatFormatting.RED));
        CATEGORY_ICONS.put("corrupted", new TraitIcon("☣", 0xFFAA55AA, ChatFormatting.DARK_PURPLE));
        CATEGORY_ICONS.put("soul", new TraitIcon("✦", 0xFF55FFFF, ChatFormatting.AQUA));

        CATEGORY_ICONS.put("summon", new TraitIcon("♣", 0xFF228B22, ChatFormatting.DARK_GREEN));

        // The prefix and colon are part of the key string and nothing strips them, so callers must
        // pass the full form: "dtm:blaster" and "blaster" resolve to different entries.
        CATEGORY_ICONS.put("dtm:void_trail", new TraitIcon("✦", 0xFF0A0124, ChatFormatting.DARK_PURPLE));
        CATEGORY_ICONS.put("dtm:bio_miner", new TraitIcon("⚙", 0xFF00AFFF, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("dtm:blaster", new TraitIcon("➹", 0xFFAA00AA, ChatFormatting.DARK_PURPLE));
        CATEGORY_ICONS.put("dtm:redstone_trapper", new TraitIcon("☗", 0xFFFF5555, ChatFormatting.RED));
        CATEGORY_ICONS.put("dtm:snareling", new TraitIcon("●", 0xFFC1FF13, ChatFormatting.GREEN));
        CATEGORY_ICONS.put("dtm:whisperer", new TraitIcon("♣", 0xFF228B22, ChatFormatting.DARK_GREEN));
        CATEGORY_ICONS.put("dtm:ender_visage", new TraitIcon("◉", 0xFFCC66FF, ChatFormatting.LIGHT_PURPLE));
        CATEGORY_ICONS.put("dtm:redstone_voxel", new TraitIcon("■", 0xFFE53935, ChatFormatting.RED));
        CATEGORY_ICONS.put("dtm:conductor_voxel", new TraitIcon("ϟ", 0xFFFFD447, ChatFormatting.YELLOW));
        CATEGORY_ICONS.put("dtm:moss_voxel", new TraitIcon("❖", 0xFF78A84B, ChatFormatting.GREEN));
        CATEGORY_ICONS.put("dtm:echo_voxel", new TraitIcon("◈", 0xFF25B6B0, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("dtm:mechanist", new TraitIcon("⚙", 0xFFE88832, ChatFormatting.GOLD));

        CATEGORY_ICONS.put("aeromancy", new TraitIcon("༄", 0xFF00FFFF, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("cryomancy", new TraitIcon("❅", 0xFF00AFFF, ChatFormatting.AQUA));
        CATEGORY_ICONS.put("geomancy", new TraitIcon("☗", 0xFFFF8800, ChatFormatting.GOLD));
        CATEGORY_ICONS.put("sorcery", new TraitIcon("✧", 0xFF5500AA, ChatFormatting.DARK_PURPLE));
        CATEGORY_ICONS.put("wraith", new TraitIcon("✴", 0xFF00AFFF, ChatFormatting.AQUA));
    }

    public static TraitIcon getForCategory(String category) {
        // Null or empty input returns before toLowerCase is reached, which would throw on null,
        // and gives the same white fallback that an unknown key gets.
        if (category == null || category.isEmpty())
            return new TraitIcon("●", 0xFFFFFFFF, ChatFormatting.WHITE);
        // Lowercasing makes matching case-insensitive: "FUEGO" becomes "fuego" and returns the
        // gold entry, while an unlisted key returns the fallback. The fallback is a new TraitIcon
        // on each call, so callers should compare results with equals rather than by identity.
        return CATEGORY_ICONS.getOrDefault(category.toLowerCase(),
                new TraitIcon("●", 0xFFFFFFFF, ChatFormatting.WHITE));
    }

    /**
     * Not instantiable; all state is static.
     */
    private EiMTraitIcons() {
    }
}
