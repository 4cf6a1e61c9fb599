// Stand-in for the host's net.minecraft.world.scores.Team (not the real class: see stubs/ in README.md).
package net.minecraft.world.scores;

import javax.annotation.Nullable;

/** A scoreboard team, known by its name. */
public class Team {
    private final String name;

    public Team(String name) {
        this.name = name;
    }

    /** isAlliedTo: a team is allied only to itself. */
    public boolean m_83536_(@Nullable Team other) {
        return other == this;
    }

    @Override
    public String toString() {
        return name;
    }
}
