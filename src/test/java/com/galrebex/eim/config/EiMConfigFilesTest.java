/*
 * Repeats the mod's config start-up in a temporary directory and checks what ends up on disk and
 * what the specs then hold. startConfigs points the config directory at the temporary folder
 * through a system property. For the first two files it then moves any legacy top-level file into
 * the subfolder before registering that spec; the third spec is registered with no migration.
 * Migrating before registering matters, because a registered spec would already have written a new
 * file, and the last test shows that an existing new file is never overwritten.
 */
package com.galrebex.eim.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The config start as EiMMod's constructor runs it: migrate, then register the three COMMON specs.
class EiMConfigFilesTest {
    private static void startConfigs(Path dir) {
        // Set before any migration or registration, because both resolve their paths against this
        // directory.
        System.setProperty("eim.configDir", dir.toString());
        ModContainer container = new ModContainer("eim");
        ConfigPathMigration.migrateLegacyFile("eim-common.toml", "Apex Contenders EiM/eim-common.toml");
        container.registerConfig(ModConfig.Type.COMMON, EiMConfig.SPEC, "Apex Contenders EiM/eim-common.toml");
        ConfigPathMigration.migrateLegacyFile("eim-trait-profiler.toml", "Apex Contenders EiM/eim-trait-profiler.toml");
        container.registerConfig(ModConfig.Type.COMMON, TraitProfilerConfig.SPEC, "Apex Contenders EiM/eim-trait-profiler.toml");
        container.registerConfig(ModConfig.Type.COMMON, ChampionsNBossesConfig.SPEC, "Apex Contenders EiM/championsNbosses.toml");
    }

    @Test
    void firstStartWritesDefaults(@TempDir Path dir) {
        startConfigs(dir);
        Path folder = dir.resolve("Apex Contenders EiM");
        assertTrue(Files.isRegularFile(folder.resolve("eim-common.toml")));
        assertTrue(Files.isRegularFile(folder.resolve("eim-trait-profiler.toml")));
        assertTrue(Files.isRegularFile(folder.resolve("championsNbosses.toml")));
        // With no file present, the xp multiplier reads back as the spec default of 3.0.
        assertEquals(3.0, EiMConfig.COMMON.xpMultiplier.get());
    }

    @Test
    void legacyFileMovesAndItsValuesAreReadBackWithinRange(@TempDir Path dir) throws Exception {
        // The value 999 lies outside the allowed range and is expected to read back as 32, while
        // the in-range 2.0 is kept.
        Files.writeString(dir.resolve("eim-common.toml"), "[general]\nxpMultiplier = 2.0\nnameTagRenderDistance = 999\n");
        startConfigs(dir);
        // The legacy file is moved, not copied.
        assertFalse(Files.exists(dir.resolve("eim-common.toml")));
        assertTrue(Files.isRegularFile(dir.resolve("Apex Contenders EiM/eim-common.toml")));
        assertEquals(2.0, EiMConfig.COMMON.xpMultiplier.get());
        assertEquals(32, EiMConfig.COMMON.nameTagRenderDistance.get());
    }

    @Test
    void existingNewFileIsNeverOverwritten(@TempDir Path dir) throws Exception {
        System.setProperty("eim.configDir", dir.toString());
        Path folder = Files.createDirectories(dir.resolve("Apex Contenders EiM"));
        Files.writeString(folder.resolve("eim-trait-profiler.toml"), "# kept\n");
        Files.writeString(dir.resolve("eim-trait-profiler.toml"), "# legacy\n");
        // With both files present, migration leaves the new file's text untouched and also leaves
        // the legacy file in place.
        ConfigPathMigration.migrateLegacyFile("eim-trait-profiler.toml", "Apex Contenders EiM/eim-trait-profiler.toml");
        assertEquals("# kept\n", Files.readString(folder.resolve("eim-trait-profiler.toml")));
        assertTrue(Files.exists(dir.resolve("eim-trait-profiler.toml")));
    }
}
