// Stand-in for Palladium's AbilityInstance: one ability an entity holds, enabled or not.
package net.threetag.palladium.power.ability;

public class AbilityInstance {
    private final AbilityConfiguration configuration;
    private boolean enabled;

    public AbilityInstance(AbilityConfiguration configuration, boolean enabled) {
        this.configuration = configuration;
        this.enabled = enabled;
    }

    public AbilityConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
