// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.fml.config;

import java.nio.file.Path;

// What ModContainer needs from a spec: write defaults when the file is absent, otherwise read it back.
public interface IConfigSpec {
    void loadOrCreate(Path file);
}
