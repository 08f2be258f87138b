package com.galrebex.eim;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.example.ExampleHost;

// The mod started once per test JVM as the example starts it (surefire forks a JVM per test class).
public final class EiMTestHost {
    private static ExampleHost host;

    private EiMTestHost() {}

    public static synchronized ExampleHost get() {
        try {
            if (host == null) host = ExampleHost.start(Files.createTempDirectory("eim-test"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return host;
    }

    // Removes every entity but the player, so each test starts from an empty world.
    public static ExampleHost fresh() {
        ExampleHost h = get();
        for (ServerLevel level : h.server.getAllLevels()) {
            List<Entity> all = new ArrayList<>();
            level.getAllEntities().forEach(all::add);
            for (Entity e : all) if (e != h.player) e.discard();
        }
        h.player.getReceivedMessages().clear();
        return h;
    }

    // Runs a verb line as the example does and returns what it printed.
    public static List<String> run(String line) {
        try {
            return get().run(line);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
