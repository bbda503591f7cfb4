// Stand-in for Minecraft 1.20.1's Scoreboard: objectives by name, scores by holder and objective.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Objective> objectives = new HashMap<>();
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();

    /** getObjective: null when there is none by that name. */
    public Objective m_83477_(String name) {
        return objectives.get(name);
    }

    /** addObjective (the criteria and display are left out). */
    public Objective addObjective(String name) {
        return objectives.computeIfAbsent(name, Objective::new);
    }

    /** getOrCreatePlayerScore */
    public Score m_83471_(String holder, Objective objective) {
        return scores.computeIfAbsent(holder, h -> new HashMap<>()).computeIfAbsent(objective, o -> new Score());
    }
}
