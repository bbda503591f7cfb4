// Stand-in for Minecraft 1.20.1's Entity: position, rotation, motion and the state flags this mod reads.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    private float yRot, xRot;
    public float f_19859_;
    public float f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private Pose pose = Pose.STANDING;
    /**
     * Starts true here; Minecraft's entity starts with it false.
     */
    private boolean onGround = true;
    private boolean inWater;
    private boolean underWater;
    private boolean swimming;

    public Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20189_() {
        return z;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        // Clamps to -90..90 here, so 100 is stored as 90; Minecraft's setter stores any finite
        // angle as given.
        this.xRot = Mth.m_14036_(xRot % 360.0F, -90.0F, 90.0F);
    }

    /** getViewYRot */
    public float m_5675_(float partialTick) {
        return partialTick == 1.0F ? yRot : Mth.m_14179_(partialTick, f_19859_, yRot);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20069_() {
        return inWater;
    }

    public boolean m_5842_() {
        return underWater;
    }

    /** Stand-in setter: in water, and with the eyes under it. */
    public void setInWater(boolean inWater, boolean underWater) {
        this.inWater = inWater;
        this.underWater = underWater;
    }

    public boolean m_6069_() {
        return swimming;
    }

    public void m_20282_(boolean swimming) {
        this.swimming = swimming;
    }

    /** isVisuallySwimming: the swimming pose, also taken when crawling. */
    public boolean m_6067_() {
        return pose == Pose.SWIMMING;
    }

    /** setShiftKeyDown: standing and crouching follow it. */
    public void m_20260_(boolean shiftKeyDown) {
        // Sets the pose at once here; Minecraft only sets a shared flag, and a player's pose
        // follows on a later tick.
        if (pose == Pose.STANDING || pose == Pose.CROUCHING) pose = shiftKeyDown ? Pose.CROUCHING : Pose.STANDING;
    }

    /** isCrouching */
    public boolean m_6047_() {
        return pose == Pose.CROUCHING;
    }

    public String m_6302_() {
        return uuid.toString();
    }

    /** sendSystemMessage: the stand-in entity has nowhere to show it. */
    public void m_213846_(Component message) {
    }
}
