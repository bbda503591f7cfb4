// Stand-in for Not Enough Animations' Config: the animation switches this mod turns off.
package dev.tr7zw.notenoughanimations.versionless.config;

public class Config {
    public boolean burningAnimation = true;
    public boolean freezingAnimation = true;
    public boolean enableAnimationSmoothing = true;
}
