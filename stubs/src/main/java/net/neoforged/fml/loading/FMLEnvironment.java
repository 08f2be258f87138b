// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

// The stand-in runs client and server in one JVM, like an integrated server; a harness may switch dist.
public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
    public static boolean production = false;

    private FMLEnvironment() {}
}
