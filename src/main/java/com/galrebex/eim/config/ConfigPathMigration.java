/*
 * Moves one config file from its old name in the config directory to a new relative path. It
 * returns early when the old file is not a regular file or the new path already exists, so
 * repeated calls after a successful move do nothing.
 */
package com.galrebex.eim.config;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class ConfigPathMigration {
    private static final Logger LOGGER = LogUtils.getLogger();

    private ConfigPathMigration() {
    }

    public static void migrateLegacyFile(String legacyFileName, String newRelativePath) {
        Path configDirectory = FMLPaths.CONFIGDIR.get();
        Path legacyPath = configDirectory.resolve(legacyFileName);
        Path newPath = configDirectory.resolve(newRelativePath);
        if (!Files.isRegularFile(legacyPath) || Files.exists(newPath)) {
            return;
        }

        try {
            // Parent folders are created first because newRelativePath may contain subdirectories,
            // and Files.move does not create them.
            Files.createDirectories(newPath.getParent());
            Files.move(legacyPath, newPath);
            LOGGER.info("[EiM] Migrated config {} to {}", legacyPath, newPath);
        } catch (IOException exception) {
            LOGGER.warn("[EiM] Could not migrate config {} to {}; the original file was kept", legacyPath, newPath, exception);
        }
    }
}
