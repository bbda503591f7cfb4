// Stand-in for First Person Model's VanillaHands: which vanilla hands are drawn in first person, OFF first.
package dev.tr7zw.firstperson.versionless.config;

public enum VanillaHands {
    OFF, ALL, ALL_DOUBLE, ITEMS
}
