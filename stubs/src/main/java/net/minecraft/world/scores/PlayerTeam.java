// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import net.minecraft.ChatFormatting;

public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private final Collection<String> players = new LinkedHashSet<>();
    /**
     * Starts null until setColor, while Minecraft's team starts as ChatFormatting.RESET.
     */
    private ChatFormatting color;

    public PlayerTeam(Scoreboard scoreboard, String name) { this.scoreboard = scoreboard; this.name = name; }

    public String getName() { return name; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public Collection<String> getPlayers() { return players; }
    public ChatFormatting getColor() { return color; }
    public void setColor(ChatFormatting color) { this.color = color; }
    public boolean isAlliedTo(PlayerTeam other) { return other == this; }
}
