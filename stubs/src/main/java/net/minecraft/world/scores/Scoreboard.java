// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

// Teams by name and each member's team (members are scoreboard names).
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        for (String member : team.getPlayers()) teamOf.remove(member);
        team.getPlayers().clear();
    }

    public PlayerTeam getPlayersTeam(String member) { return teamOf.get(member); }

    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        // Refuses a team not registered in this scoreboard; Minecraft adds the member without that
        // check.
        if (teams.get(team.getName()) != team) return false;
        PlayerTeam old = teamOf.get(member);
        if (old != null) removePlayerFromTeam(member, old);
        teamOf.put(member, team);
        team.getPlayers().add(member);
        return true;
    }

    public void removePlayerFromTeam(String member, PlayerTeam team) {
        if (teamOf.get(member) != team) throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        teamOf.remove(member);
        team.getPlayers().remove(member);
    }

    public java.util.Collection<PlayerTeam> getPlayerTeams() { return teams.values(); }
}
