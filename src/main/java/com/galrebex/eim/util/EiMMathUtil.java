/*
 * Normalizes a vector, returning unit +Y when the vector is too short to normalize reliably.
 */
package com.galrebex.eim.util;

import net.minecraft.world.phys.Vec3;

public class EiMMathUtil {

    public static Vec3 safeNormalize(Vec3 v) {
        // Comparing squared length skips a square root; the cutoff equals a length of about
        // 0.000316.
        if (v.lengthSqr() < 1.0e-7) {
            return new Vec3(0, 1, 0); // fallback: +Y eksenini döndür
        }
        return v.normalize();
    }

}
