// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
// (The host's class is net.minecraft.locale.Language; this small one lives beside Component.)
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// en_us translations read from /assets/<ns>/lang/en_us.json on the classpath (eim and minecraft if present).
public final class Language {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        for (String ns : new String[]{"minecraft", "eim"}) load("/assets/" + ns + "/lang/en_us.json");
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private void load(String path) {
        try (InputStream in = Language.class.getResourceAsStream(path)) {
            if (in == null) return;
            JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet())
                if (e.getValue().isJsonPrimitive()) entries.put(e.getKey(), e.getValue().getAsString());
        } catch (Exception e) {
            // unreadable language file: keys stay untranslated
        }
    }

    public boolean has(String key) { return entries.containsKey(key); }
    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }

    // Fills %s and %1$s placeholders; %% is a literal percent sign.
    static String format(String pattern, Object[] args) {
        if (args.length == 0) return pattern;
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0, last = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) { sb.append('%'); continue; }
            if (!m.group(2).equals("s")) { sb.append(m.group()); continue; }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            sb.append(index >= 0 && index < args.length ? String.valueOf(args[index]) : "");
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }
}
