package com.galrebex.eim.championsnbosses;

import com.galrebex.eim.EiMTestHost;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;

// Where the mod keeps its profiles, and a way to drop a profile file there before `/eim reload`.
final class ProfileFiles {
    private ProfileFiles() {}

    // The host is started first, so the config dir is the test game dir's.
    static Path root() {
        EiMTestHost.get();
        return FMLPaths.CONFIGDIR.get().resolve("Apex Contenders EiM/championsNbosses/profiles");
    }

    // The chat lines the player got since EiMTestHost.fresh() (which empties the list).
    static List<String> chat() {
        return EiMTestHost.get().player.getReceivedMessages().stream().map(Component::getString).toList();
    }

    static Path write(String folder, String fileName, String json) {
        try {
            Path file = root().resolve(folder).resolve(fileName);
            Files.createDirectories(file.getParent());
            return Files.writeString(file, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
