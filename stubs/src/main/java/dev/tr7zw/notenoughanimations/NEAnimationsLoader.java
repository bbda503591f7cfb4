// Stand-in for Not Enough Animations' loader: the mod's instance.
package dev.tr7zw.notenoughanimations;

import dev.tr7zw.notenoughanimations.versionless.NEABaseMod;

public class NEAnimationsLoader extends NEABaseMod {
    public static NEAnimationsLoader INSTANCE;
}
