// Stand-in for Minecraft 1.20.1's Player: its name and scoreboard.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class Player extends LivingEntity {
    private final String name;

    /**
     * Takes a plain name, where Minecraft's Player takes a game profile.
     */
    public Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    public Scoreboard m_36329_() {
        return level.m_6188_();
    }

    @Override
    public String m_6302_() {
        return name;
    }
}
