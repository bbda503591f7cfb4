// Stand-in for Minecraft 1.20.1's Options: key mappings, camera type, hidden HUD and the FOV.
package net.minecraft.client;

import java.util.Arrays;

public class Options {
    public KeyMapping[] f_92059_ = new KeyMapping[0];
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /** The FOV option, in degrees. */
    public int fov = 70;

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /** What Forge's key mapping registration does: append to the array. */
    public void addKeyMapping(KeyMapping key) {
        f_92059_ = Arrays.copyOf(f_92059_, f_92059_.length + 1);
        f_92059_[f_92059_.length - 1] = key;
    }
}
