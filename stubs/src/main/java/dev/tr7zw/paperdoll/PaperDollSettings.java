// Stand-in for PaperDoll's PaperDollSettings: the doll's settings this mod holds in place.
package dev.tr7zw.paperdoll;

import java.util.HashSet;
import java.util.Set;

public class PaperDollSettings {
    public enum DollHeadMode { FREE, LOCKED }

    public boolean dollEnabled = true;
    public DollHeadMode dollHeadMode = DollHeadMode.LOCKED;
    public boolean autoHide = true;
    public Set<String> autoHideBlacklist = new HashSet<>();
    public int dollXOffset = 0;
    public int dollYOffset = 0;
    public int dollLookingSides = 20;
    public int dollLookingUpDown = -20;
}
