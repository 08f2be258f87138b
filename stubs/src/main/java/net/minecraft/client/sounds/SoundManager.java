// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

// Keeps every sound it is asked to play (nothing is heard).
public class SoundManager {
    private final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
        if (Boolean.getBoolean("eim.printDraws")) System.out.println("[sound] " + sound);
    }

    public List<SimpleSoundInstance> played() { return played; }
}
