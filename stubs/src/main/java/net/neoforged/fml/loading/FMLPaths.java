// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

// Game dir is system property eim.gameDir (else "run"); config dir is eim.configDir (else <gameDir>/config).
public enum FMLPaths {
    GAMEDIR, CONFIGDIR, MODSDIR;

    public Path get() {
        Path game = Paths.get(System.getProperty("eim.gameDir", "run")).toAbsolutePath().normalize();
        Path path = switch (this) {
            case GAMEDIR -> game;
            case CONFIGDIR -> {
                String configured = System.getProperty("eim.configDir");
                yield configured != null ? Paths.get(configured).toAbsolutePath().normalize() : game.resolve("config");
            }
            case MODSDIR -> game.resolve("mods");
        };
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }
}
