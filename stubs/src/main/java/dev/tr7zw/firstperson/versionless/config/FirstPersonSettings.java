// Stand-in for First Person Model's FirstPersonSettings: the two settings this mod switches.
package dev.tr7zw.firstperson.versionless.config;

public class FirstPersonSettings {
    public VanillaHands vanillaHandsMode = VanillaHands.OFF;
    public boolean dynamicMode = true;
}
