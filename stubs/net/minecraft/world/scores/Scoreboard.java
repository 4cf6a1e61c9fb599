// Stand-in for the host's net.minecraft.world.scores.Scoreboard (not the real class: see stubs/ in README.md).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;

/** Teams by name, and the team each scoreboard name (a player's name) is on. */
public class Scoreboard {
    private final Map<String, Team> teams = new HashMap<>();
    private final Map<String, Team> teamsByPlayer = new HashMap<>();

    /** Puts the player on the named team (made on first use), leaving any team it was on. */
    public void addPlayerToTeam(String player, String teamName) {
        teamsByPlayer.put(player, teams.computeIfAbsent(teamName, Team::new));
    }

    /** getPlayersTeam */
    @Nullable
    public Team m_83500_(String player) {
        return teamsByPlayer.get(player);
    }
}
