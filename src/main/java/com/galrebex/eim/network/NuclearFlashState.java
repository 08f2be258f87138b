/*
 * Holds a one-shot flag: trigger sets it, and consume returns it and then clears it.
 */
package com.galrebex.eim.network;

public final class NuclearFlashState {
    private static boolean pending;

    public static void trigger() {
        pending = true;
    }

    public static boolean consume() {
        boolean value = pending;
        pending = false;
        return value;
    }

    private NuclearFlashState() {
    }
}
