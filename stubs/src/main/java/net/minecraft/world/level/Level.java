// Stand-in for Minecraft 1.20.1's Level: game time and the scoreboard.
package net.minecraft.world.level;

import net.minecraft.world.scores.Scoreboard;

public class Level implements LevelReader {
    private final Scoreboard scoreboard = new Scoreboard();
    private long gameTime;

    public long m_46467_() {
        return gameTime;
    }

    /** Stand-in: the host advances the clock once a tick. */
    public void advanceTime() {
        gameTime++;
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }
}
