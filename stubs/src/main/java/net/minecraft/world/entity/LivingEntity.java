// Stand-in for Minecraft 1.20.1's LivingEntity: body and head rotations, elytra and spin attack.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    private boolean fallFlying;

    public LivingEntity(Level level) {
        super(level);
    }

    public boolean m_21255_() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    /** isAutoSpinAttack: the stand-in has no riptide. */
    public boolean m_21209_() {
        return false;
    }
}
