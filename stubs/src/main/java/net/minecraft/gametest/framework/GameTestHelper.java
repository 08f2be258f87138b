// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.gametest.framework;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;

// What a game test gets: the level it runs in, and succeed(). run(...) is the test server's part: each @GameTest
// method of a class runs once; a throw fails it, returning without succeed() leaves it unfinished.
public class GameTestHelper {
    private final ServerLevel level;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level) { this.level = level; }

    public ServerLevel getLevel() { return level; }
    public void succeed() { succeeded = true; }

    public static Map<String, String> run(Class<?> holder, ServerLevel level) {
        Map<String, String> results = new LinkedHashMap<>();
        for (Method method : holder.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(GameTest.class)) continue;
            GameTestHelper helper = new GameTestHelper(level);
            try {
                method.invoke(null, helper);
                results.put(method.getName(), helper.succeeded ? "passed" : "not finished (no succeed())");
            } catch (ReflectiveOperationException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                results.put(method.getName(), "failed: " + cause);
            }
        }
        return results;
    }
}
