/*
 * Maps a Spanish material name to an opaque ARGB item tint, using fixed per-material constants and
 * a white fallback.
 */
package com.galrebex.eim.client.render;

/**
 * Colores de items por material.
 */
public final class EiMMaterialColor {

    /**
     * Every constant has alpha byte 0xFF, so the tints are fully opaque.
     */
    public static final int COLOR_COBRE     = 0xFFB87333;
    public static final int COLOR_HIERRO    = 0xFFA8A9AD;
    public static final int COLOR_ORO       = 0xFFFFD700;
    public static final int COLOR_ESMERALDA = 0xFF50C878;
    public static final int COLOR_DIAMANTE  = 0xFF00BFFF;
    public static final int COLOR_NETHERITE = 0xFF4A3728;
    public static final int COLOR_AMATISTA  = 0xFF9B59B6;

    /** Devuelve el color ARGB correspondiente al material, o blanco si no lo reconoce. */
    public static int forMaterial(String material) {
        // Lowercasing first makes "ORO" and "Oro" both match "oro"; a null material throws
        // NullPointerException here.
        return switch (material.toLowerCase()) {
            case "cobre"     -> COLOR_COBRE;
            case "hierro"    -> COLOR_HIERRO;
            case "oro"       -> COLOR_ORO;
            case "esmeralda" -> COLOR_ESMERALDA;
            case "diamante"  -> COLOR_DIAMANTE;
            case "netherite" -> COLOR_NETHERITE;
            case "amatista"  -> COLOR_AMATISTA;
            default          -> 0xFFFFFFFF;
        };
    }

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private EiMMaterialColor() {}
}
